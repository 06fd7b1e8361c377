/*
 * Copies one HTTP resource to a local file on the calling thread and blocks until done.
 * startDownload checks the response code and Content-Length, reports the total size once, then
 * writes 1024-byte chunks, updating the byte count and percentage and notifying the change
 * listener after each chunk. Callers poll the status through the getters. isFinished becomes true
 * on every path, and isSuccess becomes false after a bad response, an exception, a missing url or
 * path, or a stop requested through stopDownload from another thread.
 */
package com.fennorix.coran.net;

import com.fennorix.coran.utils.Funcs;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager
{
    /**
     * Telechargement bloquant, a lancer dans un autre thread que l'UI (AsyncTask par exemple)
     */

    private final File mFilePath;
    private final URL mFileUrl;
    /**
     * mIsSuccess starts true and is only ever cleared, so it means something only once isFinished
     * returns true.
     */
    private Boolean mIsFinished;
    private Boolean mIsSuccess;
    private String mErrorMessage;
    /**
     * Volatile so that a stopDownload call from another thread is seen by the copy loop.
     */
    private volatile Boolean mMustStop;
    private Integer mTotalSize;
    private Integer mCurrentSize;
    private Integer mPercentProgress;
    private int mResponseCode;
    
    private static final String TAG="DownloadManager";
    
    public interface OnTotalSizeReceiver
    {
        public void onReceived(Integer totalsize);
    }
    public interface OnDataChangeReceiver
    {
        public void onChange(Integer currentSize, Integer percentProgress, Integer downloadNow);
    }
    
    private OnTotalSizeReceiver mOnTotalSizeReceiver;
    private OnDataChangeReceiver mOnDataChangeReceiver;
    
    public DownloadManager(URL pFileUrl, File pFilePath)
    {
        mFilePath = pFilePath;
        mFileUrl = pFileUrl;

        //On initialise les objets de statuts
        mIsFinished = false;
        mIsSuccess = true;
        mMustStop = false;
        mTotalSize = 0;
        mCurrentSize = 0;
        mPercentProgress = 0;
    }

    public Integer getPercentProgress()
    {
        return mPercentProgress;
    }
    public Integer getCurrentSize()
    {
        return mCurrentSize;
    }

    public Boolean isFinished()
    {
        return mIsFinished;
    }

    public Boolean isSuccess()
    {
        return mIsSuccess;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    public String getFileName()
    {
        return mFilePath.toString();
    }

    public void stopDownload()
    {
        mMustStop = true;
    }
    
    public int getResponseCode()
    {
        return mResponseCode;
    }

    /**
     * Procedure de telechargement
     */
    public void startDownload()
    {
    	Funcs.d(TAG, "STARTDOWNLOAD()");
        if ((mFileUrl != null) && (mFilePath != null))
        {
            //On cree les repertoires source si ils n'existe pas
            File fileNameFile = new File(mFilePath.getParent());
            fileNameFile.mkdirs();
            
            HttpURLConnection urlConnection=null;
            InputStream stInput = null;
            FileOutputStream fosOutput = null;
            
            try
            {
                //On recupere la connection
                urlConnection = (HttpURLConnection)mFileUrl.openConnection();
                
                urlConnection.setRequestProperty ("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; fr; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3 (.NET CLR 3.5.30729)");
                
                mResponseCode = urlConnection.getResponseCode();
                // Integer division keeps the hundreds digit: 200 or 206 gives 2 and passes, while
                // 404 gives 4 and goes to the catch below.
                if(mResponseCode/100!=2)
                {
                	throw new Exception("Response Code : "+urlConnection.getResponseCode());
                }
                
                //Recupere la taille totale
                mTotalSize = urlConnection.getContentLength();
                // getContentLength gives -1 when the length is unknown. A positive length is
                // required because it is the divisor of the percentage.
                if(mTotalSize<=0)
                	throw new Exception("Content-Lenth = "+mTotalSize);

                // The total-size listener is optional and is called once, before any data is read.
                if(mOnTotalSizeReceiver!=null)
                    mOnTotalSizeReceiver.onReceived(mTotalSize);
                
                stInput = urlConnection.getInputStream();
                fosOutput= new FileOutputStream(mFilePath.toString());
                
                //On initialise le buffer
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                //On telecharge tant que l'on recoit des bits
                while ( ((bufferLength = stInput.read(buffer)) != -1) && (mMustStop == false))
                {
                    fosOutput.write(buffer, 0, bufferLength);
                    
                    //On ajoute à la position courante la quantite d'octets recus
                    mCurrentSize += bufferLength;

                    //On recalcule le pourcentage
                    Long percentageProgress = (long)(mCurrentSize) * 100  / mTotalSize;
                    mPercentProgress = percentageProgress.intValue();

                    // downloadNow is the size of this chunk alone, while currentSize is the
                    // running total.
                    mOnDataChangeReceiver.onChange(mCurrentSize,mPercentProgress, bufferLength);
                }
                Funcs.d(TAG,"END DOWNLOAD WHILE");

                //Si stoper on supprime le fichier et on le signale
                if (mMustStop)
                {
                    mIsSuccess = false;
                    mErrorMessage = "Téléchargement annulé";
                    // A cancelled download leaves no partial file behind.
                    mFilePath.delete();
                }
                
                
            }
            catch (Exception e)
            {
                mIsSuccess = false;
                mErrorMessage = "Exception : " + e.getMessage();
                Funcs.d(TAG, mErrorMessage);
            }
            finally
            {
                 //On a fini le telechargement
                mIsFinished = true;
                // Set to 100 on every path that reaches here, failed or not, so progress alone
                // does not show success.
                mPercentProgress = 100;
                closeQuietly(fosOutput);
                closeQuietly(stInput);
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
                
                Funcs.d(TAG,"END DOWNLOAD FINALY");
            }

        }
        else
        {
            // No connection is opened and no listener is called when the url or the path is
            // missing.
            mIsSuccess = false;
            mIsFinished = true;
            mErrorMessage = "url or path is null";
        }
    }
    
    /** Closes a stream of the download; a failure to close is only logged. */
    static void closeQuietly(Closeable pStream)
    {
        try
        {
            // Null is skipped because a stream stays null when an earlier step throws before it is
            // opened.
            if (pStream != null)
                pStream.close();
        }
        catch (IOException e)
        {
            Funcs.d(TAG, "Exception : " + e.getMessage());
        }
    }

    public void setOnTotalSizeReceiver(OnTotalSizeReceiver pOnTotalSizeReceiver)
    {
        mOnTotalSizeReceiver= pOnTotalSizeReceiver;
    }
    public void setOnDataChangeReceiver(OnDataChangeReceiver pOnDataChangeReceiver)
    {
        mOnDataChangeReceiver= pOnDataChangeReceiver;
    }

}
