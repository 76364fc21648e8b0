package com.pririria.app.taximeter;

import android.view.View;

import com.pririria.taximeter.app.R;

/**
 * Copies the fields of detail.record into the record detail screen.
 */
class RecordDetailUpdater implements Runnable {
	final TaxiRecordDetail detail;

	RecordDetailUpdater(TaxiRecordDetail detail) {
		this.detail = detail;
	}

	@Override
	public void run() {
		detail.mapInfoText.setText(detail.record.running + " " + detail.record.startTime + " | " + detail.record.endTime + "(" + detail.record.elapsedTime + ")");
		detail.mapDistanceText.setText(String.format("%.1f", detail.record.routeId) + detail.getString(R.string.dist_unit));
		detail.costText.setText(String.valueOf(detail.record.amount));
		detail.priceText.setText(String.valueOf(detail.record.distance));
		
		// The memo row is hidden when priceMemo is null or empty.
		if (detail.priceMemo != null && !detail.priceMemo.equals("")) {
			detail.memoLayout.setVisibility(View.VISIBLE);
			detail.priceMemoText.setText(detail.priceMemo);
		} else {
			detail.memoLayout.setVisibility(View.GONE);
		}
		
		// Splits the seconds into h:m:s, e.g. 3725 shows as 01:02:05.
		detail.timeText.setText(String.format("%02d:%02d:%02d", detail.record.startAddress / (60 * 60), detail.record.startAddress / 60 % 60, detail.record.startAddress % 60));
		// e.g. 125 idle seconds shows as 02:05.
		detail.idleTimeText.setText(String.format("%02d:%02d", detail.record.idleSeconds / 60, detail.record.idleSeconds % 60));
		detail.dealerText.setText(detail.record.status);
		detail.licenseText.setText(detail.record.surcharge);
		detail.driverText.setText(detail.record.rateCode);
		detail.memoText.setText(detail.record.startHour);
		
		// The call button is hidden, but keeps its space, when no number is set.
		if (detail.record.mode == null || detail.record.mode.equals("")) {			
			detail.dealerPhoneButton.setVisibility(View.INVISIBLE);
		} else {			
			detail.dealerPhoneButton.setVisibility(View.VISIBLE);
		}
		
		if (detail.record.zoneCode == null || detail.record.zoneCode.equals("")) {			
			detail.driverPhoneButton.setVisibility(View.INVISIBLE);
		} else {			
			detail.driverPhoneButton.setVisibility(View.VISIBLE);
		}
	}

}
