package com.pririria.app.taximeter;

import android.widget.CompoundButton;

import com.pririria.app.taximeter.lib.storage.MemoStore;
import com.pririria.app.taximeter.lib.data.TripState;

/**
 * Checking stores the dealer in the memo store and unchecking deletes it by name; the row's
 * dealer keeps the new state for when its row is bound again.
 */
class DealerFavorListener implements CompoundButton.OnCheckedChangeListener {
	final DealerViewBinder binder;
	final TripState dealer;

	DealerFavorListener(DealerViewBinder binder, TripState dealer) {
		this.binder = binder;
		this.dealer = dealer;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dealer.favourite = isChecked;
		MemoStore memo = new MemoStore(binder.loader.dealers);
		memo.open();
		if (isChecked == true) {
			memo.insert(binder.loader.dealers.getCurrentMinuteMillis(), dealer.name, dealer.phone, dealer.description, dealer.share, 1, -1, -1, dealer.phoneId);
		} else {
			memo.deleteByName(dealer.name);
		}
		memo.close();							
	}
}
