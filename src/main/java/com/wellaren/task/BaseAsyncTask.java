/*
 * AsyncTask without parameters or progress; subclasses write a doInBackground with no arguments
 * and cast the Object result in onPostExecute.
 */
package com.wellaren.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Object> {

	@Override
	protected final Object doInBackground(Void... params) {
		return doInBackground();
	}

	protected abstract Object doInBackground();
}
