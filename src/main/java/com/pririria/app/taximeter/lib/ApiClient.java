/*
 * Wraps the backend's HTTP POST calls through HttpUtils.post, each sending form parameters and
 * parsing a JSON reply whose "err" field is 0 on success. It fetches a phone id for a unique
 * string, submits ratings, reads comments for a phone, and uploads or fetches TripState records
 * near a coordinate. Every call except the phone-id one appends the city code to its base URL.
 * Calls share no state apart from the static interceptor. Caught errors are printed and reported
 * as null or false rather than rethrown.
 */
package com.pririria.app.taximeter.lib;

import com.pririria.app.taximeter.lib.data.ApiUrls;
import com.pririria.app.taximeter.lib.data.RateRecord;
import com.pririria.app.taximeter.lib.data.TripState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	
	/**
	 * One shared AuthInterceptor that HTTP clients can register so basic credentials go out before
	 * the server asks for them.
	 */
	public static HttpRequestInterceptor interceptor = new AuthInterceptor();
	
	/**
	 * Returns the server's "pid" only when "err" is exactly the string "0". Any other err, a
	 * missing key, or any exception during the request or the parse yields null. ret holds pid and
	 * then err, in that order.
	 */
	public static String fetchPhoneId(String unique_str) {
		
		String response = null;
		JSONObject jsonObj = null;
		String[] ret = new String[] {"", ""};
		String pid = null;
		
		try {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("unique_str", unique_str));
			
			response = com.pririria.net.HttpUtils.post(ApiUrls.PID_URL, "API_USER", "API_PASSWORD", params);
			
			jsonObj = new JSONObject(response);
			ret[0] = jsonObj.getString("pid");
			ret[1] = jsonObj.getString("err");
			if(ret[1].equals("0")) {
				pid = ret[0];
			} else {
				pid = null;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pid;

	}
	
	/**
	 * True only when the reply has err 0 and ret 1, and an unparsable reply gives false. A null or
	 * empty comment or nickname is left out of the form instead of being sent blank, and a
	 * non-empty one is trimmed first.
	 */
	public static boolean submitRating(String city, long phone_id, int star, String comment, String nickname) {
		
		boolean status = true;
		String comment_url = ApiUrls.PHN_RATE_URL + city;
		String req_response = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phnid", String.valueOf(phone_id)));
		params.add(new BasicNameValuePair("star", String.valueOf(star)));
		
		if (comment != null && !comment.equals("")) {
			params.add(new BasicNameValuePair("cmt", String.valueOf(comment.trim())));
		}
		
		if (nickname != null && !nickname.equals("")) {
			params.add(new BasicNameValuePair("name", String.valueOf(nickname.trim())));
		}
		
		req_response = com.pririria.net.HttpUtils.post(comment_url, "API_USER", "API_PASSWORD", params);
		
		try {
			JSONObject jsonObj = new JSONObject(req_response);
			if(jsonObj.getInt("err") == 0 && jsonObj.getInt("ret") == 1) {
				status = true;
			} else {
				status = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = false;
		}
		
		return status;
		
	}

	/**
	 * Serializes every record into one array wrapped as {"phn_json": [...]} and sends it as a
	 * single form field. status starts false and only a reply with err 0 sets it true, so any
	 * exception on the way returns false.
	 */
	public static boolean uploadPhones(TripState[] phone_records, String city, String city_name) {
		
		boolean status = false;
		String backup_url = ApiUrls.BACKUP_URL + city;
		
		JSONArray json_array = new JSONArray();
		JSONObject jsonObj = new JSONObject();	
		
		try {
	
			for (int i = 0; i < phone_records.length; ++i) {
				JSONObject sub_json = new JSONObject();
				sub_json.put("name", phone_records[i].name);
				sub_json.put("phn", phone_records[i].phone);
				sub_json.put("desc", phone_records[i].description);
				sub_json.put("lat", phone_records[i].lat);
				sub_json.put("lon", phone_records[i].lon);
				sub_json.put("share", phone_records[i].share);
				sub_json.put("add_ts", phone_records[i].addedAt);
				// Every record gets the same city_name from the argument, not a value from the
				// record.
				sub_json.put("city", city_name);
				// A phoneId of 0 is treated as absent, so the key is omitted rather than sent as
				// 0.
				if (phone_records[i].phoneId != 0) {
					sub_json.put("phnid", phone_records[i].phoneId);
				}

				json_array.put(sub_json);	
			}
			
			jsonObj.put("phn_json", json_array);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phn_json", jsonObj.toString()));
			
			String resp = com.pririria.net.HttpUtils.post(backup_url, "API_USER", "API_PASSWORD", params);
			
			JSONObject jsonResp = new JSONObject(resp);
			if (jsonResp.getInt("err") == 0) {
				status = true;
			} else {
				status = false;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return status;
		
	}
	
	/**
	 * Builds one RateRecord per "cmt_json" entry, in the server's order. An err other than 0, a
	 * missing field in any entry, or any exception returns null, never a partial array. An empty
	 * cmt_json gives an empty array, not null.
	 */
	public static RateRecord[] fetchComments(String city, long xpid) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phnid", String.valueOf(xpid)));
		
		RateRecord[] comments = null;
		String resp = null;
		
		try {
			
			resp = com.pririria.net.HttpUtils.post(ApiUrls.CMT_URL + city, "API_USER", "API_PASSWORD", params);
			JSONObject jsonObj = new JSONObject(resp);
			
			if(jsonObj.getInt("err") == 0) {
				JSONArray cmt_array = jsonObj.getJSONArray("cmt_json");
				comments = new RateRecord[cmt_array.length()];
				for(int i = 0; i < cmt_array.length(); ++i) {
					JSONObject cmtObj = cmt_array.getJSONObject(i);
					comments[i] = new RateRecord();
					comments[i].commentId = cmtObj.getLong("cmtid");
					comments[i].name = cmtObj.getString("name");
					comments[i].addedAt = cmtObj.getLong("add_ts");
					comments[i].star = cmtObj.getInt("star");
					comments[i].refGood = cmtObj.getInt("ref_good");
					comments[i].refBad = cmtObj.getInt("ref_bad");
					comments[i].comment = cmtObj.getString("cmt");
				}
				
			} else {
				comments = null;
			}
			
		} catch (Exception ex) {
			comments = null;
			ex.printStackTrace();
		}
		
		return comments;
		
	}
	
	/**
	 * Sends the coordinate as decimal strings plus the city name and builds a TripState per
	 * "phn_json" entry. Only JSONException is caught, and the post runs outside the try. A
	 * non-zero err leaves the result null. Only the listed fields are filled, so lat, lon and
	 * share keep whatever a new TripState holds.
	 */
	public static TripState[] fetchPhones(String city, double lat, double lon, String city_name) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		params.add(new BasicNameValuePair("lon", String.valueOf(lon)));
		params.add(new BasicNameValuePair("city", city_name));
		
		String resp = com.pririria.net.HttpUtils.post(ApiUrls.NEARBY_URL + city, "API_USER", "API_PASSWORD", params);
		
		TripState[] phones = null;
		JSONObject jsonResp = null;
		
		try {
				
			jsonResp = new JSONObject(resp);
			if(jsonResp.getInt("err") == 0) {
				JSONArray jsonArray = jsonResp.getJSONArray("phn_json");
				phones = new TripState[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); ++i) {
					
					phones[i] = new TripState();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					phones[i].phoneId = jsonObj.getLong("phnid");
					phones[i].name = jsonObj.getString("name");
					phones[i].phone = jsonObj.getString("phn");
					phones[i].description = jsonObj.getString("desc");
					phones[i].point = jsonObj.getDouble("point");
					phones[i].star5 = jsonObj.getInt("star5");
					phones[i].star4 = jsonObj.getInt("star4");
					phones[i].star3 = jsonObj.getInt("star3");
					phones[i].star2 = jsonObj.getInt("star2");
					phones[i].star1 = jsonObj.getInt("star1");
					phones[i].addedAt = jsonObj.getLong("add_ts");
					phones[i].pointTurnout = jsonObj.getInt("point_ppl");
					
				}
			}
			
		} catch (JSONException e) {
			phones = null;
			e.printStackTrace();
		}
		
		return phones;
	}
}
