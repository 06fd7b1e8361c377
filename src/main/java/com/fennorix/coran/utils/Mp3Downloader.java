/*
 * Downloads an MP3 from a URL to a file path as a background task, with progress shown in a
 * horizontal progress dialog. The constructor builds the dialog and the DownloadManager, and the
 * size callback sets the dialog's maximum. doInBackground relays each byte count through
 * publishProgress to onProgressUpdate, and onPostExecute closes the dialog and reports the
 * outcome. Cancelling the dialog cancels the task, which stops the download in onCancelled.
 */
package com.fennorix.coran.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fennorix.coran.R;
import com.fennorix.coran.net.DownloadManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Mp3Downloader extends MyAsyncTask<Void, Integer, Void> {
	/**
	 * Called only after a successful download, so the caller can refresh its views.
	 */
	public static interface onRefreshUI {
		public abstract void refresh();
	}
	
	private final DownloadManager mDownloadManager;
	private ProgressDialog mDialog;
	
	private final String mUrl, mPath;
	private final Context mContext;
	private onRefreshUI mRefreshUICallBack;
	
	public Mp3Downloader(Context pContext, String pUrl, String pPath) throws MalformedURLException {
		mUrl = pUrl;
		mPath = pPath;
		mContext = pContext;
		
		// The dialog must exist before the size receiver below writes its maximum, and mContext is
		// set first because the dialog needs it. A malformed URL throws after the dialog is built
		// but before it is shown.
		showProgressDialog();
		
		mDownloadManager = new DownloadManager(new URL(mUrl), new File(mPath));
		mDownloadManager.setOnTotalSizeReceiver(new DownloadManager.OnTotalSizeReceiver() {
			public void onReceived(Integer pTotalSize) {
				mDialog.setMax(pTotalSize);
			}
		});
	}
	
	public void setOnRefreshUI(onRefreshUI pCallBack) {
		mRefreshUICallBack = pCallBack;
	}
	
	public void dismissProgressDialog() {
		if (mDialog != null) mDialog.dismiss();
	}
	
	public void showProgressDialog() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setCancelable(true);
		mDialog.setTitle(R.string.dl_in_progress_title);
		// The max stays 0 until the total size arrives.
		mDialog.setMax(0);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
		    // Cancelling the dialog, for example with the back key, cancels the task and so the
		    // download.
		    public void onCancel(DialogInterface pDialog) { cancel(true); } 
		});
	}
	
    @Override
    protected void onPreExecute() {
    	mDialog.show();
    }

	@Override
	protected Void doInBackground(Void... pParams) {
		mDownloadManager.setOnDataChangeReceiver(new DownloadManager.OnDataChangeReceiver() {
			public void onChange(Integer pCurrentSize, Integer pCurrentPercent, Integer pIncrementSize) {
				// Publishes the byte count rather than the percentage, to match the maximum in
				// bytes.
				publishProgress(pCurrentSize);
			}
		});
		
		mDownloadManager.startDownload();
		return null;
	}
    
    @Override
    protected void onProgressUpdate(Integer... pValues) {
        mDialog.setProgress(pValues[0]);
    }

    @Override
    protected void onPostExecute(Void pResult) {
    	dismissProgressDialog();
    	
    	if(mDownloadManager.isSuccess()) {
	    	Funcs.showToast(mContext, mContext.getString(R.string.dl_mp3_success));
	    	if(mRefreshUICallBack != null) mRefreshUICallBack.refresh();
    	} else {
    		// A 403 response ends with no message; any other failure shows the failure text
    		// followed by the manager's error message.
    		if(mDownloadManager.getResponseCode() != HttpURLConnection.HTTP_FORBIDDEN) {
    			Funcs.showToast(mContext, mContext.getString(R.string.dl_mp3_fail) + mDownloadManager.getErrorMessage());
    		}
    	}
    }
    
    @Override
    protected void onCancelled() {
    	mDownloadManager.stopDownload();
    }
}
