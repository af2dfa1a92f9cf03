/*
 * Keeps the message WebView from navigating. A link is handed to an outside app when canHandleUrl
 * agrees, and the progress bar hides once a page finishes.
 */
package com.wellaren.forum.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {

	private final ForumMessageFragment fragment;
	private final AppCompatActivity activity;

	WebPageClient(ForumMessageFragment fragment, AppCompatActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ForumMessageFragment.canHandleUrl(activity, url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// Returning true for every URL means a link that canHandleUrl turns down does nothing.
		return true;
	}
}
