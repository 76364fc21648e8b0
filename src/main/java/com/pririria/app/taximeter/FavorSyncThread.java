package com.pririria.app.taximeter;

import com.pririria.app.taximeter.lib.ApiClient;
import com.pririria.app.taximeter.lib.data.TripState;
import com.pririria.app.taximeter.lib.storage.PreferenceStore;

/**
 * Uploads the favourites as stored in the background; nothing is sent when there are none.
 */
class FavorSyncThread extends Thread {
	final TaxiDealers dealers;
	
	FavorSyncThread(TaxiDealers dealers) {
		this.dealers = dealers;
	}
	
	@Override
	public void run() {
		super.run();

		TripState[] favourites = dealers.loadDealers();
		if (favourites != null && favourites.length > 0) {
			ApiClient.uploadPhones(favourites, PreferenceStore.getPid(dealers), PreferenceStore.getCity(dealers));
		}
	}
}
