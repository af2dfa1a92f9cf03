/*
 * Parses the raw settings resource with Gson into a Config once, when constructed; malformed JSON
 * throws at that point.
 */
package com.wellaren.manager;

import android.content.Context;

import com.bangkok.guide.R;
import com.google.gson.Gson;
import com.wellaren.data.model.Config;

import java.io.InputStreamReader;

public class ConfigManager {

	public Config config;

	public ConfigManager(Context context) {
		config = new Gson().fromJson(new InputStreamReader(context.getResources().openRawResource(R.raw.settings)), Config.class);
	}
}
