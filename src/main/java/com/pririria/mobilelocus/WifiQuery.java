/*
 * Sends one access point's MAC and signal level to the service's query/w path. It turns the JSON
 * answer into an AccessPointRecord passed to the callback's onSuccess, and an error calls
 * onFailure instead. Without a callback, the parsed record is only kept in the result field.
 */
package com.pririria.mobilelocus;

import android.content.Context;

import com.pririria.positioning.ServiceRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WifiQuery extends ServiceRequest {
	private AccessPointRecord result = null;
	private ResultCallback callback = null;
	private String mac = null;

	public WifiQuery(final Context context, final ResultCallback callback,
			final String mac, final int level, final int minRssi,
			final int maxRssi) {
		// The 30-second timeout covers the whole request; minRssi and maxRssi are not sent.
		super(context, "l.geoservice.example", "query/w");
		this.mac = mac;
		this.callback = callback;
		setTimeout(30000);
		JSONObject json = new JSONObject();
		try {
			json.put("m", mac);
			json.put("r", level);
			setBody(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onError(final int resCode) {
		// The response code is not passed on; callers learn only that the lookup failed.
		if (this.callback != null) {
			this.callback.onFailure();
		}
	}

	@Override
	protected void onResponse(final JSONObject json) {
		this.result = new AccessPointRecord();
		// optDouble gives NaN and optInt gives 0 for missing keys, so absent coordinates become
		// NaN and an absent range becomes 0 to 0.
		this.result.latitude = json.optDouble("a");
		this.result.longitude = json.optDouble("o");
		this.result.mac = this.mac;
		this.result.range.min = json.optInt("L");
		this.result.range.max = json.optInt("H");
		// -1 marks a missing key, and AccessPointRecord.isValid treats a cellType of -1 as invalid.
		this.result.cellType = json.optInt("m", -1);
		this.result.accuracy = json.optInt("A", -1);
		this.result.rangeMode = json.optInt("c", -1);
		// Neighbor MACs come from the optional i array; when the array is missing, the list stays
		// empty.
		JSONArray macs = json.optJSONArray("i");
		if (macs != null) {
			int len = macs.length();
			for (int i = 0; i < len; ++i) {
				this.result.neighbors.add(macs.optString(i));
			}
		}
		if (this.callback != null) {
			this.callback.onSuccess(this.result);
		}
	}
}
