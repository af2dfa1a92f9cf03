/* Stand-in for the card library's card header, from ForumAccountCard's calls; not the library. */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class e_2 {

	protected final Context context;

	protected e_2(Context context) {
		this.context = context;
	}

	/** Makes the header's view. */
	public abstract View a(ViewGroup parent);
}
