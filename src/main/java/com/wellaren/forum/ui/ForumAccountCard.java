/*
 * Builds the forum account card, whose header and rows depend on whether the fragment's forum
 * module is signed in. The header shows the user's name and avatar when signed in with a non-empty
 * name, and the generic account title otherwise. Signed out, the rows are sign-in and, when
 * registration is enabled, sign-up. Signed in, the rows are messages and conversations when those
 * features are on, then profile and sign-out. Each row is a CardItem with a label, an icon and an
 * action string, and the row layout follows the dark or light primary background setting.
 */
package com.wellaren.forum.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bangkok.guide.R;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

	/**
	 * Replaced by a new list on every call to c(), so rows from an earlier sign-in state are never
	 * kept.
	 */
	private List<it.gmariotti.cardslib.library.prototypes.g> cards;
	final AccountFragment fragment;
		
	public ForumAccountCard(AccountFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}
	
	@Override
	public View a(it.gmariotti.cardslib.library.prototypes.g card, View view) {
		TextView label = view.findViewById(R.id.row_label);
		TextView value = view.findViewById(R.id.row_value);
		ImageView img = view.findViewById(R.id.icon);
		// Every row built in c() is a CardItem, so this cast holds; any other row type would throw
		// ClassCastException here.
		CardItem item = (CardItem) card;
		
		label.setText(item.label);
		value.setText(item.value);
		img.setImageResource(item.iconResId);
		// Tints every row icon with one fixed colour at alpha 0xc8 (200 of 255, about 78% opaque).
		img.setColorFilter(Color.argb(0xc8, 0x3c, 0xb2, 0xef));
		
		return view;
	}

	@Override
	protected it.gmariotti.cardslib.library.a.e_2 a() {
		AccountHeader header = new AccountHeader(this, v);
		// A signed-in user with an empty name still gets the generic title, and the avatar URL is
		// set only in this branch.
		if (fragment.forumModule.isLoggedIn() && !TextUtils.isEmpty(fragment.forumModule.user.userName)) {
			header.title = fragment.forumModule.user.userName;
			header.avatarUrl = fragment.forumModule.user.avatarUrl;
		} else {
			header.title = fragment.getString(R.string.account);
		}
		
		return header;
	}

	@Override
	protected void b() {
		o();				
	}

	@Override
	protected List<it.gmariotti.cardslib.library.prototypes.g> c() {
		cards = new ArrayList<it.gmariotti.cardslib.library.prototypes.g>();
		
		// Rows appear in the order of these checks, so a signed-out user sees at most two rows:
		// sign in, then sign up.
		if (!fragment.forumModule.isLoggedIn()) {
			CardItem item = new CardItem(this, this);
			item.label = fragment.getString(R.string.sign_in);
			item.action = "SIGNIN";
			item.iconResId = R.drawable.ic_person_grey600_18dp;
			cards.add(item);
		}
		
		// Sign-up is offered only when the forum has registration enabled ("1")
		if (!fragment.forumModule.isLoggedIn() && fragment.forumModule.config != null
				&& fragment.forumModule.config.registerEnabled != null
				&& fragment.forumModule.config.registerEnabled.equals("1")) {
			// Reached only when both config and its flag are non-null, so a missing config hides
			// sign-up instead of throwing.
			CardItem item = new CardItem(this, this);
			item.label = fragment.getString(R.string.sign_up);
			item.action = "SIGNUP";
			item.iconResId = R.drawable.ic_person_grey600_18dp;
			cards.add(item);
		}
		
		if (fragment.forumModule.isLoggedIn() && fragment.forumModule.isMessageEnabled()) {
			CardItem item = new CardItem(this, this);
			item.label = fragment.getString(R.string.messages);
			item.action = "MESSAGE";
			item.iconResId = R.drawable.ic_message_grey600_18dp;
			cards.add(item);
		}
		
		if (fragment.forumModule.isLoggedIn() && fragment.forumModule.isConversationEnabled()) {
			CardItem item = new CardItem(this, this);
			item.label = fragment.getString(R.string.conversations);
			item.action = "CONVERSATION";
			item.iconResId = R.drawable.ic_message_grey600_18dp;
			cards.add(item);
		}
		
		// Profile and sign-out have separate blocks with the same test so that they keep their
		// place after messages and conversations.
		if (fragment.forumModule.isLoggedIn()) {
			CardItem item = new CardItem(this, this);
			item.label = fragment.getString(R.string.profile);
			item.action = "PROFILE";
			item.iconResId = R.drawable.ic_account_circle_grey600_48dp;
			cards.add(item);
		}
		
		if (fragment.forumModule.isLoggedIn()) {
			CardItem item = new CardItem(this, this);
			item.label = fragment.getString(R.string.sign_out);
			item.action = "SIGNOUT";
			item.iconResId = R.drawable.ic_person_grey600_18dp;
			cards.add(item);
		}

		return cards;
	}

	@Override
	public int d() {
		// The comparison is exact and case-sensitive: any value other than "DARK" selects the
		// light layout, and a null setting would throw here.
		if (fragment.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			return R.layout.forum_account_cardwithlist_item_dark;
		} else {
			return R.layout.forum_account_cardwithlist_item_light;
		}
	}
}
