/*
 * Loads one message in the background and renders it into the fragment's WebView, or shows the
 * forum's error text in its place. It reads the module, box and message ids, the views and the
 * base URL from ForumMessageFragment's fields. It stores the loaded message there as
 * currentMessage.
 */
package com.wellaren.forum.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bangkok.guide.R;
import com.wellaren.data.model.ForumMessage;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.BaseAsyncTask;

final class WebContentLoader extends BaseAsyncTask {

	private final ForumMessageFragment fragment;
	private final WebView webView;

	WebContentLoader(ForumMessageFragment fragment, WebView webView) {
		this.fragment = fragment;
		this.webView = webView;
	}

	@Override
	protected void onPreExecute() {
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.errorView.setVisibility(View.GONE);
	}

	@Override
	protected Object doInBackground() {
		return fragment.appContext.forumManager.getMessage(fragment.moduleId, fragment.boxId, fragment.messageId);
	}

	@Override
	protected void onPostExecute(Object obj) {
		// The fragment may be gone by now, and its views must be left alone.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		ServiceResult<ForumMessage> result = (ServiceResult<ForumMessage>) obj;
		ForumMessage message = result.data;
		if (result.success) {
			fragment.currentMessage = message;
			// In the theme's text colour, which setupWebView gave the error view.
			String html = String.format("<body style=\"color:#%06X\"><h3>%s</h3><p>%s, %s</p>%s</body>",
					0xFFFFFF & fragment.errorView.getCurrentTextColor(), TextUtils.htmlEncode(message.subject),
					TextUtils.htmlEncode(message.userName), message.date, message.body);
			// Subject and sender are escaped, while date and body go in as HTML. The mask drops
			// alpha, so 0xFF333333 prints as 333333. Relative links in the body resolve against
			// baseUrl.
			webView.loadDataWithBaseURL(fragment.baseUrl, html, "text/html", "UTF-8", null);
		} else {
			// A null or empty message falls back to the standard error string.
			fragment.errorView.setText(TextUtils.isEmpty(result.message) ? fragment.getString(R.string.standard_error_message) : result.message);
			fragment.errorView.setVisibility(View.VISIBLE);
		}
	}
}
