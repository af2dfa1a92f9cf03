/*
 * Base for screens that collect a few text fields and post them to a forum module in the
 * background. A subclass calls setUp from onCreate with its layout, its send button and the field
 * ids. It implements send to turn the collected texts into one ForumManager call, which runs off
 * the main thread.
 */
package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;
import com.wellaren.manager.ThemeManager;
import com.wellaren.task.BaseAsyncTask;

/** A form that sends its fields to the forum, then finishes or shows the forum's message. */
abstract class ForumFormActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * View ids whose texts become send's texts array, index for index.
	 */
	private int[] fields;

	/** Shows layout, whose button sends the fields' texts. */
	void setUp(int layout, int button, int... fields) {
		setContentView(layout);
		ThemeManager.applyTheme(this);
		findViewById(button).setOnClickListener(this);
		this.fields = fields;
	}

	abstract ServiceResult<?> send(ApplicationContext appContext, Long moduleId, String[] texts);

	@Override
	public void onClick(View button) {
		final ApplicationContext appContext = (ApplicationContext) getApplication();
		// Module id from the starting intent, or 0 when the extra is missing.
		final Long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		final String[] texts = new String[fields.length];
		// The texts are read on the main thread before the task starts, since views must not be
		// touched from doInBackground.
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) findViewById(fields[i])).getText().toString();
		}
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground() {
				return send(appContext, moduleId, texts);
			}

			@Override
			protected void onPostExecute(Object result) {
				// On failure the form stays open, so the user can correct it and press again.
				if (((ServiceResult<?>) result).success) {
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(appContext, ((ServiceResult<?>) result).message, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
