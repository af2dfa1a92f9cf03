/*
 * Handles the WebView's fullscreen custom views, such as video, by placing them in the activity's
 * custom frame and hiding the normal content. onShowCustomView stores the view and its callback,
 * hides the content frame and action bar, forces landscape and sets the fullscreen flag.
 * onHideCustomView undoes each of these steps and notifies the stored callback. A non-null
 * customView marks that one is showing, so only one is shown at a time.
 */
package com.wellaren.forum.ui;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellaren.context.ApplicationContext;
import com.bangkok.guide.R;

final class FullscreenChromeClient extends WebChromeClient {

	private AppCompatActivity activity;
	private ApplicationContext appContext;
	private View customView;
	private FrameLayout contentFrame;

	private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	private FrameLayout customViewContainer;
	private CustomViewCallback customViewCallback;
	private ProgressBar loadingProgress;

	final ForumMessageFragment fragment;

	public FullscreenChromeClient(ForumMessageFragment fragment,
			AppCompatActivity activity) {
		super();
		this.fragment = fragment;
		this.activity = activity;
		this.appContext = (ApplicationContext) activity.getApplicationContext();
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Created once on first request and reused after that.
		if (loadingProgress == null) {
			loadingProgress = new ProgressBar(appContext);
		}
		return loadingProgress;
	}

	@Override
	public void onHideCustomView() {
		// Does nothing when no custom view is showing, so repeated hide calls are harmless.
		if (customView == null)
			return;

		customView.setVisibility(View.GONE);
		customViewContainer.removeView(customView);
		customView = null;
		customViewContainer.setVisibility(View.GONE);
		// Called only after the view has been removed and customView cleared, so a new show
		// request is accepted from then on.
		customViewCallback.onCustomViewHidden();

		// Show the content view.
		contentFrame.setVisibility(View.VISIBLE);
		// Show the action bar
		activity.getSupportActionBar().show();
		// Restore the rotation
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	public void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		// A second request while one view is showing is refused by telling its callback at once
		// that it was hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// Both frames are looked up on every show, so the hosting activity's layout must contain
		// main_content_frame and main_custom_frame.
		contentFrame = activity.findViewById(R.id.main_content_frame);
		customViewContainer = activity.findViewById(R.id.main_custom_frame);
		customViewContainer.addView(view, fullscreenParams);

		customView = view;
		customViewCallback = callback;

		// Hide the content view.
		contentFrame.setVisibility(View.GONE);
		// Hide the action bar
		activity.getSupportActionBar().hide();
		// Force a landscape orientation
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		customViewContainer.setVisibility(View.VISIBLE);
		// Raises the container above its siblings so that the custom view is drawn on top.
		customViewContainer.bringToFront();
	}

}
