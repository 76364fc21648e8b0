package com.cynomex;

import android.content.Context;

import com.cynomex.net.HttpRequest2;
import com.cynomex.obj.CynoMexAd;
import com.cynomex.util.CynoMexConstants;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Fetches one ad (blocking) for an ad id. Result: 0 with an ad, -999 when the network could not
 * be reached or failed (5xx), -1 when it has no valid ad for the request.
 */
public class AdFetcher
{
	private final WeakReference<Context> contextRef;
	private final String adId;
	private final int adType;
	private final String className;
	private final CynoMexTargeting targeting;

	private int resultCode = -999;
	private CynoMexAd ad;

	public AdFetcher(WeakReference<Context> contextRef, String adId, int adType,
			String className, CynoMexTargeting targeting)
	{
		this.contextRef = contextRef;
		this.adId = adId;
		this.adType = adType;
		this.className = className;
		this.targeting = targeting;
	}

	public void fetch()
	{
		Context context = contextRef.get();
		if (context == null)
		{
			resultCode = -1;
			return;
		}
		HttpRequest2 params = new HttpRequest2(context);
		CynoMexConstants.fillAdRequest(context, params, adId, adType, className, targeting);
		HttpRequest2 request = new HttpRequest2(context,
				CynoMexConstants.adUrl + "?" + params.buildQuery());
		request.run();
		int status = request.getStatusCode();
		if (status == HttpStatus.SC_OK)
		{
			ad = parse(request.getResponse());
			resultCode = ad.isValid() ? 0 : -1;
		} else
		{
			resultCode = status <= 0 || status >= 500 ? -999 : -1;
		}
	}

	public int getResultCode()
	{
		return resultCode;
	}

	/** The last ad fetched. */
	public CynoMexAd getAd()
	{
		return ad;
	}

	/** The ad in the network's JSON; an invalid ad when the text is not such JSON. */
	public static CynoMexAd parse(String json)
	{
		CynoMexAd ad = new CynoMexAd();
		try
		{
			JSONObject object = new JSONObject(json);
			ad.adId = object.optString("ad_id", null);
			ad.sessionId = object.optString("session_id", null);
			ad.type = object.optInt("type", 0);
			ad.clickUrl = object.optString("click_url", null);
			ad.html = object.optString("html", null);
		} catch (JSONException | NullPointerException e)
		{
		}
		return ad;
	}
}
