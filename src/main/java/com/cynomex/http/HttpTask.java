package com.cynomex.http;

import android.content.Context;

/**
 * Base of the SDK's HTTP work: holds the context and says what text stands for the answer when a
 * request fails.
 */
public class HttpTask
{
	protected final Context context;

	public HttpTask(Context context)
	{
		this.context = context;
	}

	/** The text given in place of an answer: the status line, else the error's message. */
	public String onError(Throwable throwable, String statusLine)
	{
		if (statusLine != null)
		{
			return statusLine;
		}
		return throwable == null ? null : throwable.getMessage();
	}
}
