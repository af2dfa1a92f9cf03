/*
 * Hosts the app's one content frame, colours the action bar from the settings, and on a first
 * launch puts the account card for the first configured forum module into that frame.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bangkok.guide.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ui.AccountFragment;
import com.wellaren.manager.ThemeManager;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ThemeManager.applyTheme(this);
		// Only on a fresh start, because after recreation the fragment manager restores the
		// fragment it already holds.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// The settings must list at least one forum module, or get(0) throws.
			args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).configManager.config.forumModules.get(0).id);
			AccountFragment fragment = new AccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, fragment).commit();
		}
	}
}
