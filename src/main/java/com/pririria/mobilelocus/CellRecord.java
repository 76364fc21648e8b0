/*
 * Cell lookup answer; it counts as reliable only for type 3 with a valid range.
 */
package com.pririria.mobilelocus;

class CellRecord {
	
	public double latitude;
	public double longitude;
	public int type;
	public int accuracy;
	public IntRange range = new IntRange();
	
	public boolean isReliable() {
		return this.type == 3 && this.range.isValid();
	}
}
