package com.pririria.mobilelocus;

import java.util.ArrayList;

class AccessPointRecord {
	public long timestamp;
	public double latitude;
	public double longitude;
	public String mac;
	public IntRange range = new IntRange();
	public int cellType;
	public int accuracy;
	public ArrayList neighbors = new ArrayList();
	public int rangeMode = 0;

	public AccessPointRecord() {
		// default constructor
	}

	/**
	 * Provider type by cell type: 3 gives 256, 2 gives 512, and all others 2048.
	 */
	public int providerType() {
		int result;
		switch (this.cellType) {
		case 3:
			result = 256;
			break;

		case 2:
			result = 512;
			break;

		default:
			result = 2048;
			break;
		}

		return result;
	}

	public boolean isWithinRange(int level) {
		// Without a valid range, with rangeMode 0, or for non-type-3 records every level counts as
		// within range.
		if (!this.range.isValid()
				|| this.rangeMode == 0
				|| this.cellType != 3)
			return true;

		// mode 1 checks only the upper edge, mode 3 only the lower edge
		if (this.rangeMode == 1) {
			return level <= this.range.max;

		} else if (this.rangeMode == 3) {
			return level >= this.range.min;

		} else {
			return this.range.contains(level);
		}
	}

	public boolean isValid() {
		return (this.cellType != -1);
	}
}
