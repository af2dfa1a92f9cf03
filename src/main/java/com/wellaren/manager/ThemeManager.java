/*
 * Colours an activity's action bar with the ActionBarBgColor setting.
 */
package com.wellaren.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

public final class ThemeManager {

	public static void applyTheme(Activity activity) {
		// Needs an AppCompatActivity with a support action bar. Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		String color = ((ApplicationContext) activity.getApplicationContext()).configManager.config.ActionBarBgColor;
		((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
	}
}
