package com.pririria.app.taximeter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pririria.app.taximeter.lib.ApiClient;
import com.pririria.app.taximeter.lib.data.TripState;
import com.pririria.app.taximeter.lib.storage.PreferenceStore;
import com.pririria.lib.view.HxProgress;
import com.pririria.taximeter.app.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One dealer from TaxiDealers' extras: its score and the share of each star count (DetailHandler),
 * the users' comments (DealerCommentLoader) and a form that sends the user's own rating.
 */
public class TaxiDealerDetail extends Activity implements OnClickListener {
	TextView dealerText = null;
	TextView dealerPhoneText = null;
	TextView pointText = null;
	TextView pointTurnoutText = null;
	RatingBar ratingBar = null;
	HxProgress star1Progress = null;
	HxProgress star2Progress = null;
	HxProgress star3Progress = null;
	HxProgress star4Progress = null;
	HxProgress star5Progress = null;
	TextView star1Text = null;
	TextView star2Text = null;
	TextView star3Text = null;
	TextView star4Text = null;
	TextView star5Text = null;
	ListView commentList = null;
	ArrayList<Integer> starCounts = null;
	//the dealer, as MemoStore.getAll gives it
	TripState dealerInfo = null;
	private RatingBar rateBar = null;
	private EditText commentText = null;
	private EditText nicknameText = null;
	private final DetailHandler handler = new DetailHandler(this);

	/**
	 * @param time milliseconds since 1970
	 * @return year, month (0-based), day, hour and minute in the local time zone
	 **/
	int[] splitTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return new int[] {
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE) };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dealer_detail);
		dealerText = (TextView) findViewById(R.id.text_dealer);
		dealerPhoneText = (TextView) findViewById(R.id.text_dealer_phone);
		pointText = (TextView) findViewById(R.id.text_point);
		pointTurnoutText = (TextView) findViewById(R.id.text_point_turnout);
		ratingBar = (RatingBar) findViewById(R.id.rating_point);
		star1Progress = (HxProgress) findViewById(R.id.progress_star1);
		star2Progress = (HxProgress) findViewById(R.id.progress_star2);
		star3Progress = (HxProgress) findViewById(R.id.progress_star3);
		star4Progress = (HxProgress) findViewById(R.id.progress_star4);
		star5Progress = (HxProgress) findViewById(R.id.progress_star5);
		star1Text = (TextView) findViewById(R.id.text_star1);
		star2Text = (TextView) findViewById(R.id.text_star2);
		star3Text = (TextView) findViewById(R.id.text_star3);
		star4Text = (TextView) findViewById(R.id.text_star4);
		star5Text = (TextView) findViewById(R.id.text_star5);
		commentList = (ListView) findViewById(R.id.list_comment);
		rateBar = (RatingBar) findViewById(R.id.rating_send);
		commentText = (EditText) findViewById(R.id.edit_comment);
		nicknameText = (EditText) findViewById(R.id.edit_nickname);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_send).setOnClickListener(this);

		//the extras TaxiDealers.onItemClick puts
		Intent intent = getIntent();
		dealerInfo = new TripState();
		dealerInfo.favourite = intent.getBooleanExtra("Favor", false);
		dealerInfo.share = intent.getIntExtra("Publish", 0);
		dealerInfo.upload = intent.getIntExtra("Upload", 0);
		dealerInfo.name = intent.getStringExtra("Dealer");
		dealerInfo.phoneId = intent.getLongExtra("PhoneId", 0);
		dealerInfo.phone = intent.getStringExtra("DealerPhone");
		dealerInfo.point = intent.getDoubleExtra("Point", 0);
		dealerInfo.pointTurnout = intent.getIntExtra("PointTurnout", 0);
		dealerInfo.star1 = intent.getIntExtra("Start_1", 0);
		dealerInfo.star2 = intent.getIntExtra("Start_2", 0);
		dealerInfo.star3 = intent.getIntExtra("Start_3", 0);
		dealerInfo.star4 = intent.getIntExtra("Start_4", 0);
		dealerInfo.star5 = intent.getIntExtra("Start_5", 0);
		handler.sendEmptyMessage(0);
		new DealerCommentLoader(this).execute(dealerInfo);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_send:
				final int star = (int) rateBar.getRating();
				final String comment = commentText.getText().toString();
				final String nickname = nicknameText.getText().toString();
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... none) {
						return ApiClient.submitRating(PreferenceStore.getPid(TaxiDealerDetail.this),
								dealerInfo.phoneId, star, comment, nickname);
					}

					@Override
					protected void onPostExecute(Boolean sent) {
						if (sent) {
							Toast.makeText(TaxiDealerDetail.this, R.string.dealer_rating_sent, Toast.LENGTH_SHORT).show();
							commentText.setText("");
							new DealerCommentLoader(TaxiDealerDetail.this).execute(dealerInfo);
						} else {
							Toast.makeText(TaxiDealerDetail.this, R.string.dealer_rating_failed, Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
				break;
		}
	}
}
