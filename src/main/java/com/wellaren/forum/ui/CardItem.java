/*
 * One row of the account card: a tap hands the row's action string to AccountFragment.onAction,
 * while label, value and iconResId are left for whoever builds the row.
 */
package com.wellaren.forum.ui;

import android.view.View;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

final class CardItem implements g {

	private final ForumAccountCard card;
	String label, value, action;
	int iconResId;

	CardItem(ForumAccountCard card, a_2 parent) {
		this.card = card;
	}

	@Override
	public void a(View view) {
		card.fragment.onAction(action);
	}
}
