/*
 * Renders the account screen that the app opens with, against the local forum server, and saves it
 * as a PNG under target.
 */
package com.wellaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wellaren.forum.ui.ForumScreensTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app beside the forum stand-in and saves its screen: mvn test -Dtest=StartApp#saveScreen */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ForumScreensTest {

	@Test
	public void saveScreen() throws Exception {
		// No fragment is given, so the screen shows the account card that MainActivity adds.
		View screen = start(null, null, null).getActivity().getWindow().getDecorView();
		// Native graphics mode makes drawing into this bitmap produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/account-screen.png"));
	}
}
