/*
 * Reads the user's settings from the default shared preferences on each call, so a change applies
 * at once; wifi_only is false until it is set.
 */
package com.wellaren.manager;

import android.content.Context;
import android.preference.PreferenceManager;

public class Preferences {

	private final Context context;

	public Preferences(Context context) {
		this.context = context;
	}

	public boolean isWifiOnly() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi_only", false);
	}
}
