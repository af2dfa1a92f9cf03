/*
 * Robolectric tests that drive the forum screens against a ForumServer on local port 8090, started
 * and stopped around each test. Background tasks run inline on the test thread, while their
 * results and fragment transactions wait on the main looper until idle runs them. start and shown
 * return the fragment in the content frame once that has happened. Helpers read the account card's
 * texts, tap its rows, open a message, read the WebView's HTML, and fill in and submit a form
 * activity.
 */
package com.wellaren.forum.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bangkok.guide.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import forumstub.ForumServer;

@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {

	/**
	 * Module id passed to every ForumManager call and fragment argument.
	 */
	private static final Long FORUM = 1L;
	private final ForumServer server = new ForumServer();
	private ApplicationContext app;
	protected MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server.start(8090);
		// doInBackground then runs at execute on the calling thread, and only onPostExecute waits
		// for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The test application is the app's ApplicationContext, so its managers are the ones the
		// screens use.
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() {
		// Runs the main-thread tasks that are due: task results, fragment commits and redraws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * MainActivity first adds the account card; a fragment passed in then replaces it, with the
	 * module, box and message id as arguments.
	 */
	protected <T extends Fragment> T start(Fragment fragment, String box, String messageId) {
		activity = Robolectric.setupActivity(MainActivity.class);
		if (fragment != null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", FORUM);
			args.putString("ARG_BOX_ID", box);
			args.putString("ARG_MESSAGE_ID", messageId);
			fragment.setArguments(args);
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).commit();
		}
		return shown();
	}

	private <T extends Fragment> T shown() {
		idle();
		// Unchecked cast, so asking for the wrong type fails at the caller with
		// ClassCastException.
		return (T) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
	}

	/** The card's title, then its rows' labels. */
	private String card() {
		// Child 0 is the header, read by its title; the others are rows, read by their label.
		ViewGroup card = (ViewGroup) shown().getView();
		String texts = "";
		for (int i = 0; i < card.getChildCount(); i++) {
			texts += ((TextView) card.getChildAt(i).findViewById(i == 0 ? R.id.title : R.id.row_label)).getText() + ";";
		}
		return texts;
	}

	/**
	 * Row 0 is the header, so rows are counted from 1.
	 */
	private void tapRow(int row) {
		((ViewGroup) shown().getView()).getChildAt(row).performClick();
	}

	private WebView read(String box, String id) {
		// Signs in first, so the session cookie lets the forum serve the message.
		app.forumManager.login(FORUM, "somchai", "mango");
		return ((ForumMessageFragment) start(new ForumMessageFragment(), box, id)).webView;
	}

	private static String page(WebView webView) {
		// The HTML from the last loadDataWithBaseURL call, which is where WebContentLoader puts a
		// message.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	private static Activity submit(Intent intent, int button, int[] fields, String... texts) throws Exception {
		// Builds the activity the intent names, fills in the fields in order, presses the button
		// and lets the send finish. Callers can then check finishing, the result code or the
		// toast.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		for (int i = 0; i < fields.length; i++) {
			((TextView) activity.findViewById(fields[i])).setText(texts[i]);
		}
		activity.findViewById(button).performClick();
		idle();
		return activity;
	}

	@Test
	public void theAppStartsOnTheAccountCardWithSignUpWhenTheForumAllowsIt() {
		start(null, null, null);
		// The forum's config, loaded on resume, allows sign-up, so that row is shown.
		assertEquals("Account;Sign in;Sign up;", card());
		// Edits the shared module in place, then rebuilds the card by hand to see the row go.
		app.forumManager.getModule(FORUM).config.registerEnabled = "0";
		((AccountFragment) shown()).showCard();
		assertEquals("Account;Sign in;", card());
	}

	@Test
	public void aTapOnARowDoesItsAction() {
		app.forumManager.login(FORUM, "somchai", "mango");
		start(null, null, null);
		// Rows: header 0, Messages 1, Conversations 2, Profile 3, Sign out 4.
		assertEquals("somchai;Messages;Conversations;Profile;Sign out;", card());
		tapRow(2);
		assertEquals("conversations", ((ForumMessageListFragment) shown()).boxId);

		start(null, null, null);
		// Sign-out runs in the background, and the card is then drawn signed out.
		tapRow(4);
		assertEquals("Account;Sign in;Sign up;", card());
		tapRow(1);
		// The Sign in row starts the form activity rather than a fragment.
		assertEquals("com.wellaren.activity.forum.ForumSignInActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLongBoxIsShownAPageAtATimeEvenIfOneFailsAndATapOpensAMessage() {
		app.forumManager.login(FORUM, "malee", "lotus");
		// Twenty-one messages, one more than the 20 that fit a page, so the sent box needs two
		// pages.
		for (int i = 0; i < 21; i++) {
			app.forumManager.sendMessage(FORUM, "somchai", "Message " + i, "Hello");
		}
		ForumMessageListFragment list = start(new ForumMessageListFragment(), "sent", null);
		assertEquals(20, list.adapter.getCount());
		assertEquals(1, list.listView.getFooterViewsCount());
		String url = app.forumManager.getModule(FORUM).url;
		// A port that nothing listens on makes the next page fail.
		app.forumManager.getModule(FORUM).url = "http://127.0.0.1:1/";
		// Scrolling until the last row and the footer are visible triggers onScroll.
		list.listView.setSelection(19);
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
		// The failure is toasted and the list stays on screen.
		assertTrue(list.listView.isShown());
		app.forumManager.getModule(FORUM).url = url;
		list.listView.setSelection(19);
		idle();
		assertEquals(21, list.adapter.getCount());
		// The short second page ends the box, and the footer is gone.
		assertEquals(0, list.listView.getFooterViewsCount());
		// Position 20 is the 21st row, which holds the first message sent.
		list.listView.performItemClick(null, 20, 0);
		assertEquals("Message 0", ((ForumMessageFragment) shown()).currentMessage.subject);
	}

	@Test
	public void anEmptyBoxShowsTheEmptyViewAndAFailedLoadTheForumsMessage() {
		app.forumManager.login(FORUM, "malee", "lotus");
		// A signed-in member with nothing received sees the empty view.
		assertEquals(View.VISIBLE, ((ForumMessageListFragment) start(new ForumMessageListFragment(), "inbox", null)).emptyView.getVisibility());
		app.forumManager.logout(FORUM);
		// Signed out, the first load fails, no page is counted and the forum's own message is
		// toasted.
		assertEquals(0, ((ForumMessageListFragment) start(new ForumMessageListFragment(), "inbox", null)).currentPage);
		assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMessageIsShownAndRefreshedAndAMissingOneShowsTheError() {
		WebView first = read("inbox", "2");
		assertTrue(page(first).contains("Meet at the gate?"));
		// Refresh brings a new WebView with the message loaded again.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		WebView second = ((ForumMessageFragment) shown()).webView;
		assertNotSame(first, second);
		assertTrue(page(second).contains("Night market"));

		// An id the forum does not have shows its error text instead of a page.
		read("inbox", "9");
		assertEquals("No such message", ((ForumMessageFragment) shown()).errorView.getText().toString());
	}

	@Test
	public void anAnswerGoesToTheSenderAndAnEmptyOneIsRefused() throws Exception {
		read("conversations", "3");
		// The answer form is started for a result, so a successful send can report back.
		shadowOf(activity).clickMenuItem(R.id.menu_new_message);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		int[] body = { R.id.body };
		// A blank body is refused by the forum, so the form stays open and its message is toasted.
		assertFalse(submit(intent, R.id.send, body, " ").isFinishing());
		assertEquals("Please fill in the subject and the message", ShadowToast.getTextOfLatestToast());
		// With text in the body the send succeeds and the form finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(submit(intent, R.id.send, body, "Noodles")).getResultCode());
	}

	@Test
	public void answeringSignedOutSignsInFirst() throws Exception {
		read("inbox", "1");
		// Signing out after the message has loaded makes the answer menu start the sign-in form
		// instead.
		app.forumManager.logout(FORUM);
		shadowOf(activity).clickMenuItem(R.id.menu_new_message);
		Intent intent = shadowOf(app).getNextStartedActivity();
		int[] fields = { R.id.user_name, R.id.password };
		// A wrong password keeps the form open; the right one finishes it and stores the user on
		// the module.
		assertFalse(submit(intent, R.id.sign_in, fields, "malee", "mango").isFinishing());
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertTrue(submit(intent, R.id.sign_in, fields, "malee", "lotus").isFinishing());
		assertEquals("malee", app.forumManager.getModule(FORUM).user.userName);
	}

	@Test
	public void aVideoIsShownFullscreen() {
		View video = new View(app);
		// A full-screen video view is moved into the custom frame, and the content frame is
		// hidden.
		shadowOf(read("inbox", "1")).getWebChromeClient().onShowCustomView(video, null);
		assertEquals(activity.findViewById(R.id.main_custom_frame), video.getParent());
		assertEquals(View.GONE, activity.findViewById(R.id.main_content_frame).getVisibility());
	}

	@Test
	public void aDownloadIsEnqueuedUnderItsNameOverWifiWhenAsked() {
		// With Wi-Fi only turned on, the download is saved under the name from its
		// Content-Disposition and limited to Wi-Fi.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", true).commit();
		shadowOf(read("inbox", "1")).getDownloadListener().onDownloadStart("http://127.0.0.1/file?id=7", "",
				"attachment; filename=\"map.pdf\"", "application/pdf", 9);
		DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
		assertEquals(app.fileManager.getDownloadUri("map.pdf"), shadowOf(request).getDestination());
		assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
	}

	@Test
	public void aLinkOutOfThePageGoesToAnApp() {
		Uri url = Uri.parse("https://www.example.org/tours");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		// Registers an activity that resolves this view intent, so one exists to take the link.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, url), browser);
		WebView webView = read("inbox", "1");
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url.toString());
		// The link leaves the WebView and starts that activity with the same URL.
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getData());
	}
}
