package com.cynomex;

import android.content.Context;
import android.webkit.WebView;

class InterstitialWebView extends WebView
{
	final InterstitialAd ad;

	InterstitialWebView(InterstitialAd ad, Context context)
	{
		super(context);
		this.ad = ad;
	}

	@Override
	public void loadUrl(String url)
	{
		// URLs starting with "http" load on a separate thread; others, such as javascript: URLs,
		// go straight to the WebView.
		if (url.startsWith("http"))
		{
			new HtmlLoadThread(this, url).start();
		} else
		{
			super.loadUrl(url);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 测量前强制重绘
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
