/*
 * Reverse-geocodes a coordinate with the platform Geocoder and answers country and admin-area
 * questions from the first address found. lookup must run before the getters, which return an
 * empty string until a lookup has stored at least one address.
 */
package com.pririria.lib.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressResolver {
	
	// Properties
	private Context context = null;
	private Geocoder geocoder = null;
	private List<Address> addresses = null;
	
	// Constructor
	public AddressResolver(Context context) {
		super();
		
		this.context = context;
		// Address fields come back in English whatever the device locale is.
		this.geocoder = new Geocoder(this.context, Locale.ENGLISH);
	}
	
	// Methods
	public String getCountryCode2() {
		if(this.addresses == null)
			return "";
		
		if(this.addresses.size() == 0)
			return "";
		
		return this.addresses.get(0).getCountryCode();
	}
	
	public void lookup(double latitude, double longitude) {
		this.lookup(latitude, longitude, 1);
	}

	public void lookup(double latitude, double longitude, int maxResult) {
		try {
			this.addresses = this.geocoder.getFromLocation(latitude, longitude, maxResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getCountryName2() {
		if(this.addresses == null)
			return "";
				
		if(this.addresses.size() == 0)
			return "";
				
		return this.addresses.get(0).getCountryName();
	}
	
	public String getAdminArea2() {
		if(this.addresses == null)
			return "";

		if(this.addresses.size() == 0)
			return "";

		return this.addresses.get(0).getAdminArea();
	}
}
