/*
 * Lets the user set a start and an end place and then runs PlaceSearchTask with the two. Each
 * field shows a name in its text, while its tag, when set, holds a "lat,lon" string that the plan
 * button sends instead of the text. The tag is filled by the current-location choice, by a
 * TaxiMapPick result or by onResume from the latest fix, and onTextChanged clears it once other
 * text is typed. selectedSite (-1 none, 0 start, 1 end) is shared state: focus changes and the two
 * location buttons set it, and the dialog actions, the text watcher and the map request code read
 * it. Typed names are saved as history and offered back as drop-down choices.
 */
package com.pririria.app.taximeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pririria.app.taximeter.lib.storage.PreferenceStore;
import com.pririria.positioning.GeoPoint2;
import com.pririria.taximeter.app.R;

import java.util.Locale;

/**
 *  這個activity是選頇地點與按下確定搜尋.
 *  自動完成輸入框設定-顯示歷史的搜尋當作快速選項
 **/
public class TaxiForecast extends Activity
implements OnClickListener,
OnFocusChangeListener, TextWatcher {
	
	private LinearLayout layoutMain = null;
	private LinearLayout layoutOutset = null;
	private LinearLayout layoutEnd = null;
	//功能按鈕-back, 起點、終點位置, 搜尋
	private ImageButton buttonBack = null;
	private ImageButton buttonOutset = null;
	private ImageButton buttonEnd = null;
	private Button buttonPlan = null;
	//起點與終點輸入文字框
	private AutoCompleteTextView outsetText = null;
	private AutoCompleteTextView endText = null;
	//呈現再按下起點與終點後讓使用者選目前或用地圖選取位置
	private Dialog locationDialog = null;
	//取出所有目前儲存的都市
	private String[] cityNames = null;
	//當起點與終點都有下拉選項時，就依據使用者選項來決定是選起點或終點
	private int selectedSite = -1;
	/**
	 * Time of the last recorded tap on each field, used to spot a second tap within 250 ms.
	 */
	private long lastOutsetClick = 0x0L;
	private long lastEndClick = 0x0L;
	
	/**
	 * Required by TextWatcher; all the work happens in onTextChanged.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	/**
	 * 從首選換頁或是地點選取後切換到目前選頁
	 * @param requestCode 請求代號
	 * @param resultCode 結果狀態碼
	 * @param data 相關資料
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//檢查結果是否發生改變
		if (resultCode == RESULT_OK) switch (requestCode) {
			// Request codes 0 and 1 are the selectedSite values TaxiMapPick was started with, so
			// each result lands in the field that was chosen.
			case 0x0: // Start place
				if (data != null) {
					// Missing extras default to 0, giving "0.0,0.0"; a pick at 25.033 and 121.565
					// gives "25.033,121.565". The unknown label set next is one the text watcher
					// keeps the tag for.
					String where = String.valueOf(data.getDoubleExtra("Latitude", 0x0)) + ","
									+ String.valueOf(data.getDoubleExtra("Longitude", 0x0));
					outsetText.setTag(where);
					outsetText.setText(getString(R.string.unknow));
				}
				break;
			case 0x1: // End place
				if (data != null) {
					String where = String.valueOf(data.getDoubleExtra("Latitude", 0x0)) + ","
									+ String.valueOf(data.getDoubleExtra("Longitude", 0x0));
					endText.setTag(where);
					endText.setText(getString(R.string.unknow));
				}
				break;
		}
	}
	/**
	 * 處理所有UI事件
	 * @param v 發生事件的物件
	 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			// A second tap within 250 ms of the recorded one opens the history drop-down, e.g.
			// taps at 1000 and 1180 ms. The time is not reset when the drop-down opens, so only a
			// tap that fails the test records a new time.
			case R.id.autotext_outset:
				//快速點兩次顯示下拉選項
				if ((System.currentTimeMillis() - lastOutsetClick) < 250L)
					outsetText.showDropDown();
				else
					lastOutsetClick = System.currentTimeMillis();
				break;
			case R.id.button_outset:
				// selectedSite is set before the dialog opens so its two actions know which field
				// to fill; the focus request then also runs onFocusChange.
				selectedSite = 0;
				locationDialog.show();
				outsetText.requestFocusFromTouch();
				break;
			case R.id.autotext_end:
				if ((System.currentTimeMillis() - lastEndClick) < 250L)
					endText.showDropDown();
				else
					lastEndClick = System.currentTimeMillis();
				break;
			case R.id.button_end:
				selectedSite = 1;
				locationDialog.show();
				endText.requestFocusFromTouch();
				break;
			case R.id.button_plan:
				// A tag, when set, wins over the visible text, so a field showing a label sends
				// coordinates while a typed name is sent as plain text.
				String outsetWhere =
					(outsetText.getTag() != null)?
					(String) outsetText.getTag():
					outsetText.getText().toString();
				String endWhere =
					(endText.getTag() != null)?
					(String) endText.getTag():
					endText.getText().toString();
				//避免將目前,從地圖挑選, 與未知的關鍵字輸入預儲存空間
				String outsetName = outsetText.getText().toString();
				// The current-location, pick and unknown labels are kept out of history, so only
				// real place names are saved.
				if (outsetWhere != null && !outsetName.equals(getString(R.string.now_location)) && 
						!outsetName.equals(getString(R.string.pick_location)) &&
						!outsetName.equals(getString(R.string.unknow)))
					PreferenceStore.addHistory(this, outsetText.getText().toString());
				String endName = endText.getText().toString();
				if (endWhere != null && !endName.equals(getString(R.string.now_location)) && 
						!endName.equals(getString(R.string.pick_location)) &&
						!endName.equals(getString(R.string.unknow)))
					PreferenceStore.addHistory(this, endText.getText().toString());
				//以選定的起點與終點執行搜尋
				new PlaceSearchTask(this).execute(outsetWhere, endWhere);
				break;
			case R.id.layout_now:
				// Uses the app's latest fix for whichever field selectedSite names; with no fix
				// only a toast shows, and the dialog closes in every case.
				MyApp myApp = (MyApp) getApplication();
				GeoPoint2 point2 = myApp.getLatestFix();
				if (selectedSite == 0) {
					if (point2 != null) {
						outsetText.setTag(String.valueOf(point2.getLatitude()) + ","
								+ String.valueOf(point2.getLongitude()));
						outsetText.setText(getString(R.string.now_location));
					} else
						Toast.makeText(this, R.string.gps_not_get_position,
								Toast.LENGTH_SHORT).show();
				} else if (selectedSite == 1) {
					if (point2 != null) {
						endText.setTag(String.valueOf(point2.getLatitude()) + ","
								+ String.valueOf(point2.getLongitude()));
						endText.setText(getString(R.string.now_location));
					} else
						Toast.makeText(this, R.string.gps_not_get_position,
								Toast.LENGTH_SHORT).show();
				}
				locationDialog.dismiss();
				break;
			case R.id.layout_pick:
				// The dialog closes before the map opens. selectedSite is both the Site extra and
				// the request code, so onActivityResult gets 0 for the start field and 1 for the
				// end field.
				locationDialog.dismiss();
				//使用意向是換頁到地圖挑選(pick the place in map)
				Intent mapIntent = new Intent();
				mapIntent.putExtra("Site", selectedSite);
				mapIntent.setClass(this, TaxiMapPick.class);
				startActivityForResult(mapIntent, selectedSite);
				break;
		}
	}
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window feature before content, then views before the banner setup, which uses
		// layoutMain.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forecast);
		initViews();
		//依據國別使用不同廣告
		Locale defLocale = getResources().getConfiguration().locale;
		String countryCode = defLocale.getCountry();
		//委派admob或第三方代管廣告
		if (Locale.TAIWAN.getCountry().equals(countryCode))
			setupAdWhirlBanner();
		else
			setupAdMobBanner();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 當觸發焦點事件時
	 * @param v 發生事件的物件
	 * @param hasFocus 此觸發事件是否為獲得焦點而非本動前後移動焦點
	 **/
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs when focus is gained and when it is lost: the container's pressed look follows
		// hasFocus, while selectedSite is set either way.
		switch (v.getId()) {
			case R.id.autotext_outset:
				layoutOutset.setPressed(hasFocus);
				selectedSite = 0;
				break;
			case R.id.autotext_end:
				layoutEnd.setPressed(hasFocus);
				selectedSite = 1;
				break;
		}
	}
	/**
	 * 初次換頁或從其他activity返回時，自動取得目前位置做為起點值的選項
	 **/
	protected void onResume() {
		super.onResume();
		// Seeds the start field only while selectedSite is still -1. Moving focus to the end field
		// then sets selectedSite to 1 through onFocusChange, so later resumes leave both fields
		// alone; history is reloaded on every resume, so names saved by the plan button show up.
		MyApp myApp = (MyApp) getApplication();
		GeoPoint2 point2 = myApp.getLatestFix();
		if (point2 != null && selectedSite == -1) {
			outsetText.setTag(String.valueOf(point2.getLatitude()) + ","
					+ String.valueOf(point2.getLongitude()));
			outsetText.setText(getString(R.string.now_location));
			// The colour is set here because onTextChanged does nothing while selectedSite is -1.
			outsetText.setTextColor(Color.parseColor(getString(R.color.distinguished)));
			endText.requestFocusFromTouch();
		}
		//刷新下拉選項狀態
		loadCityNames();
	}
	/**
	 * 當使用者輸入內容改變時會住動看是否為一般地名或是意向程式中
	 * 己定義的字詞
	 * @param s 目前輸入的字串
	 * @param start 原字串中開始改變的位置
	 * @param before 被取代的字元數值
	 * @param count 改變的字元數值
	 **/
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves both fields, so it acts on the field selectedSite names. A label text
		// (current location or unknown) gets the highlight colour and keeps its tag; any other
		// text, e.g. one typed letter, turns the field dark grey and drops its tag so the typed
		// text is sent instead.
		String where = s.toString();
		if (where.equals(getString(R.string.now_location)) || where.equals(getString(R.string.unknow))) {
			if (selectedSite == 0)
				outsetText.setTextColor(Color.parseColor(getString(R.color.distinguished)));
			else if (selectedSite == 1)
				endText.setTextColor(Color.parseColor(getString(R.color.distinguished)));
		} else {
			if (selectedSite == 0) {
				outsetText.setTextColor(Color.parseColor(getString(R.color.dark_gray)));
				outsetText.setTag(null);
			} else if (selectedSite == 1) {
				endText.setTextColor(Color.parseColor(getString(R.color.dark_gray)));
				endText.setTag(null);
			}
		}
	}
	/**
	 * 讀取所有可允許選項
	 **/
	final void loadCityNames() {
		// If the stored history is null, the previous adapter stays; otherwise one adapter object
		// is shared by both fields.
		cityNames = PreferenceStore.getHistory(this);
		if (cityNames != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item, cityNames);
			outsetText.setAdapter(adapter);
			endText.setAdapter(adapter);
		}
	}
	/**
	 * 透過id取得元件本體
	 **/
	private void initViews() {
		//主要容器
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutOutset = (LinearLayout) findViewById(R.id.layout_outset);
		layoutEnd = (LinearLayout) findViewById(R.id.layout_end);
		//回前頁面與所有功能按鈕(設定起點, 終點與規劃路線)
		buttonBack = (ImageButton) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(this);
		buttonOutset = (ImageButton) findViewById(R.id.button_outset);
		buttonOutset.setOnClickListener(this);
		buttonEnd = (ImageButton) findViewById(R.id.button_end);
		buttonEnd.setOnClickListener(this);
		buttonPlan = (Button) findViewById(R.id.button_plan);
		buttonPlan.setOnClickListener(this);
		//可挑選與寫入的起點與終點文字框
		outsetText = (AutoCompleteTextView) findViewById(R.id.autotext_outset);
		// Both fields send focus, text and click events to this activity, which tells them apart
		// by view id or by selectedSite.
		outsetText.setOnFocusChangeListener(this);
		outsetText.setDropDownBackgroundResource(R.drawable.box_path);
		outsetText.addTextChangedListener(this);
		outsetText.setDropDownVerticalOffset(15);
		outsetText.setOnClickListener(this);
		endText = (AutoCompleteTextView) findViewById(R.id.autotext_end);
		endText.setOnFocusChangeListener(this);
		endText.setDropDownBackgroundResource(R.drawable.box_path);
		endText.addTextChangedListener(this);
		endText.setDropDownVerticalOffset(15);
		endText.setOnClickListener(this);
		//選取地點事件
		View view = LayoutInflater.from(this).inflate(R.layout.forecast_function, null);
		// The dialog content fills the window under a translucent theme with no title bar; its two
		// rows reuse this activity's click handler.
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.findViewById(R.id.layout_now).setOnClickListener(this);
		view.findViewById(R.id.layout_pick).setOnClickListener(this);
		locationDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// On the dialog, too, the window feature is requested before its content is set.
		locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		locationDialog.setContentView(view);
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
}
