package com.pririria.app.taximeter;

import android.os.Handler;
import android.os.Message;

import com.pririria.taximeter.app.R;

/**
 * Fills the dealer detail views from detail.dealerInfo once message 0 arrives; any other message
 * is ignored.
 */
class DetailHandler extends Handler {
	final TaxiDealerDetail detail;
	
	DetailHandler(TaxiDealerDetail detail) {
		this.detail = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			detail.dealerText.setText(detail.dealerInfo.name);
			detail.dealerPhoneText.setText(detail.dealerInfo.phone);
			detail.pointText.setText(String.valueOf(detail.dealerInfo.point));
			// pointTurnout is shown as the total score count and is the divisor for every bar below.
			detail.pointTurnoutText.setText(String.valueOf(detail.dealerInfo.pointTurnout) + detail.getString(R.string.score_msg));
			// The rating bar shows the same point value printed above, and clicking is turned
			// off so it only displays.
			detail.ratingBar.setRating((float) detail.dealerInfo.point);
			detail.ratingBar.setClickable(false);
			
			// Each bar shows its count as a share of pointTurnout, e.g. 3 of 12 gives 25; a count of
			// zero or less skips the division and shows 0.
			if (detail.dealerInfo.star5 > 0) {
				detail.star5Progress.setPercent((int) (detail.dealerInfo.star5 / (double) detail.dealerInfo.pointTurnout * 100));
			} else {
				detail.star5Progress.setPercent(0);
			}
			detail.star5Text.setText(String.valueOf(detail.dealerInfo.star5));	
			
			if (detail.dealerInfo.star4 > 0) {
				detail.star4Progress.setPercent((int) (detail.dealerInfo.star4 / (double) detail.dealerInfo.pointTurnout * 100));
			} else {
				detail.star4Progress.setPercent(0);
			}
			detail.star4Text.setText(String.valueOf(detail.dealerInfo.star4));	
			
			if (detail.dealerInfo.star3 > 0) {
				detail.star3Progress.setPercent((int) (detail.dealerInfo.star3 / (double) detail.dealerInfo.pointTurnout * 100));
			} else {
				detail.star3Progress.setPercent(0);
			}
			detail.star3Text.setText(String.valueOf(detail.dealerInfo.star3));	
			
			if (detail.dealerInfo.star2 > 0) {
				detail.star2Progress.setPercent((int) (detail.dealerInfo.star2 / (double) detail.dealerInfo.pointTurnout * 100));
			} else {
				detail.star2Progress.setPercent(0);
			}
			detail.star2Text.setText(String.valueOf(detail.dealerInfo.star2));	
			
			if (detail.dealerInfo.star1 > 0) {
				detail.star1Progress.setPercent((int) (detail.dealerInfo.star1 / (double) detail.dealerInfo.pointTurnout * 100));
			} else {
				detail.star1Progress.setPercent(0);
			}
			detail.star1Text.setText(String.valueOf(detail.dealerInfo.star1));
			break;
		}
	}
}
