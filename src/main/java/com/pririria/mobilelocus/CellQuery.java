/*
 * Posts one cell-info string to the service's query/c path and turns the JSON answer into a
 * CellRecord. CellTracker runs it synchronously and then reads getResult, which stays null unless
 * onResponse ran.
 */
package com.pririria.mobilelocus;

import android.content.Context;

import com.pririria.positioning.ServiceRequest;

import org.json.JSONObject;

class CellQuery extends ServiceRequest {

	private CellRecord result = null;
	private int networkType;

	public CellQuery(final Context context, final String cellInfo,
			final int networkType) {
		super(context, "l.geoservice.example", "query/c");
		this.networkType = networkType;

		JSONObject json;
		json = new JSONObject();

		try {
			json.put("cellInfo", cellInfo);
			setBody(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onError(final int resCode) {
		// A failed request leaves the result null, which the caller skips.
		this.result = null;
	}

	@Override
	protected void onResponse(final JSONObject json) {
		this.result = new CellRecord();
		// optDouble yields NaN and optInt yields 0 for a missing key, so an answer without L and H
		// leaves the range at 0 to 0.
		this.result.latitude = json.optDouble("a");
		this.result.longitude = json.optDouble("o");
		this.result.accuracy = json.optInt("A");
		this.result.range.min = json.optInt("L");
		this.result.range.max = json.optInt("H");
		this.result.type = json.optInt("m");
	}

	public CellRecord getResult() {
		return this.result;
	}
}
