/* Stand-in for the card library's card with a header and rows, from ForumAccountCard's calls; not the library. */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.e_2;

import java.util.List;

public abstract class a_2 {

	protected Context v;
	private boolean rowClicks;

	public a_2(Context context) {
		v = context;
	}

	protected abstract e_2 a(); // the header

	protected abstract void b(); // sets the card up

	protected abstract List<g> c(); // the rows

	public abstract int d(); // the row layout

	public abstract View a(g row, View view); // fills an inflated row

	/** Turns row clicks on. */
	protected void o() {
		rowClicks = true;
	}

	/** Fills parent with the header's view, then a filled row per child. */
	public void build(ViewGroup parent) {
		b();
		parent.removeAllViews();
		parent.addView(a().a(parent));
		for (final g row : c()) {
			View view = a(row, LayoutInflater.from(v).inflate(d(), parent, false));
			if (rowClicks) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						row.a(clicked);
					}
				});
			}
			parent.addView(view);
		}
	}
}
