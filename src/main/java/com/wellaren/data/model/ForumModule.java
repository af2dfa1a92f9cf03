/*
 * One forum from the settings, plus what the app learns at run time: its config once loaded and
 * its user once signed in.
 */
package com.wellaren.data.model;

public class ForumModule {

	public Long id;
	public String url;
	public ForumConfig config;
	public User user;

	public boolean isLoggedIn() {
		return user != null;
	}

	public boolean isMessageEnabled() {
		// Only the string "1" enables the feature; any other value, or no config yet, counts as
		// off.
		return config != null && "1".equals(config.messageEnabled);
	}

	public boolean isConversationEnabled() {
		return config != null && "1".equals(config.conversationEnabled);
	}

	public static class ForumConfig {
		public String registerEnabled, messageEnabled, conversationEnabled;
	}

	public static class User {
		public String userName, avatarUrl;
	}
}
