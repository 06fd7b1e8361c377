package com.fennorix.coran.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.db.SouratesDbAdapter;
import com.fennorix.coran.net.DownloadManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the MP3 of every sourate for one recitation in turn, skipping those whose file already
 * has a size.
 */
public class Mp3sDownloader extends MyAsyncTask<Void, Integer, Void>{
	private final static String TAG = "Mp3sDownloader";
	
	/************** REQUIRED PARAMS ******************/
	private final Context mContext;
	private final RecitationInfos mRecitationsInfos;
	// Sourate to download
	private final ArrayList<Sourate> mSourates;
	
	
	/**************** PRIVATE ****************/
	private ProgressDialog mDialog;
	private DownloadManager mDownloadManager;
	private onRefreshUI mRefreshUICallBack;
	private Long mCurrentSizeDownloaded = 0L;
	private volatile Boolean mIsCanceled = false;
	private String mCurrentErrorMessage = "";
	
	
	/** Initialise la liste des sourate et l'initialise le progress dialog **/
	public Mp3sDownloader(Context pContext, RecitationInfos pRecitationsInfos){
		this.mContext = pContext;
		this.mRecitationsInfos = pRecitationsInfos;
		// liste des sourates
		this.mSourates = Sourate.getArrayAll(mContext, SouratesDbAdapter.KEY_ID);
		// On initialise le "dialog"
		showProgressDialog();
	}
	
	/** Set le callback **/
	public void setOnRefreshUI(onRefreshUI pCallBack){
		this.mRefreshUICallBack = pCallBack;
	}
	
	/*****************************************/
	/** -------------- Operations --------------- **/
	/*****************************************/
	/** Affiche le dialog de progression */
	public void showProgressDialog(){
		mDialog = new ProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setCancelable(true);
		mDialog.setTitle(R.string.dl_in_progress_title);
		// La progression avance par tranches de 1000 octets
		mDialog.setMax(mRecitationsInfos.size.intValue() * 1000);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface pDialog) {
				// Cancelling the dialog cancels the task, which leads to onCancelled.
				Mp3sDownloader.this.cancel(true);
			}
		});
	}
	
	public void dismissProgressDialog(){
		if(mDialog != null) mDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		// On affiche le dialog
		mDialog.show();
	}

	@Override
	protected Void doInBackground(Void... pParams) {
		// On parcours les sourates du récits / On skip celle qui sont déja DL
		for(Sourate sourate : mSourates){
			// Checked once per sourate; a transfer already running is stopped by onCancelled.
			if(mIsCanceled) break;
			
			// On lance le DL de la sourate s'il ne l'a pas deja été.
			Funcs.d(TAG, "DL S" + sourate.getLongId() + "...");
			
			// -- Si la sourate a deja été téléchargée on skip
			long size = sourate.getMp3Size(mContext, mRecitationsInfos);
			if(size > 0){
				Funcs.d(TAG, "DL S"+sourate.getLongId()+" deja telechargée on skip.");
				// Files already on disk still advance the bar, so the bar covers the whole
				// recitation.
				mCurrentSizeDownloaded += size;
				publishProgress((int) (mCurrentSizeDownloaded / 1000));
				continue;
			}else{
				Funcs.d(TAG, "DL S"+sourate.getLongId()+" lancement du telechargement...");
			}
			// -- Si elle n'a pas encore été telechargée on télécharge ! :)
			
			// On récupère l'url du MP3
			URL remoteUrl = null;
			try {
				remoteUrl = new URL(sourate.getMp3Url(mRecitationsInfos));
				Funcs.d(TAG, "DL S"+sourate.getLongId()+" URL : " + remoteUrl.toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad URL skips the sourate with no toast and no progress.
				continue;
			}
			
			// On récupère le PATH du Mp3
			File localPath = new File(sourate.getMp3FilePath(mContext, mRecitationsInfos));
			Funcs.d(TAG, "DL S"+sourate.getLongId()+" PAth : " + localPath.toString());
			
			// On crée le DM
			mDownloadManager = new DownloadManager(remoteUrl, localPath);
			// On update l'UI quand les data sont modifiés
			mDownloadManager.setOnDataChangeReceiver(new DownloadManager.OnDataChangeReceiver() {
				@Override
				public void onChange(Integer pCurrentSize, Integer pCurrentPercent, Integer pIncrementSize) {
					// On incremente la taille téléchargé
					mCurrentSizeDownloaded += pIncrementSize;
					// Update la progressBar, en tranches de 1000 octets
					publishProgress((int) (mCurrentSizeDownloaded / 1000));
				}
			});
			// On lance le DL
			mDownloadManager.startDownload();
			
			// On regarde si le téléchargement a fonctionné ou non
			if(mDownloadManager.isSuccess()){
				Funcs.d(TAG, "DL S"+sourate.getLongId()+" success !");
				// A null first value tells onProgressUpdate to leave the bar alone. The second
				// value is the status (1 success, 0 failure) and the third is the sourate id shown
				// in the toast.
				publishProgress((Integer)null, 1, sourate.getId());
			}else{
				Funcs.d(TAG, "DL S"+sourate.getLongId()+" failed : " + mDownloadManager.getErrorMessage());
				// Kept in a field because the failure toast reads it later on the UI thread.
				mCurrentErrorMessage = mDownloadManager.getErrorMessage();
				publishProgress((Integer)null, 0, sourate.getId());
				// Waits 3 s after a failure before the next sourate. An interruption is swallowed,
				// so the loop only stops at the mIsCanceled check.
				try {Thread.sleep(3000);} catch (InterruptedException e) {}
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... pValues) {
		// On update le progressDialog
		if(pValues[0] != null){
			mDialog.setProgress(pValues[0]);
		}
		
		// Si La sourate a correctement été téléchargé ou non
		if(pValues.length > 1 && pValues[1] != null){
			/* ---- SUCCESs ET FAIL ---- */
			if(pValues[1] == 1){// si success
				Funcs.showToast(mContext, String.format(mContext.getString(R.string.dls_sourate_done), pValues[2]));
			}else{// SI ARREUR ON LAFFICHE :)
				Funcs.showToast(mContext, String.format(mContext.getString(R.string.dls_sourate_error), pValues[2])+" : " + mCurrentErrorMessage);
			}
			/* On rafraichis l'ui */
			if(mRefreshUICallBack != null) mRefreshUICallBack.refresh();
		}
	}

	@Override
	protected void onPostExecute(Void pResult) {
		this.dismissProgressDialog();
		// AsyncTask does not call this after a cancel, so this toast only appears when the loop
		// ends normally.
		Funcs.showToast(mContext, mContext.getString(R.string.dls_all_done));
		if(mRefreshUICallBack != null) mRefreshUICallBack.refresh();
	}
	
	@Override
	protected void onCancelled() {
		mIsCanceled = true;
		if(mDownloadManager != null) mDownloadManager.stopDownload();
	}
	
	
	/*****************************************/
	/** --------------- INTERFACES ---------------- **/
	/*****************************************/
	/** Callback appelé pour rafraîchir l'UI */
    public interface onRefreshUI {
        public void refresh();
    }
}
