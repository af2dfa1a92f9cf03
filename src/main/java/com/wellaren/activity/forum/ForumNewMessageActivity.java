/*
 * Message form that fills in the recipient and subject from the intent and sends them through
 * ForumManager.sendMessage.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.widget.TextView;

import com.bangkok.guide.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;

/** A message to the member ARG_USER_NAME, on ARG_SUBJECT. */
public class ForumNewMessageActivity extends ForumFormActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field order fixes the texts: to, subject and body become texts[0], texts[1] and
		// texts[2].
		setUp(R.layout.forum_new_message, R.id.send, R.id.to, R.id.subject, R.id.body);
		((TextView) findViewById(R.id.to)).setText(getIntent().getStringExtra("ARG_USER_NAME"));
		((TextView) findViewById(R.id.subject)).setText(getIntent().getStringExtra("ARG_SUBJECT"));
	}

	@Override
	ServiceResult<?> send(ApplicationContext appContext, Long moduleId, String[] texts) {
		// A reply with success set makes the base class return RESULT_OK and finish; any other
		// reply toasts the forum's message.
		return appContext.forumManager.sendMessage(moduleId, texts[0], texts[1], texts[2]);
	}
}
