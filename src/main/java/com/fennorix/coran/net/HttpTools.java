package com.fennorix.coran.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTools
{
    /**
     * The caller owns the returned stream and must close it. The connection is not disconnected
     * here.
     */
    public static InputStream httpGet(String pUrl) throws IOException
    {
    	
    	URL url = new URL(pUrl);
	    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	    
	    urlConnection.setRequestMethod("GET");
	    urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
	    urlConnection.setUseCaches(false);
	    
	    urlConnection.setDoOutput(false); // Pas de corps : la requete reste un GET
	    urlConnection.setDoInput(true); // Permet de lire le retour de la requete
	    InputStream inputStream = urlConnection.getInputStream();
	    
    	return inputStream ;
    }
    
    /**
     * Unlike DownloadManager, there is no progress, no cancel and no Content-Length check.
     */
    public static void downloadFile(URL pUrl, File pFile) throws Exception
    {
	    	if (pUrl==null)
	    		throw(new Exception("pUrl is Null"));
	    	
	    	//On crée les répertoires source si ils n'existe pas
	    	File fileNameFile = new File(pFile.getParent());
	    	if (fileNameFile.exists() == false)
	    	{
	    		fileNameFile.mkdirs();
	    	}
	    	
	    	//On initialise la connection
		    HttpURLConnection urlConnection = (HttpURLConnection)pUrl.openConnection();
		    InputStream stInput = null;
		    FileOutputStream fosOutput = null;
		    try
		    {
			    urlConnection.setUseCaches(false);
			    // A status outside 2xx fails before the output file is created.
			    if(urlConnection.getResponseCode()/100!=2)
			    	throw new Exception("Response Code : "+urlConnection.getResponseCode());
		    
			    stInput = urlConnection.getInputStream();
			    fosOutput= new FileOutputStream(pFile.toString());
	    	
			    //On initialise le buffer
			    byte[] buffer = new byte[1024];
			    int bufferLength = 0;
	    	    	
			    //On télécharge tant que l'on reçoit des bits
			    while ( (bufferLength = stInput.read(buffer)) != -1)
			    {
			    	fosOutput.write(buffer, 0, bufferLength);
			    	// Flushes after every chunk of up to 1024 bytes.
			    	fosOutput.flush();
			    }
		    }
		    finally
		    {
			    // Streams and connection are released whether the copy ends or fails.
			    DownloadManager.closeQuietly(fosOutput);
			    DownloadManager.closeQuietly(stInput);
			    urlConnection.disconnect();
		    }
    	}
}
