/*
 * Turns downloads started in the message WebView into system DownloadManager requests. Below
 * Gingerbread, where DownloadManager does not exist, it hands the URL to whatever app can view it.
 * Otherwise it prepares the download folder, builds a file name from the content disposition, URL
 * and MIME type, and enqueues a request. The request notifies on completion, follows the
 * Wi-Fi-only preference and refuses roaming, and a toast then shows the file name.
 */
package com.wellaren.forum.ui;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.bangkok.guide.R;

final class WebDownloadListener implements DownloadListener {

	final ForumMessageFragment fragment;

	WebDownloadListener(
			ForumMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimeType, long contentLength) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// Super old device, let the device handle it
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			fragment.startActivity(intent);
		} else {
			// Newer device, can handle the download
			fragment.appContext.fileManager.prepareDownloadFolder();

			DownloadManager dm = (DownloadManager) fragment.appContext
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Request request = new Request(Uri.parse(url));

			String fileName = fragment.appContext.fileManager.getFileName(contentDisposition, url,
					mimeType);
			request.setDestinationUri(fragment.appContext.fileManager
					.getDownloadUri(fileName));

			// setNotificationVisibility exists from Honeycomb on; older devices use the
			// running-notification flag instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
			}

			// With the Wi-Fi-only preference set, the download waits for Wi-Fi; otherwise mobile
			// data is allowed as well.
			if (fragment.appContext.preferences.isWifiOnly()) {
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
			} else {
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI
						| Request.NETWORK_MOBILE);
			}

			// Roaming is refused in both network cases.
			request.setAllowedOverRoaming(false);
			request.setTitle(fileName);
			request.setDescription(url);
			request.setMimeType(mimeType);
			dm.enqueue(request);
			Toast.makeText(
					fragment.appContext,
					fragment.getString(R.string.downloading)
							+ ": " + fileName, Toast.LENGTH_LONG).show();
		}
	}
}
