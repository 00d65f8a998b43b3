/*
 * Keeps the passcode string, as given, under "passcode" in the "passcode" preferences file;
 * getPasscode returns "" when none is set or after clearPrefs.
 */
package com.bravavo.mercury.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PasscodePrefs extends BasePrefs{

	private SharedPreferences prefs;
	
	private PreferenceEditor writer;
	
	PasscodePrefs(Context context){
		super(context);
		prefs = context.getSharedPreferences("passcode", Context.MODE_PRIVATE);
		writer = new PreferenceEditor(prefs);
	}
	
	public void clearPrefs(){
		prefs.edit().clear().apply();
	}
	
	public String getPasscode(){
		return prefs.getString("passcode", "");
	}
	
	public void setPasscode(String passcode){
		writer.putString("passcode", passcode);
	}
}
