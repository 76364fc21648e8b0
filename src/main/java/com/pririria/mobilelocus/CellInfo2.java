package com.pririria.mobilelocus;

import java.util.ArrayList;

class CellInfo2 {
	public long timestamp;
	public double latitude;
	public double longitude;
	public String mac;
	public IntRange range = new IntRange();
	public int cellType;
	public int accuracy;
	public ArrayList neighbors = new ArrayList();
	public int rangeMode = 0;

	public CellInfo2() {
		// default constructor
	}

	/**
	 * Radius by cell type: 3 gives 256, 2 gives 512, and all others 2048.
	 */
	public int searchRadius() {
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

	public boolean isWithinRange(int opCell) {
		// Without a valid range, with rangeMode 0, or for non-type-3 cells every cell counts as
		// within range.
		if (!this.range.isValid()
				|| this.rangeMode == 0
				|| this.cellType != 3)
			return true;

		// mode 1 checks only the upper edge, mode 3 only the lower edge
		if (this.rangeMode == 1) {
			return opCell <= this.range.max;

		} else if (this.rangeMode == 3) {
			return opCell >= this.range.min;

		} else {
			return this.range.contains(opCell);
		}
	}

	public boolean isValid() {
		return (this.cellType != -1);
	}
}
