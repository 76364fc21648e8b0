package com.cynomex;

import android.content.Context;
import android.webkit.WebView;

/** The web view of the push settings page. */
class SettingWebView extends WebView
{
	SettingWebView(Context context)
	{
		super(context);
	}
}
