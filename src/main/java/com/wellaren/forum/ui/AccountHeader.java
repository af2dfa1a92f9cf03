/*
 * Header of the account card: a title and an avatar fetched from a URL. The caller sets title and
 * avatarUrl before the view is built. The view is returned at once, and the avatar fills in when
 * its download ends.
 */
package com.wellaren.forum.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bangkok.guide.R;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLogger;

import java.net.URL;

final class AccountHeader extends it.gmariotti.cardslib.library.a.e_2 {

	String title, avatarUrl;

	AccountHeader(ForumAccountCard card, Context context) {
		super(context);
	}

	@Override
	public View a(ViewGroup parent) {
		// Not attached here; the caller adds the returned view.
		View view = LayoutInflater.from(context).inflate(R.layout.forum_account_header, parent, false);
		((TextView) view.findViewById(R.id.title)).setText(title);
		final ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		if (avatarUrl != null) {
			new BaseAsyncTask() {
				@Override
				protected Object doInBackground() {
					try {
						// Runs off the main thread. decodeStream gives null for data that is not
						// an image, and any error is logged and also yields null.
						return BitmapFactory.decodeStream(new URL(avatarUrl).openStream());
					} catch (Exception ex) {
						ErrorLogger.log(ex);
						return null;
					}
				}

				@Override
				protected void onPostExecute(Object bitmap) {
					// On null the avatar keeps the image from the layout.
					if (bitmap != null) {
						avatar.setImageBitmap((Bitmap) bitmap);
					}
				}
			}.execute();
		}
		return view;
	}
}
