package com.fennorix.coran.utils;

import android.os.AsyncTask;

/**
 * AsyncTask contract run on the platform's thread pool, so that each task gets its own background
 * thread: the progress loops of playback never hold back a download or an export.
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

		@Override
		protected void onCancelled() {
			MyAsyncTask.this.onCancelled();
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
		return mTask.cancel(pMayInterruptIfRunning);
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
