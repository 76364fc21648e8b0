/*
 * Gives bound clients a direct reference to the TaximeterService that created it.
 */
package com.pririria.app.taximeter.lib;

import android.os.Binder;

public class LocalBinder extends Binder {
	final TaximeterService service;
	public LocalBinder (TaximeterService service) {
		this.service = service;
	}
	
	public TaximeterService getService() {
		return service;
	}
}
