/*
 * Works out download file names and where they go inside the app's external downloads folder.
 */
package com.wellaren.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

public class FileManager {

	private final File downloadFolder;

	public FileManager(Context context) {
		downloadFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
	}

	public void prepareDownloadFolder() {
		// Call this before a download is saved there; a folder that already exists is left as it
		// is.
		downloadFolder.mkdirs();
	}

	public String getFileName(String contentDisposition, String url, String mimeType) {
		// The argument order differs from this method's. A Content-Disposition of attachment;
		// filename="map.pdf" gives map.pdf.
		return URLUtil.guessFileName(url, contentDisposition, mimeType);
	}

	public Uri getDownloadUri(String fileName) {
		return Uri.fromFile(new File(downloadFolder, fileName));
	}
}
