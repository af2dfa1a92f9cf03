/*
 * Sign-in form whose user name and password go to ForumManager.login.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.bangkok.guide.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;

public class ForumSignInActivity extends ForumFormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(R.layout.forum_sign_in, R.id.sign_in, R.id.user_name, R.id.password);
	}

	@Override
	ServiceResult<?> send(ApplicationContext appContext, Long moduleId, String[] texts) {
		// On success, login stores the returned user on the shared module, so screens that read
		// that module see it signed in.
		return appContext.forumManager.login(moduleId, texts[0], texts[1]);
	}
}
