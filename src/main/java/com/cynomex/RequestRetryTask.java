package com.cynomex;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynomex.net.HttpRequest2;
import com.cynomex.util.CynoMexConstants;

/**
 * Sends a report for one ad and session; it resends on a new thread after a failure, up to three
 * times.
 */
class RequestRetryTask implements Runnable
{
	final AdActivity activity;

	private HttpRequest2 request;

	private int retryCount;

	RequestRetryTask(AdActivity activity, String ad_id, String session_id)
	{
		this.activity = activity;

		request = new HttpRequest2(this.activity,
				CynoMexConstants.reportUrl);
		retryCount = 0;

		request.addParam("device_id",
				CynoMexConstants.getDeviceId(activity));
		request.addParam("key",
				CynoMexConstants.getAppKey(activity));
		request.addParam("ad_id", ad_id);
		request.addParam("session_id", session_id);
	}

	@Override
	public void run()
	{
		request.run();

		boolean success = !request.isFailed();

		if (success)
		{
			try
			{
				JSONObject resultJSON = new JSONObject(request.getResponse());

				// A missing "err" field counts as -999, so it is a failure.
				int err = resultJSON.optInt("err", -999);

				if (err != 0)
				{
					success = false;
				}
			} catch (JSONException e)
			{
				// 无法解析的回应仍视为成功
			}
		}

		// The post-increment allows retries while the count is 0, 1 or 2, so at most four sends.
		if (!success && retryCount++ < 3)
		{
			new Thread(this).start();
		}
	}
}
