package com.fennorix.coran.db.abstracts;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.db.BaseDbAdapter;

/**
 * Holds the queries shared by tables with these five columns. Subclasses supply the table through
 * getTableName().
 */
public abstract class PartDbAdapter extends BaseDbAdapter
{
  // Table et Cle et Types
  public static final String TABLE_DIMI = "Ma";
  public static final String KEY_ID = "_id";
  public static final String KEY_SOURATE_IDX_START = "SourateIdxStart";
  public static final String KEY_SOURATE_IDX_END = "SourateIdxEnd";
  public static final String KEY_AYAT_IDX_START = "AyatIdxStart";
  public static final String KEY_AYAT_IDX_END = "AyatIdxEnd";
  
//	 Liste des champs
  private static String[] ALL_FIELDS={KEY_ID, KEY_SOURATE_IDX_START, KEY_SOURATE_IDX_END, KEY_AYAT_IDX_START, KEY_AYAT_IDX_END };
  
  
  // doit etre redefinie dans les classes filles
  protected abstract String getTableName();

  
  //-------------------------------------
  // Operations CRUD
  //-------------------------------------
  
  protected PartDbAdapter(Context pContext)
  {
      super(pContext);
  }
  
  
  // Retourne tout sous formes d'un curseur
  public Cursor getAll()
  {
      // Returns all rows ordered by _id. The caller closes the cursor.
      Cursor c=mDb.query(getTableName(), ALL_FIELDS, null, null, null, null, KEY_ID) ;
     
    return c; 
  }
  
 
// Retourne un curseur pour une partie donnée
 public Cursor getCursorById(Integer pId)
 {
   Cursor c=null;

   // A null pId throws NullPointerException.
   String[] strSelArgs={ pId.toString() };    
    
   c=mDb.query(getTableName(), ALL_FIELDS ,KEY_ID+"=?", strSelArgs, null, null, null, null) ;
   
   return c;
 }



  
}
