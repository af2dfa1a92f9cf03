/*
 * Settings read by Gson from the raw settings resource; the field names are the JSON keys.
 */
package com.wellaren.data.model;

import java.util.List;

public class Config {

	public String PrimaryBgColor;
	public String ActionBarBgColor;
	public List<ForumModule> forumModules;
}
