/*
 * Inclusive integer interval that starts empty, with min above max.
 */
package com.pririria.mobilelocus;

class IntRange {

	public int min = Integer.MAX_VALUE;
	public int max = Integer.MIN_VALUE;

	/**
	 * False while either bound is unset and also when both bounds are equal, so a one-value range
	 * such as 5~5 counts as invalid.
	 */
	public boolean isValid() {
		return this.min != this.max && this.min != Integer.MAX_VALUE
				&& this.max != Integer.MIN_VALUE;
	}

	public boolean contains(int value) {
		// Both ends are inclusive. With min -90 and max -40, contains(-40) is true; an unset range
		// contains nothing.
		return value >= this.min && value <= this.max;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IntRange) {
			final IntRange argument = (IntRange) obj;
			return argument.max == this.max && argument.min == this.min;
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public String toString() {
		return (new StringBuilder(String.valueOf(isValid())))
				.append(",").append(min).append("~").append(max).toString();
	}
}
