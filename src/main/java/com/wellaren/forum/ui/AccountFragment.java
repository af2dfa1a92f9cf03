/*
 * Shows a forum module's account card and carries out the actions of its rows. The module is
 * looked up once in onCreate. Each onResume rebuilds the card through ForumAccountCard and, while
 * the module has no config, loads it in the background and rebuilds the card again. Sign-out also
 * runs in the background; the other actions start activities or replace this fragment with a
 * message list.
 */
package com.wellaren.forum.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.BaseAsyncTask;

public class AccountFragment extends BaseFragment {

	ApplicationContext appContext;
	ForumModule forumModule;
	private LinearLayout cardView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		// Null if no configured module has this id.
		forumModule = appContext.forumManager.getModule(getArguments().getLong("ARG_MODULE_ID"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cardView = new LinearLayout(getActivity());
		cardView.setOrientation(LinearLayout.VERTICAL);
		return cardView;
	}

	@Override
	public void onResume() {
		super.onResume();
		showCard();
		// The card is drawn first with what is already known, then drawn again when the config
		// arrives.
		if (forumModule.config == null) {
			inBackground(false);
		}
	}

	void showCard() {
		new ForumAccountCard(this, getActivity()).build(cardView);
	}

	private void inBackground(final boolean signOut) {
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground() {
				return signOut ? appContext.forumManager.logout(forumModule.id) : appContext.forumManager.loadConfig(forumModule.id);
			}

			@Override
			protected void onPostExecute(Object result) {
				// The task may finish after the fragment has been removed, and its views must not
				// be touched then.
				if (isAdded()) {
					showCard();
				}
			}
		}.execute();
	}

	void onAction(String action) {
		if (action.equals("SIGNIN")) {
			startActivity(new Intent(getActivity(), ForumSignInActivity.class).putExtra("ARG_MODULE_ID", forumModule.id));
		} else if (action.equals("SIGNUP") || action.equals("PROFILE")) {
			// The module URL is a prefix that paths are appended to directly; a member named "a b"
			// gives profile?user=a%20b. Profile needs a signed-in user.
			String url = forumModule.url + (action.equals("SIGNUP") ? "register" : "profile?user=" + Uri.encode(forumModule.user.userName));
			if (ForumMessageFragment.canHandleUrl(getActivity(), url)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		} else if (action.equals("SIGNOUT")) {
			inBackground(true);
		} else {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", forumModule.id);
			// MESSAGE opens the inbox; any other action that reaches this branch opens
			// conversations.
			args.putString("ARG_BOX_ID", action.equals("MESSAGE") ? "inbox" : "conversations");
			showFragment(new ForumMessageListFragment(), args);
		}
	}
}
