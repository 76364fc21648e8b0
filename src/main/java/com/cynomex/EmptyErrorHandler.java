package com.cynomex;

import android.content.Context;

import com.cynomex.http.HttpTask;

/**
 * Error handler that returns null for every failure.
 */
final class EmptyErrorHandler extends HttpTask
{
	EmptyErrorHandler(Context context)
	{
		super(context);
	}

	@Override
	public String onError(Throwable  throwable, String statusLine)
	{
		return null;
	}
}
