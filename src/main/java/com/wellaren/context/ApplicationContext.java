/*
 * Application object that builds the app-wide managers once and exposes them as public fields;
 * activities and fragments cast the application to reach them.
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.FileManager;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.Preferences;

public class ApplicationContext extends Application {

	public ConfigManager configManager;
	public ForumManager forumManager;
	public FileManager fileManager;
	public Preferences preferences;
	public String userAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		configManager = new ConfigManager(this);
		// Needs the settings parsed on the line above, so ConfigManager must be built first.
		forumManager = new ForumManager(configManager.config);
		fileManager = new FileManager(this);
		preferences = new Preferences(this);
		userAgent = System.getProperty("http.agent");
	}
}
