package com.wellaren.forum.ui;

import android.view.MotionEvent;
import android.view.View;

/** Focuses the WebView on a touch, so that fields in the page take typing. */
final class WebTouchListener implements View.OnTouchListener {

	private final ForumMessageFragment fragment;

	WebTouchListener(ForumMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		fragment.webView.requestFocus();
		return false;
	}
}
