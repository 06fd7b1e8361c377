/*
 * Reads the Sourates table. A lazily created shared instance opens the database once. Callers then
 * fetch one row by id as a Sourate object, or get raw cursors over all rows or over rows whose
 * localized or Arabic name contains a text. Every query selects the same ALL_FIELDS columns in the
 * same order.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.utils.Defines;

public class SouratesDbAdapter extends BaseDbAdapter
{
  // Table et Cle et Types
  public static final String TABLE = "Sourates";
  public static final String KEY_ID = "_id";
  public static final String KEY_REVELATION_ORDER = "RevelationOrder";
  public static final String KEY_VERSET = "Verset";
  public static final String KEY_NAME = "Name";
  public static final String KEY_ARABE_NAME = "ArabeName";
  public static final String KEY_ENGLISH_NAME = "EnglishName";
  public static final String KEY_NB_AYATS = "NbAyats";
  public static final String KEY_ORIGIN = "RevelationPlace";
  
  //	 Liste des champs
  private static String[] ALL_FIELDS={KEY_ID, KEY_REVELATION_ORDER, KEY_VERSET, KEY_NAME, KEY_ARABE_NAME, KEY_ENGLISH_NAME, KEY_NB_AYATS, KEY_ORIGIN };
  
  protected static SouratesDbAdapter INSTANCE=null;
  

  /**
   * Creates and opens the adapter on the first call only; later calls return that same instance
   * and ignore pContext.
   */
  public static SouratesDbAdapter getInstance(Context pContext)
  {
      if(INSTANCE== null)
      {
          INSTANCE= new SouratesDbAdapter(pContext);
          INSTANCE.open();
      }
      return INSTANCE;
  }
  

  //-------------------------------------
  // Operations CRUD
  //-------------------------------------
      
  public SouratesDbAdapter(Context pContext)
  {
      super(pContext);
  }
  
  
  public String getNameField()
  {
     // French selects the Name column and any other language selects EnglishName;
     // getAllForSuggestion searches whichever column this returns.
     return (Defines.isFrenchLanguage(mContext)==true)? KEY_NAME : KEY_ENGLISH_NAME;
  }
  
  
  /**
   * Returns null when no row has this id. The cursor is always closed here, unlike the
   * cursor-returning methods, whose callers must close what they receive.
   */
  public Sourate getInstanceById(Integer pId)
  {
   Sourate obj=null;
   
    Cursor c=getCursorById(pId) ;
    try
    {
      if (c.moveToFirst())
      {
  	 obj=Sourate.buildFromCursor(c); 
      }

    }
    finally
    {
      c.close();
    }    
      return obj;
 }
  
// Retourne un curseur pour une sourate donnée
  public Cursor getCursorById(Integer pId)
  {
   String stringFiltre=KEY_ID+"=?";

   String[] strSelArgs={ pId.toString() };   
   
    Cursor c=mDb.query(TABLE , ALL_FIELDS ,stringFiltre, strSelArgs, null, null, null, null) ;
	
	return c; 
  }
  
  
// Retourne tout sous formes d'un curseur
  public Cursor getAll(String pOrder)
  {
    // A null order falls back to sorting by _id.
    if(pOrder==null)
        pOrder=KEY_ID;
    Cursor c=mDb.query(TABLE, ALL_FIELDS , null, null, null, null, pOrder);
    
    return c; 
  }

  // Liste des sourates   
  public Cursor getAllForSuggestion(String pText, String pOrder)
  {
      if(pOrder==null)
          pOrder=KEY_ID;
      // pText must not be null. For example "  Bac " becomes "%bac%", which matches any name
      // containing it, and the same pattern fills both placeholders so either name column may
      // match.
      String searchString ="%"+pText.toLowerCase().trim()+"%" ;
      
      String stringFiltre=getNameField()+ " LIKE ? OR "+KEY_ARABE_NAME+" LIKE ?" ;
      String[] strSelArgs={searchString, searchString};   
      
       
      Cursor c=mDb.query(TABLE , ALL_FIELDS, stringFiltre , strSelArgs, null, null, pOrder, null) ;
      
      return c; 

  }
  
}
