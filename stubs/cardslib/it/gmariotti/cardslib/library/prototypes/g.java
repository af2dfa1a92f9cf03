/* Stand-in for the card library's row, from ForumAccountCard's calls; not the library. */
package it.gmariotti.cardslib.library.prototypes;

import android.view.View;

public interface g {

	/** A tap on the row. */
	void a(View view);
}
