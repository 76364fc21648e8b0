package com.cynomex.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** The SDK's notification builder, over the platform's Notification.Builder. */
public class NotificationBuilder
{
	private final Notification.Builder builder;

	public NotificationBuilder(Context context)
	{
		builder = new Notification.Builder(context);
	}

	public NotificationBuilder setSmallIcon(int icon)
	{
		builder.setSmallIcon(icon);
		return this;
	}

	public NotificationBuilder setAutoCancel(boolean autoCancel)
	{
		builder.setAutoCancel(autoCancel);
		return this;
	}

	public NotificationBuilder setContentIntent(PendingIntent intent)
	{
		builder.setContentIntent(intent);
		return this;
	}

	public NotificationBuilder setPriority(int priority)
	{
		builder.setPriority(priority);
		return this;
	}

	public NotificationBuilder setTicker(CharSequence ticker)
	{
		builder.setTicker(ticker);
		return this;
	}

	public Notification build()
	{
		return builder.build();
	}
}
