package com.cynomex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynomex.http.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One blocking HTTP request: a GET of the URL, or a form POST when parameters were added. run()
 * may be called again; each run replaces the status and the answer.
 */
public class HttpRequest2 extends HttpTask
{
	private final String url;

	private final List<String[]> params = new ArrayList<String[]>();

	private int statusCode;

	private String response;

	private boolean failed = true;

	public HttpRequest2(Context context)
	{
		this(context, null);
	}

	public HttpRequest2(Context context, String url)
	{
		super(context);
		this.url = url;
	}

	public void addParam(String name, String value)
	{
		params.add(new String[] { name, value });
	}

	/** The parameters URL-encoded as name=value pairs joined by '&', without a leading '?'. */
	public String buildQuery()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			for (String[] param : params)
			{
				if (param[1] == null)
				{
					continue;
				}
				if (sb.length() > 0)
				{
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1], "UTF-8"));
			}
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public void run()
	{
		statusCode = 0;
		response = null;
		failed = true;
		String statusLine = null;
		HttpURLConnection connection = null;
		try
		{
			if (!isConnected())
			{
				throw new IOException("no network");
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			if (!params.isEmpty())
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(buildQuery().getBytes("UTF-8"));
				out.close();
			}
			statusCode = connection.getResponseCode();
			statusLine = connection.getHeaderField(0);
			InputStream in = statusCode < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			response = in == null ? "" : read(in);
			failed = statusCode / 100 != 2;
		} catch (IOException e)
		{
			response = onError(e, statusLine);
		} finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	private boolean isConnected()
	{
		if (context == null)
		{
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** The HTTP status, or 0 when no answer came. */
	public int getStatusCode()
	{
		return statusCode;
	}

	public String getResponse()
	{
		return response;
	}

	/** True when no answer came or the status was not 2xx. */
	public boolean isFailed()
	{
		return failed;
	}
}
