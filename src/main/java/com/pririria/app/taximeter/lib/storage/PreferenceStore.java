/*
 * Static getters and setters over the private shared-preferences file "TAXIMETER". Each call
 * fetches the preferences again, so no state is held in this class. Setters use commit, so a value
 * is written before the call returns. When unset, the getters fall back to these defaults: true
 * for AutosaveRecord and SoundSwitch, false for Agree and AgreeCountry, "Kaohsiung City" for City,
 * and null otherwise. History is one comma-joined string that addHistory extends and getHistory
 * splits.
 */
package com.pririria.app.taximeter.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	public static String getSoundSelect(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		// Returns null until setSoundSelect has stored a value.
		return settings.getString("SoundSelect", null);
	}
	
	public static void setSoundSelect(final Context context, String soundSelect) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	// commit blocks until the write finishes and returns its result, which is discarded here.
    	settings.edit().putString("SoundSelect", soundSelect).commit(); 
	}
	
	public static void setEdmNewYear(final Context context, boolean isSet) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putBoolean("EdmNewYear", isSet).commit(); 
	}
	
	public static void setAutosaveRecord(final Context context, boolean isAutoSave) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putBoolean("AutosaveRecord", isAutoSave).commit(); 
	}
	
	public static boolean getAutosaveRecord(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		// A user who never chose is treated as having autosave on.
		return settings.getBoolean("AutosaveRecord", true);
	}
	
	public static void setCity(final Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putString("City", name).commit(); 
	}
	
	public static void setSoundSwitch(final Context context, boolean isEnabled) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putBoolean("SoundSwitch", isEnabled).commit(); 
	}
	
	public static boolean getSoundSwitch(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		return settings.getBoolean("SoundSwitch", true);
	}
	
	public static void setPid(final Context context, String pid) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putString("PID", pid).commit(); 
	}
	
	public static void setAgreeCountry(final Context context, boolean isAgree) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putBoolean("AgreeCountry", isAgree).commit(); 
	}

	public static String[] getHistory(final Context context) {
		String ret;
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		ret = settings.getString("History", null);
		if(ret != null) {
			// split drops trailing empty strings, so a stored "Taipei,Tainan," gives
			// ["Taipei","Tainan"] without a blank last entry.
			return ret.split(",");
		}
		return null;
	}
	
	public static String getCity(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		// Without a stored city, "Kaohsiung City" is returned.
		return settings.getString("City", "Kaohsiung City");
	}
	
	public static void setAgree(final Context context, boolean isAgree) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putBoolean("Agree", isAgree).commit(); 
	}
	
	public static boolean getAgreeCountry(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		// Agreement flags default to false, so callers see "not agreed" until a setter stores
		// true.
		return settings.getBoolean("AgreeCountry", false);
	}
	
	public static String getPid(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		// Null until setPid has been called.
		return settings.getString("PID", null);
	}
	
	public static void addHistory(final Context context, String start) {
		// Rebuilds the stored list so that every entry ends with a comma, the form the presence
		// check below relies on.
		String pre[] = getHistory(context);
		StringBuffer his = new StringBuffer();
        		
		if(pre != null) {
			for(int i = 0; i < pre.length; i++) {
        		his.append(pre[i]).append(",");
        	}
		}
    	
        // The check is framed by commas so "Tai" is not taken as present when "Taipei," is stored,
        // nor "Taipei" when "New Taipei," is.
        if(("," + his).indexOf("," + start + ",") == -1)
        	his.insert(0, start + ",");
    	
    	
    	// The whole list is written back each time. For example, stored "Tainan," plus "Taipei"
    	// becomes "Taipei,Tainan,". A name already present keeps its old position and is not moved
    	// to the front. A name that contains a comma is later read back as two entries.
    	SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
    	settings.edit().putString("History", his.toString()).commit();
	}
	
	public static boolean getAgree(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("TAXIMETER", Context.MODE_PRIVATE);
		// False until setAgree(true) is stored.
		return settings.getBoolean("Agree", false);
	}
}
