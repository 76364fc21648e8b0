/*
 * Lists taxi dealers in two modes that a popup menu under the class button switches between. In
 * the all-dealers mode, searchNearbyDealers turns the app's latest fix into a region name, saves
 * it as the preferred city and hands a ForecastRequest to DealerListLoader. In the other mode,
 * showDealers fills the list from every record MemoStore.getAll returns. showDealers also keeps
 * the records in dealerArray and dealers, and onItemClick reads dealers by row position to open
 * TaxiDealerDetail. onResume repeats the nearby search whenever the all-dealers mode is on, so
 * coming back to the screen refreshes it.
 */
package com.pririria.app.taximeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pririria.app.taximeter.lib.ForecastRequest;
import com.pririria.app.taximeter.lib.data.TripState;
import com.pririria.app.taximeter.lib.storage.MemoStore;
import com.pririria.app.taximeter.lib.storage.PreferenceStore;
import com.pririria.positioning.GeoPoint2;
import com.pririria.taximeter.app.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *  張貼車行資訊, 與查詢個別車行資訊
 **/
public class TaxiDealers extends Activity
implements OnClickListener, OnItemClickListener {
	
	/**
	 * Serves as the empty-array threshold and as the request code for the add screen.
	 */
	private final int zeroValue = 0;
	//車行狀態儲存的鍵值
	private final String keyName = "Name";
	private final String keyPhone = "Phone";
	private final String keyFavor =  "Favor";
	private LinearLayout layoutMain = null;
	//功能按鈕
	private ImageButton buttonBack = null;
	private ImageButton buttonAdd = null;
	//車行分類按鈕
	private Button buttonClass = null;
	private Button buttonDealers = null;
	private Button buttonFavor = null;
	//列表
	ListView dealerList = null;
	//車行類型切換
	private PopupWindow menuPopup = null;
	
	/**
	 * Holds the same records as dealerArray, as a list indexed by row position; it stays null
	 * after an empty load, which makes onItemClick do nothing.
	 */
	List<TripState> dealers = null;
	TripState[] dealerArray = null;
	//是否顯示全部車行
	private boolean showAllDealers = Boolean.TRUE;
	
	/**
	 * 取得目前時間(精確到分鐘)的毫秒值
	 **/
	final long getCurrentMinuteMillis() {
		// Rebuilds the time from its fields, down to the minute, on a cleared calendar, so seconds
		// and milliseconds come out zero; e.g. 10:42:37.512 gives the millis of 10:42:00.000 on
		// the same day.
		Calendar now = Calendar.getInstance();
		Calendar tmp = new GregorianCalendar();
		tmp.clear();
		tmp.set(
				now.get(Calendar.YEAR),
				now.get(Calendar.MONTH),
				now.get(Calendar.DATE),
				now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE)
		);
		return tmp.getTimeInMillis();
	}
	/**
	 * 查詢所有車行資訊
	 * @return 所有車行的資訊 
	 **/
	final TripState[] loadDealers() {
		// The store is opened just before the read and closed right after, so no handle stays open
		// between loads; the array may be null or empty, which showDealers checks.
		MemoStore store = new MemoStore(this);
		store.open();
		TripState[] currentDealers = store.getAll();
		store.close();
		return currentDealers;
	}
	/**
	 *  設定車行資訊的列表內容 
	 **/
	private void showDealers() {
		TripState[] currentDealers = loadDealers();
		//如果列表有資料,則填入
		if (currentDealers != null && currentDealers.length > zeroValue) {
			//創建資料結構與列表的連結
			List<Map<String, Object>> dealerObjs = new ArrayList<Map<String,Object>>();
			//依據所有車行資訊產生使用者自定義的重要資料與顯示資料的關連
			for (int i = 0 ; i < currentDealers.length ; i++) {
				// The whole TripState goes under keyFavor so FavorViewBinder can read it.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(keyFavor, currentDealers[i]);
				map.put(keyName, currentDealers[i].name);
				map.put(keyPhone, currentDealers[i].phone);
				dealerObjs.add(map);
			}
			//指定資料來源與繪圖介面類型
			SimpleAdapter simple = new SimpleAdapter(
					this,
					dealerObjs,
					R.layout.dealer_item,
					new String[] { keyFavor, keyName, keyPhone },
					new int[] { R.id.button_favor, R.id.text_dealer, R.id.text_dealer_phone }
			);
			// SimpleAdapter offers each row view to this binder first and only binds a view itself
			// where the binder returns false.
			simple.setViewBinder(new FavorViewBinder(this));
			//設定資料來源給列表
			dealerList.setAdapter(simple);
		} else {
			// An empty or null load clears the list rather than leaving the previous rows on
			// screen.
			dealerList.setAdapter(null);
		}
		//將車行資訊儲存到記憶體中給後續程序操作
		dealerArray = currentDealers;
		// Both copies are taken from the same array as the rows, so a row position indexes the
		// right record; an empty load makes dealers null.
		dealers = toDealerList(currentDealers);
	}
	/**
	 *  查詢鄰近地區車行資訊 
	 **/
	private void searchNearbyDealers() {
		//取得使用者唯一識別碼
		final String PID = PreferenceStore.getPid(this);
		// Without a fix nothing happens: no request is sent and the list keeps whatever it showed.
		MyApp myApp = (MyApp) getApplicationContext();
		GeoPoint2 geoPoint2 = myApp.getLatestFix();
		if (geoPoint2 != null) {
			//取得目前經緯度
			final double lat = geoPoint2.getLatitude(), lon = geoPoint2.getLongitude();
			//設定地址語言系統
			final Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			// getFromLocation may throw IOException, e.g. when the geocoding service can't be
			// reached; the catch then clears the list, shows a toast and sends no request.
			try {
				String cityStr = null;
				//現在的經緯度轉換為地址資訊
				List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);
				//取得首選都市開頭給之後的車行查詢請求使用, 如有改變將更新儲存空間
				cityStr = PreferenceStore.getCity(this);
				// The stored city is the fallback. It is replaced and saved only when the geocoder
				// returns an address, so an empty result still sends the last known region.
				if (addressList != null && !addressList.isEmpty()) {
					cityStr = addressList.get(0).getAdminArea();
					PreferenceStore.setCity(this, cityStr);
				}
				DealerListLoader loader = new DealerListLoader(this);
				// The request carries the user id from preferences, a null in its second slot, the
				// city and the fix coordinates; the list itself is not touched in this method.
				ForecastRequest requset = new ForecastRequest(PID, null, cityStr, lat, lon);
				loader.execute(requset);
			} catch (IOException e) {
				e.printStackTrace();
				dealerList.setAdapter(null);
				Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 取得元件與設定使用這介面
	 **/
	private void initViews() {
		//主要容器
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		//取得列表並設定事件及事件效果
		dealerList = (ListView) findViewById(R.id.list_dealer);
		// setItemsCanFocus(true) lets focusable child views in a row, such as its button, take
		// focus and clicks of their own.
		dealerList.setOnItemClickListener(this);
		dealerList.setItemsCanFocus(Boolean.TRUE);
		//取得返回按鈕
		buttonBack = (ImageButton) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(this);
		//取得加入按鈕
		buttonAdd = (ImageButton) findViewById(R.id.button_add);
		buttonAdd.setOnClickListener(this);
		//取得顯示車行類型按鈕
		buttonClass = (Button) findViewById(R.id.button_class);
		buttonClass.setOnClickListener(this);
		//車行類型的介面
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The menu content is inflated without a parent and hosted by menuPopup; its two buttons
		// share this activity's click handler with the screen's own buttons.
		View fv = inflater.inflate(R.layout.dealer_menu, null);
		//將顯示全部車行按鈕加入
		buttonDealers = (Button) fv.findViewById(R.id.button_dealers);
		buttonDealers.setOnClickListener(this);
		buttonDealers.requestFocus();
		//顯示我的最愛車行按鈕
		buttonFavor = (Button) fv.findViewById(R.id.button_favor);
		buttonFavor.setOnClickListener(this);
		//將介面加入下拉選單
		menuPopup = new PopupWindow(fv, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Touches outside the popup are passed to it; touches that reach the activity also close
		// it through onTouchEvent.
		menuPopup.setOutsideTouchable(Boolean.TRUE);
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
		AdWhirlLayout adWhirl = new AdWhirlLayout(this, "YOUR_ADWHIRL_SDK_KEY");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// Uses layoutMain, so initViews must run first; the AdWhirl layout gets wrap-content size
		// and centre gravity, then the container is redrawn.
		layoutMain.addView(adWhirl, params);
		layoutMain.invalidate();
	}
	/**
	 * 將車行資訊轉換為列表的資料格式
	 *  @param dealerAry 要轉換的車行資訊
	 *  @return 列表資料格式
	 **/
	protected List<TripState> toDealerList(final TripState[] dealerAry) {
		// Returns null rather than an empty list for a null or empty array, e.g. zero records
		// gives null; otherwise the list holds the same objects in the same order.
		List<TripState> dealers = null;
		if (dealerAry != null && dealerAry.length > zeroValue) {
			dealers = new ArrayList<TripState>();
			for (int i = 0 ; i < dealerAry.length ; i++)
				dealers.add(dealerAry[i]);
		}
		return dealers;
	}
	
	/**
	 * Shows the popup anchored to the class button and shifted up by the button's height, so it
	 * covers the button instead of hanging below it; if it is already showing, the same call
	 * closes it.
	 */
	protected void toggleMenu() {
		if (menuPopup != null && !menuPopup.isShowing())
			menuPopup.showAsDropDown(buttonClass, 0, -buttonClass.getHeight());
		else if (menuPopup != null)
			menuPopup.dismiss();
	}
	
	/**
	 * Closes the popup only when it is showing; both mode buttons call this after switching.
	 */
	protected void hideMenu() {
		if (menuPopup != null && menuPopup.isShowing())
			menuPopup.dismiss();
	}
	/**
	 * 從其他頁面返回結果時呼叫
	 * @param requestCode 請求參數(由startActivityForResult傳入的id)
	 * @param resultCode 狀態碼(RESULT_OK, RESULT_CANCELED ...)
	 * @param data 回傳資料物件
	 **/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including one from the add screen started with request code zeroValue, only
		// closes the menu; the list is reloaded by onResume when the all-dealers mode is on.
		super.onActivityResult(requestCode, resultCode, data);
		hideMenu();
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_favor:
				// The flag goes off first so later onResume calls stop replacing the list with a
				// nearby search; the list is then filled from the local store.
				showAllDealers = Boolean.FALSE;
				buttonClass.setText(getString(R.string.my_favor));
				showDealers();
				hideMenu();
				break;
			case R.id.button_class:
				toggleMenu();
				break;
			case R.id.button_add:
				//依據意圖開啟新頁面
				Intent addIntent = new Intent();
				// Started for a result, so on return onActivityResult runs and closes the menu.
				addIntent.setClass(this, TaxiDealerInfo.class);
				startActivityForResult(addIntent, zeroValue);
				break;
			case R.id.button_dealers:
				// With the flag on, every later onResume repeats the nearby search as well.
				showAllDealers = Boolean.TRUE;
				buttonClass.setText(getString(R.string.all_dealer));
				searchNearbyDealers();
				hideMenu();
				break;
		}
	}
	/**
	 * 初始化整個activity
	 **/
    protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set; initViews must then run before the banner setup that adds
		// to layoutMain.
		super.onCreate(savedInstanceState);
		//Don't show title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//連結畫面
		setContentView(R.layout.dealer_list);
		//取得與定義元件樣式
		initViews();
		// A device whose configured country is Taiwan ("TW") gets the AdWhirl banner, and every
		// other country gets the AdMob one.
		Locale defLocale = getResources().getConfiguration().locale;
		String countryCode = defLocale.getCountry();
		//委派admob或第三方代管廣告
		if (Locale.TAIWAN.getCountry().equals(countryCode))
			setupAdWhirlBanner();
		else
			setupAdMobBanner();
	}
	 /**
	  * 當activity要結束前呼叫
	  **/
	protected void onDestroy() {
    	//No any wait.
		new FavorSyncThread(this).start();
    	// The sync thread is started and not joined, so the activity finishes without waiting for
    	// it.
    	super.onDestroy();
    }
	/**
	 *  當使用者點選列表號出選項時執行詳細資訊頁面以取得車行資訊以頂來查詢與和之後車行的內容
	 *  @param parent 觸發此事件的物件
	 *  @param v 觸發此事件的物件
	 *  @param position 觸發此事件物件在清單當中的索引
	 *  @param id 觸發此事件的物件id
	 **/
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes dealers directly, which holds only because dealers was built from the
		// same array as the adapter rows.
		if (dealers != null) {
			TripState dealer = dealers.get(position);
			Intent detailIntent = new Intent();
			// Every field goes out as a separate extra under its own key, so the detail screen
			// receives the values, not the record object.
			detailIntent.putExtra("Favor", dealer.favourite);
			detailIntent.putExtra("Publish", dealer.share);
			detailIntent.putExtra("Upload", dealer.upload);
			detailIntent.putExtra("Dealer", dealer.name);
			detailIntent.putExtra("PhoneId", dealer.phoneId);
			detailIntent.putExtra("DealerPhone", dealer.phone);
			detailIntent.putExtra("Point", dealer.point);
			detailIntent.putExtra("PointTurnout", dealer.pointTurnout);
			detailIntent.putExtra("Start_1", dealer.star1);
			detailIntent.putExtra("Start_2", dealer.star2);
			detailIntent.putExtra("Start_3", dealer.star3);
			detailIntent.putExtra("Start_4", dealer.star4);
			detailIntent.putExtra("Start_5", dealer.star5);
			detailIntent.setClass(this, TaxiDealerDetail.class);
			startActivity(detailIntent);
		}
	}
	/**
	 * 當activity由被暫停恢復時執行一般操作
	 **/
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the screen first shows the nearby search; in
		// favourites mode the list is left as it is.
		if (showAllDealers)
			searchNearbyDealers();
	}
	/**
	 *  觸控事件行為
	 *  @param event 觸發的觸控事件
	 *  @return 成功與否
	 **/
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here; each one closes the menu before the
		// default handling.
		hideMenu();
		return super.onTouchEvent(event);
	}
}
