/*
 * Base for fragments that open another fragment in the main content frame.
 */
package com.wellaren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bangkok.guide.R;

public class BaseFragment extends Fragment {

	protected void showFragment(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		// Goes on the back stack, so Back returns to the fragment that was replaced.
		getFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack(null).commit();
	}
}
