package com.cynomex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynomex.bigview.BigviewView;
import com.cynomex.push.PushHelper;
import com.cynomex.push.PushService;
import com.cynomex.util.CynoMexConstants;
import com.cynomex.util.Logger;

/**
 * 推播，动态推播播放推播设置页面
 */
public class PushAd
{
	/** 显示推播设置对话框 */
	static void showSettingDialog(Activity activity, String appKey,
			ActionCallback actionCallback)
	{
		Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Light_NoTitleBar);
		RelativeLayout layout = new RelativeLayout(activity);

		TextView textView = new TextView(activity);
		// The label stays centred above the web view; the WebViewClient gets both the layout and
		// the label.
		textView.setText("\u8b80\u53d6\u4e2d...");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		RelativeLayout.LayoutParams lpTV = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpTV.addRule(RelativeLayout.CENTER_IN_PARENT);

		WebView webView = new SettingWebView(activity);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// From API 11 on, the web view draws in software instead of hardware layers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setAllowFileAccess(true);

		settings.setUseWideViewPort(false);

		webView.setWebViewClient(new SettingWebViewClient(
				layout, textView));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			settings.setPluginState(WebSettings.PluginState.ON);
		}

		layout.addView(webView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button closeButton = new Button(activity);
		closeButton.setOnClickListener(new DialogCloseClickListener(
				dialog));

		// actionCallback may be null, as showSettingPage passes it.
		dialog.setOnDismissListener(new DialogDismissListener(
				actionCallback));

		StateListDrawable bg = new StateListDrawable();

		final Drawable closePressed = CynoMexConstants.loadDrawable(
				activity, "btn_closeevent_click");
		final Drawable close = CynoMexConstants.loadDrawable(
				activity, "btn_closeevent");

		// Pressed, focused and checked states use closePressed; the empty state set matches
		// everything so it must be added last.
		bg.addState(new int[]
		{ android.R.attr.state_checked }, closePressed);
		bg.addState(new int[]
		{ android.R.attr.state_focused }, closePressed);
		bg.addState(new int[]
		{ android.R.attr.state_pressed }, closePressed);
		bg.addState(new int[]
		{}, close);

		closeButton.setBackgroundDrawable(bg);
		float density = activity.getResources().getDisplayMetrics().density;

		int buttonHeight = CynoMexConstants.dpToPx(40, density);
		int buttonPadding = CynoMexConstants.dpToPx(5, density);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				buttonHeight, buttonHeight);

		layoutParams.topMargin = buttonPadding;
		layoutParams.leftMargin = buttonPadding;

		layout.addView(closeButton, layoutParams);
		layout.addView(textView, lpTV);

		dialog.setContentView(layout);

		// The device id and app key go into the query unescaped.
		webView.loadUrl(String.format(
				"https://user.pushads.example/pref/set?device_id=%s&app_key=%s",
				CynoMexConstants.getDeviceId(activity), appKey));

		dialog.show();
	}

	/**
	 * Throws IllegalStateException unless the named service is declared in this package's
	 * manifest; a null or blank name passes with no check.
	 */
	private static void checkServiceDeclared(Context context, String serviceName)
	{
		if (serviceName == null || "".equals(serviceName.trim()))
		{
			return;
		}

		PackageManager pm = context.getPackageManager();

		String packageName = context.getPackageName();

		PackageInfo packageInfo;
		try
		{
			packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Could not get receivers for package "
					+ packageName);
		}

		ServiceInfo[] services = packageInfo.services;

		// An app with no services at all fails here even before the name lookup.
		if (services == null || services.length == 0)
		{
			throw new IllegalStateException("No service for package "
					+ packageName);
		}

		int serviceCount = services.length;

		for (int i = 0; i < serviceCount; ++i)
		{
			ServiceInfo service = services[i];
			if (serviceName.equals(service.name))
			{
				return;
			}
		}
		throw new IllegalStateException(String.format(
				"No %s added in AndroidManifest", serviceName));
	}

	/**
	 * checkAll runs first, so a bad setup throws before any push setting is stored or registration
	 * starts.
	 */
	private static void enablePushInternal(Context context, String appKey,
			final CynoMexTargeting targeting, Intent intent)
	{
		checkAll(context);

		CynoMexConstants.setPushIntent(context, intent);

		CynoMexConstants.setTargeting(context, targeting);

		CynoMexConstants.setAppKey(context, appKey);

		CynoMexConstants.registerPush(context, appKey,
				new PushResultListener(
						context, appKey));
	}

	/**
	 * Like checkServiceDeclared but for receivers; when requirePermission is non-null the receiver
	 * must declare exactly that permission.
	 */
	private static void checkReceiverDeclared(Context context,
			String receiverName,
			String requirePermission)
	{
		if (receiverName == null || "".equals(receiverName.trim()))
		{
			return;
		}

		PackageManager pm = context.getPackageManager();

		String packageName = context.getPackageName();

		PackageInfo packageInfo;
		try
		{
			packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Could not get receivers for package "
					+ packageName);
		}

		ActivityInfo[] receivers = packageInfo.receivers;

		if (receivers == null || receivers.length == 0)
		{
			throw new IllegalStateException("No receiver for package "
					+ packageName);
		}

		int receiverCount = receivers.length;

		for (int i = 0; i < receiverCount; ++i)
		{
			ActivityInfo receiver = receivers[i];
			if (receiverName.equals(receiver.name))
			{
				if (requirePermission != null)
				{
					if (!requirePermission.equals(receiver.permission))
					{
						throw new IllegalStateException(
								String.format(
										"No %s has not permission %s",
										receiverName,
										requirePermission));
					}
				}
				return;
			}
		}
		throw new IllegalStateException(String.format(

				"No %s added in AndroidManifest", receiverName));
	}

	private static void checkPermissionGranted(PackageManager pm,
			String packageName,
			String permissionName)
	{
		if (pm.checkPermission(permissionName, packageName) == PackageManager.PERMISSION_DENIED)
		{
			throw new IllegalArgumentException("no permission "
					+ permissionName);
		}
	}

	/**
	 * Throws unless the bundled library resources, the permissions below and the manifest entries
	 * are all present.
	 */
	public static void checkAll(Context context)
	{
		Logger.log("Self-checking, version:3.3.22");

		// Each reflective lookup throws if the resource class or field is missing; any failure,
		// including the BigView check, becomes one IllegalArgumentException.
		try
		{
			Class<?> clazz = Class.forName("com.cynomex.CynoMexLib.R$drawable");

			clazz.getField("al_icon").getInt(null);

			clazz = Class.forName("com.cynomex.CynoMexLib.R$layout");
			clazz.getField("prome_layout").getInt(null);

			clazz = Class.forName("com.cynomex.CynoMexLib.R$id");

			clazz.getField("ProMe_NotificationImage").getInt(null);
			clazz.getField("ProMe_NotificationClickIcon").getInt(null);
			clazz.getField("ProMe_NotificationLogo").getInt(null);
			clazz.getField("ProMe_NotificationIcon").getInt(null);
			clazz.getField("ProMe_NotificationText").getInt(null);

			// throw Exception if ! ok
			if (BigviewView.BIGVIEW_LAYOUT_CONTENT.getResourceId(context) == -1
					||
					BigviewView.BIGVIEW_LAYOUT_BANNER.getResourceId(context) == -1 ||

					BigviewView.BUTTON_BANNER.getResourceId(context) == -1 ||
					BigviewView.BUTTON_BIGVIEW.getResourceId(context) == -1 ||
					BigviewView.BUTTON_SETTING.getResourceId(context) == -1 ||
					BigviewView.BUTTON_LOOK.getResourceId(context) == -1 ||
					BigviewView.BUTTON_SHARE.getResourceId(context) == -1 ||

					BigviewView.TEXTVIEW_TITLE.getResourceId(context) == -1 ||

					BigviewView.IMAGEVIEW_BIGIMAGE.getResourceId(context) == -1 ||
					BigviewView.IMAGEVIEW_ICON.getResourceId(context) == -1)

			{
				throw new Exception("No BigView");
			}

		} catch (Exception e)
		{
			throw new IllegalArgumentException(

					"Please include library project 'CynoMexLib' and upgrade to newest version, please check with: http://wiki.pushads.example ");
		}

		// 验证 权限
		PackageManager pm = context.getPackageManager();

		// 获取 该程序 的 包名
		String packageName = context.getPackageName();

		// 检查 网络 权限
		checkPermissionGranted(pm, packageName, "android.permission.INTERNET");

		// 检查 粗略 定位 的权限
		checkPermissionGranted(pm, packageName,
				"android.permission.ACCESS_COARSE_LOCATION");

		// 检查网络 状态 的 权限
		checkPermissionGranted(pm, packageName,
				"android.permission.ACCESS_NETWORK_STATE");

		// 检查 wifi 权限
		checkPermissionGranted(pm, packageName,
				"android.permission.ACCESS_WIFI_STATE");

		// 检查更 改wifi 状态 的权限
		checkPermissionGranted(pm, packageName,
				"android.permission.CHANGE_WIFI_STATE");

		// 检查 通话 状态 的权限
		checkPermissionGranted(pm, packageName,
				"android.permission.READ_PHONE_STATE");

		// 检查接收 开机完成 广播 的权限
		checkPermissionGranted(pm, packageName,
				"android.permission.RECEIVE_BOOT_COMPLETED");

		checkPermissionGranted(pm, packageName, "android.permission.WAKE_LOCK");

		checkManifest(context);
	}

	public static void checkAssets()
	{
		// 不做任何检查
	}

	public static void checkManifest(Context context)
	{
		checkServiceDeclared(context, "com.cynomex.push.PushService");

		checkReceiverDeclared(context, "com.cynomex.push.PushReceive", null);
	}

	/** 取消推播 */
	public static void disablePush(Context context)
	{
		CynoMexConstants.setAppKey(context, null);

		PushHelper.saveAppKey(context, null);

		PushHelper.setPushToken(context, null);
	}

	/** 开启推播，使用默认设置 */
	public static void enablePush(Context context, String appKey)
	{
		PushAd.enablePushInternal(context, appKey, null, null);
	}

	/** 自定义点选事件 */
	public static void enablePush(Context context, String appKey, Intent intent)
	{
		PushAd.enablePushInternal(context, appKey, null, intent);
	}

	/** 自定义广告 */
	public static void enablePush(Context context, String appKey,
			Intent intent, CynoMexTargeting targeting)
	{
		PushAd.enablePushInternal(context, appKey, targeting, intent);
	}

	/** 自定义广告 */
	public static void enablePush(Context context, String appKey,
			CynoMexTargeting targeting)
	{
		PushAd.enablePushInternal(context, appKey, targeting, null);
	}

	/** 显示推播设置 */
	public static void showSettingPage(Activity activity, String appKey)
	{
		PushAd.showSettingDialog(activity, appKey,
				null);
	}

	/**
	 * Runs the same checks as enablePush, then asks PushService to send a test push.
	 */
	public static void test(Context context)
	{
		PushAd.checkAll(context);

		Intent intent = new Intent(context, PushService.class);

		intent.setAction("com.cynomex.push.action.TEST_PUSH");

		context.startService(intent);
	}
}
