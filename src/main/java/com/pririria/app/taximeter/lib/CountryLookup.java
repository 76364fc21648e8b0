/*
 * Converts between country or region indices and the names stored in Android string-array
 * resources, reading them through the Context given at construction. A country index from 0 to 7
 * picks one region array per country. There are two parallel sets of region arrays, one plain and
 * one whose names end in _en. Name-to-index lookups return -1 when nothing matches, and
 * index-to-name lookups return an empty string for -1.
 */
package com.pririria.app.taximeter.lib;

import android.content.Context;

import com.pririria.taximeter.app.R;

public class CountryLookup {

	private Context context = null;
	
	public CountryLookup(Context cxt) {
		this.context = cxt;
	}
	
	/**
	 * Does a linear, case-sensitive search of the country's English region list and returns the
	 * first matching position, or -1. country_index must be 0 to 7: any other value leaves
	 * names_res_id at -1, and getStringArray then throws Resources.NotFoundException.
	 */
	public int findRegionIndexEn(int country_index, String region_name) {
		
		int names_res_id = -1;
		
		switch (country_index) {
			case 0:
				names_res_id = R.array.country_china_en;
				break;
			case 1:
				names_res_id = R.array.country_hong_kong_en;
				break;
			case 2:
				names_res_id = R.array.country_japan_en;
				break;	
			case 3:
				names_res_id = R.array.country_korea_en;
				break;
			case 4:
				names_res_id = R.array.country_macau_en;
				break;
			case 5:
				names_res_id = R.array.country_singapore_en;
				break;
			case 6:
				names_res_id = R.array.country_south_korea_en;
				break;
			case 7:
				names_res_id = R.array.country_taiwan_en;
				break;
		}
		
		String[] region_names = context.getResources().getStringArray(names_res_id);
		
		for (int i = 0; i < region_names.length; ++i) {
			// region_name must be non-null, since equals is called on it.
			if (region_name.equals(region_names[i])) {
				return i;
			}
		}
		
		return -1;
		
	}
	
	/**
	 * Returns the position of an exact match in R.array.CountryEn, or -1; for example, a name in
	 * the third entry returns 2.
	 */
	public int findCountryIndexEn(String country_name) {
		
		int country_index = -1;
		
		String[] country_names = context.getResources().getStringArray(R.array.CountryEn);
		for (int i = 0; i < country_names.length; ++i) {
			if (country_name.equals(country_names[i])) {
				return i;
			}
		}
		
		return country_index;
		
	}
	
	/**
	 * service_id is a position within the country's region array. -1 means none and yields "", and
	 * a value past the end of the array throws ArrayIndexOutOfBoundsException.
	 */
	public String getRegionName(int country_index, int service_id) {
	
		int names_res_id = -1;
		
		switch (country_index) {
			case 0:
				names_res_id = R.array.country_china;
				break;
			case 1:
				names_res_id = R.array.country_hong_kong;
				break;
			case 2:
				names_res_id = R.array.country_japan;
				break;
			case 3:
				names_res_id = R.array.country_korea;
				break;
			case 4:
				names_res_id = R.array.country_macau;
				break;
			case 5:
				names_res_id = R.array.country_singapore;
				break;
			case 6:
				names_res_id = R.array.country_south_korea;
				break;
			case 7:
				names_res_id = R.array.country_taiwan;
				break;
				
		};
		
		if (service_id != -1) {
			return context.getResources().getStringArray(names_res_id)[service_id];
		} else 
			return "";
		
	}
	
	public String[] getCountryNames() {
		return context.getResources().getStringArray(R.array.Country);
	}
	
	/**
	 * Unlike the other switches, this one has no case 7 and defaults to Taiwan, so 7 and every
	 * unlisted id, including -1, return the Taiwan list instead of failing.
	 */
	public String[] getRegionNames(int id) {
				
		int names_res_id = R.array.country_taiwan;
		
		switch (id) {
			case 0:
				names_res_id = R.array.country_china;
				break;
			case 1:
				names_res_id = R.array.country_hong_kong;
				break;
			case 2:
				names_res_id = R.array.country_japan;
				break;
			case 3:
				names_res_id = R.array.country_korea;
				break;
			case 4:
				names_res_id = R.array.country_macau;
				break;
			case 5:
				names_res_id = R.array.country_singapore;
				break;
			case 6:
				names_res_id = R.array.country_south_korea;
				break;
				
		};
		
		return context.getResources().getStringArray(names_res_id);
	}
	
	/**
	 * -1 yields "", and any other index must lie within R.array.Country.
	 */
	public String getCountryName(int select_country) {
		if (select_country != -1) {
			return context.getResources().getStringArray(R.array.Country)[select_country];
		} else {
			return "";
		}
	}
	
	/**
	 * English counterpart of getRegionName, with the same -1 and bounds rules.
	 */
	public String getRegionNameEn(int country_index, int service_id) {
		
		int names_res_id = -1;
		
		switch (country_index) {
			case 0:
				names_res_id = R.array.country_china_en;
				break;
			case 1:
				names_res_id = R.array.country_hong_kong_en;
				break;
			case 2:
				names_res_id = R.array.country_japan_en;
				break;	
			case 3:
				names_res_id = R.array.country_korea_en;
				break;
			case 4:
				names_res_id = R.array.country_macau_en;
				break;
			case 5:
				names_res_id = R.array.country_singapore_en;
				break;
			case 6:
				names_res_id = R.array.country_south_korea_en;
				break;
			case 7:
				names_res_id = R.array.country_taiwan_en;
				break;
		}
		
		if (service_id != -1) {
			return context.getResources().getStringArray(names_res_id)[service_id];
		} else {
			return "";
		}
		
	}
	
	public String getCountryNameEn(int country_index) {
		if (country_index != -1) {
			return context.getResources().getStringArray(R.array.CountryEn)[country_index];
		} else {
			return "";
		}
	}
}
