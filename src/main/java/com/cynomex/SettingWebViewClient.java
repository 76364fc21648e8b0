package com.cynomex;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Takes the loading label off the settings page once the page has loaded. */
class SettingWebViewClient extends WebViewClient
{
	final RelativeLayout layout;
	final TextView label;

	SettingWebViewClient(RelativeLayout layout, TextView label)
	{
		this.layout = layout;
		this.label = label;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		layout.removeView(label);
	}
}
