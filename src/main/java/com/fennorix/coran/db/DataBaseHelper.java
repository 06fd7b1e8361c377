package com.fennorix.coran.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.fennorix.coran.bo.BackupInfos;
import com.fennorix.coran.utils.Defines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

	//The Android's default system path of your application database, replaced by the folder
	//SQLiteOpenHelper really uses as soon as a helper is built.
	public static String DB_PATH = Environment.getDataDirectory()+"/data/com.fennorix.coran/databases/";
	
	/**
	 * Set to true only after onUpgrade has exported the existing data without error.
	 */
	public static Boolean MUST_UPGRADE_DB = false;

	private final Context mContext;
	
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		DB_PATH = context.getDatabasePath(name).getParent() + "/";
		this.mContext = context;
	}

	/**
	 * Empty, so no schema is ever created here. The tables must already be in the file copied by
	 * copyDataBase.
	 */
	@Override
	public void onCreate(SQLiteDatabase pDb) {
	}

	/**
	 * Same file the adapters open under the name "texts.db".
	 */
	private static File getDbFile () {
		File f = new File(DB_PATH+Defines.DATABASE_NAME);
		return f;
	}
	
    public static boolean isDataBaseExist() {
        return getDbFile().exists();
    }
    
    public static boolean deleteDb() {
    	return getDbFile().delete();
    }
	
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * */
	public static void copyDataBase(Context pContext) throws IOException{
 
		//Open your local db as the input stream
		InputStream myInput = pContext.getAssets().open(Defines.DATABASE_P1);

		// Path to the just created empty db
		File finalDbPath = new File(DB_PATH+Defines.DATABASE_NAME);

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(finalDbPath);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so "> 0" ends the loop there.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myInput.close();

		// Writes to the same output stream, so the final file is these assets joined in exactly
		// this order. Reordering or dropping one changes the resulting file.
		myInput = pContext.getAssets().open(Defines.DATABASE_P2);
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myInput.close();
		
		myInput = pContext.getAssets().open(Defines.DATABASE_P3);
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myInput.close();
		
		myInput = pContext.getAssets().open(Defines.DATABASE_P4);
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myInput.close();
		
		myInput = pContext.getAssets().open(Defines.DATABASE_P5);
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myInput.close();
		
		myInput = pContext.getAssets().open(Defines.DATABASE_P6);
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myInput.close();

		myOutput.close();

	}
	
	/**
	 * Copies the live database byte by byte to textsCopy.db on external storage. Any failure is
	 * only printed.
	 */
	public static void dbToSD() {
	    try {
	        final String inFileName = DataBaseHelper.DB_PATH + Defines.DATABASE_NAME;
	        File dbFile = new File(inFileName);
	        File file = new File(Environment.getExternalStorageDirectory() + "/textsCopy.db");
	    
	        // byte streams, so the binary database file is copied unchanged
	        FileInputStream inStream = new FileInputStream(dbFile);
	        FileOutputStream outStream = new FileOutputStream(file);

	        int c;
	        while( (c=inStream.read()) != -1){
	            outStream.write(c);
	        }
	        inStream.close();
	        outStream.close();

	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Leaves the schema as it is. It reads the current data into BackupInfos and exports it. On
	 * success MUST_UPGRADE_DB becomes true; on failure the flag keeps its value and the error is
	 * only printed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase pDb, int oldVersion, int newVersion) {

		BackupInfos bm = new BackupInfos(mContext);
		bm.getAllInfos(pDb);
		try {
			bm.exportToXml(null);
			DataBaseHelper.MUST_UPGRADE_DB = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
