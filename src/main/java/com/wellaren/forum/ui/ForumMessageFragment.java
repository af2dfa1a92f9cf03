/*
 * Shows one forum message in a WebView that is built in code and placed into a frame of the
 * inflated layout. The fragment arguments give the module, box and message ids, and the module id
 * selects the forum module. setupWebView creates and configures the WebView, hands this fragment
 * to the touch, chrome, page and download helpers, and starts a WebContentLoader on the view.
 * Refresh tears down the WebView and its task and runs that setup again. The compose item opens
 * either sign-in or a new-message screen addressed to the current message's sender. The lifecycle
 * methods forward resume and saved state to the WebView and destroy it with the fragment.
 */
package com.wellaren.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumMessage;
import com.wellaren.data.model.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.ThemeManager;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.bangkok.guide.R;

import java.io.File;

public final class ForumMessageFragment extends BaseFragment {
	
	ApplicationContext appContext;
	WebView webView;	
	ProgressBar progressBar;
	TextView errorView;
	private FrameLayout webContentFrame;
	/**
	 * Replaced on every setupWebView call, and cancelled on refresh and in onDestroy.
	 */
	private WebContentLoader loadTask;
	private ForumModule forumModule;

	Long moduleId;
	String boxId;
	String messageId;

	/**
	 * The compose item does nothing while this is null or has an empty user name.
	 */
	ForumMessage currentMessage;
	
