/*
 * Shows a map where the user places a pin to choose the start or end point, then returns that
 * point to the caller. The Site extra picks the title and the pin's button and icon images.
 * pickedPoint starts as the app's latest fix, and centerMap places the pin view there and can
 * animate the map to it. Map taps go to a GestureOverlay built with a MapTapListener. The pin's
 * choose button returns the point as Latitude and Longitude extras with RESULT_OK, the keys
 * TaxiForecast reads.
 */
package com.pririria.app.taximeter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.pririria.lib.view.GestureOverlay;
import com.pririria.positioning.GeoPoint2;
import com.pririria.taximeter.app.R;

import java.util.List;
import java.util.Locale;

/**
 *  這類別是用來挑選使用地圖上位置當作起點或終點.
 *  這個元件是使用基礎的Overlay來達成事件的偵測
 *  為了讓使用者有更清晰目的加上一個標籤在目標標
 *  示點上
 **/
public class TaxiMapPick extends MapActivity
implements OnClickListener {
	
	/**
	 * Site values as the caller sends them; 0 is also the default when the extra is missing.
	 */
	final private int outsetSite = 0x0;
	final private int endSite = 0x1;
	private LinearLayout layoutMain = null;
	//標示箭頭
	private ImageView pinIcon = null;
	//回前頁按鈕與選取按鈕
	private ImageButton backButton = null;
	private Button chooseButton = null;
	//頁面標題
	private TextView titleText = null;
	//地圖視覺元件與操作方法
	com.google.android.maps.MapView mapView = null;
	private com.google.android.maps.MapController mapController = null;
	//手勢事件
	private GestureOverlay tapOverlay = null;
	//自訂標示與文字
	private View pinView = null;
	//目前座標
	double pickedLatitude = 0.0;
	/**
	 * Together with pickedLatitude, the degrees the choose button returns; both stay 0.0 while no
	 * point is set.
	 */
	double pickedLongitude = 0.0;
	//目前位置
	com.google.android.maps.GeoPoint pickedPoint = null;
	//地圖圖層配置
	private List<Overlay> mapOverlays = null;
	
	private void updateSiteUi() {
		// Replaces pickedPoint with the latest fix when one exists; a Site value other than 0 or 1
		// leaves the layout's default title and images.
		MyApp app = (MyApp) getApplication();
		GeoPoint2 point2 = app.getLatestFix();
		if (point2 != null)
			pickedPoint = new com.google.android.maps.GeoPoint(
				point2.getLatitudeE6(),
				point2.getLongitudeE6());
		switch (getIntent().getIntExtra("Site", outsetSite)) {
			case outsetSite:
				titleText.setText(getString(R.string.pick_outset_point));
				chooseButton.setBackgroundResource(R.drawable.button_outset);
				pinIcon.setBackgroundResource(R.drawable.icon_start);
				break;
			case endSite:
				titleText.setText(getString(R.string.pick_end_point));
				chooseButton.setBackgroundResource(R.drawable.button_end);
				pinIcon.setBackgroundResource(R.drawable.icon_stop);
				break;
		}
	}
	/**
	 * 將地圖目前顯示座標同步
	 **/
	final void centerMap(boolean go) {
		//如果尚未有選取位置,先使用目前位置
		if (pickedPoint == null) {
			// A point that is already set, e.g. by a tap, is kept; only a missing one falls back
			// to the latest fix.
			MyApp app = (MyApp) getApplication();
			GeoPoint2 point2 = app.getLatestFix();
			if (point2 != null)
				pickedPoint = new com.google.android.maps.GeoPoint(
					point2.getLatitudeE6(),
					point2.getLongitudeE6());
		}
		//移除已加入地圖上的所有元件
		mapView.removeAllViews();
		//重新加入元件與其位置
		MapView.LayoutParams layoutParams =
			new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				pickedPoint,
				MapView.LayoutParams.BOTTOM_CENTER);
		// Child views are cleared before the pin is added back, so repeated calls leave a single
		// pin; overlays are not child views, so tapOverlay stays on the map.
		mapView.addView(pinView, layoutParams);
		//需要時將地圖動畫移動到選取位置
		if (go && pickedPoint != null)
			mapController.animateTo(pickedPoint);
	}
	private void initViews() {
		//容器
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		//title
		titleText = (TextView) findViewById(R.id.text_title);
		//設定地圖由xml設定檔
		mapView = (com.google.android.maps.MapView) findViewById(R.id.mapview);
		//取得地圖移動顯示控制參數與圖層管理物件
		mapController = mapView.getController();
		// This is the map's own overlay list, so adding to it puts the tap overlay on the map.
		mapOverlays = mapView.getOverlays();
		//自訂選取標記
		pinView = LayoutInflater.from(this).inflate(R.layout.map_pick_pin, null);
		//取得選取按鈕與標示圖示
		chooseButton = (Button) pinView.findViewById(R.id.button_choose);
		chooseButton.setOnClickListener(this);
		pinIcon = (ImageView) pinView.findViewById(R.id.image_icon);
		//取得返回按鈕
		backButton = (ImageButton) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		//讓地圖可以支援由點選來定位的手勢事件，並將之加入圖層當中
		tapOverlay = new GestureOverlay(this, new MapTapListener(this));
		mapOverlays.add(tapOverlay);
	}
	/**
	 * 廣告支援, admob的banner廣告型式
	 **/
	private void setupAdMobBanner() {
		//建立廣告
		AdView adView = new AdView(this);
		// Builds a standard banner, appends it as the last child of the main layout and requests
		// an ad right away.
		adView.setAdSize(AdSize.BANNER);
		//admob提供的id
		adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		//將廣告加入主要容器
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_main);
		layout.addView(adView);
		//請求並呈現廣告
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	/**
	 * 設定委派其他第三方代管的adwhirl的banner廣告
	 **/
	private void setupAdWhirlBanner() {
		// Needs layoutMain from initViews; the AdWhirl layout is added with wrap-content size and
		// centre gravity, then the container is redrawn.
		AdWhirlLayout adWhirl = new AdWhirlLayout(this, "YOUR_ADWHIRL_SDK_KEY");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layoutMain.addView(adWhirl, params);
		layoutMain.invalidate();
	}
	/**
	 * 繼承類別要用來告知是否該顯示目的路線
	 * @return true, in routing; otherwise，false
	 **/
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is drawn on this screen.
		return false;
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_choose:
				Intent pickedIntent = new Intent();
				// Returns the point the pin shows: the tapped one, else the fix it was seeded with. The E6
				// integers are divided by a million, e.g. 25033000 becomes 25.033.
				if (pickedPoint != null) {
					pickedLatitude = pickedPoint.getLatitudeE6() / 1E6;
					pickedLongitude = pickedPoint.getLongitudeE6() / 1E6;
				}
				// If pickedPoint is null, the fields keep their last values, 0.0 at first.
				pickedIntent.putExtra("Latitude", pickedLatitude);
				pickedIntent.putExtra("Longitude", pickedLongitude);
				setResult(RESULT_OK, pickedIntent);
				finish();
				break;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Don't show title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//連結畫面
		setContentView(R.layout.map_pick);
		//將圖示與變數連結
		initViews();
		//依據國別使用不同廣告
		Locale defLocale = getResources().getConfiguration().locale;
		String countryCode = defLocale.getCountry();
		//委派admob或第三方代管廣告
		if (Locale.TAIWAN.getCountry().equals(countryCode))
			setupAdWhirlBanner();
		else
			setupAdMobBanner();
		//依據上一頁面是起點或終點而改變目前狀態
		updateSiteUi();
		// updateSiteUi runs first because it sets pickedPoint from the fix; passing true animates
		// the map to that point.
		centerMap(Boolean.TRUE);
	}
}
