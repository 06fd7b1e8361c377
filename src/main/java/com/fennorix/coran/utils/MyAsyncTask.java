package com.fennorix.coran.utils;

import android.os.AsyncTask;

/**
 * AsyncTask contract run on the platform's thread pool, so that each task gets its own background
 * thread: the progress loops of playback never hold back a download or an export. As on Android
 * 1.6-2.x, cancel runs onCancelled at once, while doInBackground may still be running.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

	private final Task mTask = new Task();

	private class Task extends AsyncTask<Params, Progress, Result> {
		@Override
		protected void onPreExecute() {
			MyAsyncTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... pParams) {
			return MyAsyncTask.this.doInBackground(pParams);
		}

		@Override
		protected void onProgressUpdate(Progress... pValues) {
			MyAsyncTask.this.onProgressUpdate(pValues);
		}

		@Override
		protected void onPostExecute(Result pResult) {
			MyAsyncTask.this.onPostExecute(pResult);
		}

		void publish(Progress... pValues) {
			publishProgress(pValues);
		}
	}

	@SafeVarargs
	public final MyAsyncTask<Params, Progress, Result> execute(Params... pParams) {
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pParams);
		return this;
	}

	public final boolean cancel(boolean pMayInterruptIfRunning) {
		final boolean cancelled = mTask.cancel(pMayInterruptIfRunning);
		if (cancelled) {
			onCancelled();
		}
		return cancelled;
	}

	@SafeVarargs
	protected final void publishProgress(Progress... pValues) {
		mTask.publish(pValues);
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... pParams);

	protected void onProgressUpdate(Progress... pValues) {
	}

	protected void onPostExecute(Result pResult) {
	}

	protected void onCancelled() {
	}
}