	String baseUrl = "http://app-base.example";
	private String imagePrefix = "IMG_WELLAREN";
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext)getActivity().getApplicationContext();
		setHasOptionsMenu(true);
		
		// If reading the arguments fails, for example on a null bundle, the error is only logged
		// and the ids and module stay unset; super.onCreate still runs afterwards.
		try {							
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");				
			boxId = args.getString("ARG_BOX_ID");	
			messageId = args.getString("ARG_MESSAGE_ID");	
			forumModule = appContext.forumManager.getModule(moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restore content of the webview
		if (savedInstanceState != null) {
			try {
				// onViewCreated has already built a fresh WebView by this point, so the saved
				// history is restored onto that new view.
				if (webView != null) {
					webView.restoreState(savedInstanceState);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Get the view
		return inflater.inflate(R.layout.forum_message, null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu items for use in the action bar
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_message_option_menu, menu);
		try {
			MenuItem menuItemRefresh = menu.findItem(R.id.menu_refresh);
			MenuItem menuItemNewMessage = menu.findItem(R.id.menu_new_message);
			// Uses white icons when the contrast colour of the configured action bar background is
			// white, and black icons otherwise; a colour string that cannot be parsed is only
			// logged, and the icons from the menu resource stay.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
				menuItemRefresh.setIcon(R.drawable.ic_refresh_white_24dp); 
				menuItemNewMessage.setIcon(R.drawable.ic_mode_edit_white_24dp); 
			} else {			
				menuItemRefresh.setIcon(R.drawable.ic_refresh_black_24dp); 
				menuItemNewMessage.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the loader and frees the WebView before the fragment goes away.
		if (loadTask != null) loadTask.cancel(true);
		if (webView != null) webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Relies on loadTask having been set by an earlier setupWebView. The view is detached
			// before it is destroyed, and setupWebView then adds a new view and starts a new
			// loader.
			loadTask.cancel(true);
			webContentFrame.removeView(webView);
			webView.destroy();
			setupWebView();			
			break;	
		case R.id.menu_new_message:
		{
			// The sign-in screen is started from the application context, while the compose screen
			// is started for a result with request code 5, which onActivityResult only passes on
			// to super.
			if (!forumModule.isLoggedIn()) {
				Intent intent = new Intent(appContext, com.wellaren.activity.forum.ForumSignInActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				appContext.startActivity(intent);
			} else if (currentMessage != null && !TextUtils.isEmpty(currentMessage.userName)){
				Intent intent = new Intent(appContext, com.wellaren.activity.forum.ForumNewMessageActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_USER_NAME", currentMessage.userName);
				intent.putExtra("ARG_SUBJECT", currentMessage.subject);
				startActivityForResult(intent, 5);
			}
		}
		default:
			break;
		}

		// Returns the superclass result even for the two items handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns true when some installed activity resolves an ACTION_VIEW intent for the URL, with
	 * no resolve flags; it uses no fragment state.
	 */
	public static boolean canHandleUrl(Context context, String aUrl) {

		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setData(Uri.parse(aUrl));
		PackageManager pm = context.getPackageManager();
		ResolveInfo resInfo = pm.resolveActivity(testIntent, 0);

		if (resInfo == null)
			return false;
		else
			return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem itemRefresh = menu.findItem(R.id.menu_refresh);
		// Re-enables refresh each time the menu is prepared.
		itemRefresh.setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// The theme is applied before the WebView resumes. Below Honeycomb, WebView.onResume is
		// not public API, so it is called through reflection, and failures are only printed.
		ThemeManager.applyTheme(getActivity());
		if (webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView")
							.getMethod("onResume", (Class[]) null)
							.invoke(webView, (Object[]) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Saves the WebView's history into the same bundle that onActivityCreated later
			// restores from.
			webView.saveState(outState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			errorView = view.findViewById(R.id.error);
			// Set up first because setupWebView colours this view's text.
			errorView.setVisibility(View.GONE);

			// Clean up the old web view
			if (webView != null) {
				if (webView != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						webView.onPause();
					} else {
						try {
							Class.forName("android.webkit.WebView")
									.getMethod("onPause", (Class[]) null)
									.invoke(webView, (Object[]) null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Stops and destroys any WebView left from an earlier view so that only the new
				// one keeps running; setupWebView then replaces the field.
				webView.stopLoading();
				webView.destroy();
			}
			progressBar = view.findViewById(R.id.progress);
			// The frame must be found before setupWebView, which clears it and adds the new
			// WebView to it.
			webContentFrame = view.findViewById(R.id.webview_content_frame);
			setupWebView();
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Call order matters: errorView and webContentFrame must already be set, because this method
	 * colours the one and fills the other before starting the load.
	 */
	private void setupWebView() {

		// Create the web view
		webView = new WebView(getActivity());
		// Set the color for the background
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			// Only the exact value "DARK" selects the dark background and text colours; any other
			// value gives the light ones.
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
			errorView.setTextColor(getResources().getColor(R.color.main_text_dark));
		} else {
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_light));
			errorView.setTextColor(getResources().getColor(R.color.main_text_light));
		}

		// Configure the web view
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setVerticalScrollBarEnabled(false);
		// Each helper receives this fragment, so they share its fields.
		webView.setOnTouchListener(new WebTouchListener(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setDomStorageEnabled(true);
		}
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(new FullscreenChromeClient(this, (AppCompatActivity) getActivity()));
		webView.setWebViewClient(new WebPageClient(this, (AppCompatActivity) getActivity()));
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		// Form data and passwords typed into the page are never stored.
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setUserAgentString(appContext.userAgent);

		// Enable JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setGeolocationEnabled(false);

		// Enable some disk caching - 100 MiB
		try {
			// Falls back to internal storage when getExternalCacheDir returns null, as it does
			// when external storage is unavailable; the app cache lives in an "http" subfolder. On
			// any failure the app cache is turned off and the error is logged.
			File cacheFolder = getActivity().getApplicationContext()
					.getExternalCacheDir();
			if (cacheFolder == null)
				cacheFolder = getActivity().getApplicationContext()
						.getCacheDir();
			webSettings.setAppCachePath(new File(cacheFolder, "http")
					.getAbsolutePath());
			webSettings.setAppCacheMaxSize(104857600);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAllowFileAccess(true);
		} catch (Exception ex) {
			webSettings.setAppCacheEnabled(false);
			ErrorLogger.log(ex);
		}
		// Applies whether or not the app cache setup succeeded.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Remove any old content
		webContentFrame.removeAllViews();
		// Add the web view
		webContentFrame.addView(webView);
		
		// Starts a new loader for each new WebView, with an empty argument array.
		loadTask = new WebContentLoader(this, webView);
		loadTask.execute(new Void[0]);
	}	
}
