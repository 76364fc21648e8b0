package com.pririria.app.taximeter;

import com.pririria.app.taximeter.lib.ApiClient;
import com.pririria.app.taximeter.lib.storage.PreferenceStore;

/**
 * Uploads the current dealer array in the background; nothing is sent when it is null or empty.
 */
class FavorSyncThread extends Thread {
	final TaxiDealers dealers;
	
	FavorSyncThread(TaxiDealers dealers) {
		this.dealers = dealers;
	}
	
	@Override
	public void run() {
		super.run();

		if (dealers.dealerArray != null && dealers.dealerArray.length > 0) {
			ApiClient.uploadPhones(dealers.dealerArray, PreferenceStore.getPid(dealers), PreferenceStore.getCity(dealers));
		}
	}
}
