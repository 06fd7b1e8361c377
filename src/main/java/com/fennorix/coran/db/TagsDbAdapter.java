package com.fennorix.coran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.LinkAyatTag;
import com.fennorix.coran.bo.Tag;
import com.fennorix.coran.utils.Funcs;

public class TagsDbAdapter extends BaseDbAdapter
{
  // Table et Cle et Types
  public static final String TABLE = "Tags";
  public static final String TABLE_DIMI = "t";
  public static final String KEY_ID = "_id";
  public static final String KEY_NAME = "Name";
  public static final String KEY_NB_AYATS = "NbAyats";
  
//	 Liste des champs
  private static String[] ALL_FIELDS={ KEY_ID, KEY_NAME, KEY_NB_AYATS };
  
  protected static TagsDbAdapter INSTANCE=null;
  
  
  /*****************************
   * Accesseur STATIC
   *****************************/
  
  public static TagsDbAdapter getInstance(Context pContext)
  {
      if(INSTANCE== null)
      {
          INSTANCE= new TagsDbAdapter(pContext);
          INSTANCE.open();
      }
      return INSTANCE;
  }
  
  /**
   * Wraps the given database without calling open(). The adapter is not stored in INSTANCE.
   */
  public static TagsDbAdapter getInstanceWithDb(Context pContext, SQLiteDatabase pDb)
  {
          TagsDbAdapter tagDbAdapter= new TagsDbAdapter(pContext);
          tagDbAdapter.mDb=pDb;
          return tagDbAdapter;
  }


  public static String[] getAllFields()
  {
      // The column is qualified with the alias "t", so it only works in queries that alias Tags as
      // t, as getTagsByAyat does.
      return new String[]{ TABLE_DIMI+"."+KEY_NAME };
   
  }  
  /*****************************
   * Fabrique
   *****************************/  
  public TagsDbAdapter(Context pContext)
  {
      super(pContext);
  }

  /*****************************
   * Methodes d'instances
   *****************************/

  public Tag getTagByName(String pName)
  {
     Tag tag=null;
     Cursor crs=null;
     try
     {

      // The name is looked up as insertInBDD stores it, as typed.
      // Returns the first match by name, or null.
      crs=mDb.query(TABLE, ALL_FIELDS , KEY_NAME+"=?", new String[]{ pName }, null, null, KEY_NAME);
      if ( crs.moveToFirst() )
         tag=Tag.buildFromCursor(crs);
     } finally
     {
         if (crs!=null) // Anti plantage
            crs.close();
     }


     return tag;
  }
  
  public Tag getTagByNameWithDb(String pName, SQLiteDatabase pDb)
  {
     Tag tag=null;
     Cursor crs=null;
     try
     {

      crs=pDb.query(TABLE, ALL_FIELDS , KEY_NAME+"=?", new String[]{ pName.toLowerCase() }, null, null, KEY_NAME);
      if ( crs.moveToFirst() )
         tag=Tag.buildFromCursor(crs);
     } finally
     {
         if (crs!=null)
            crs.close();
     }


     return tag;
  }
  
  
  public Tag getTagById(Integer pTagId)
  {
     Tag tag=null;
     Cursor crs=null;
     try
     {
         crs=mDb.query(TABLE, ALL_FIELDS , KEY_ID+"=?", new String[]{ pTagId.toString() }, null, null, KEY_ID);
         if ( crs.moveToFirst() )
           tag=Tag.buildFromCursor(crs);
     }
     finally
     {
       if (crs!=null) // anti plantage
           crs.close();
     }


     return tag;
  }
  

// Ajoute les ayats, les tags, et les liens entre tags et ayats
  public void addTags(Ayat pAyat, String[] pTags)
  {
  
      // The old tags are read before their links are removed. They are recounted only after
      // removal, otherwise their counts would still include this ayat.
      String[] tagsToUpdate= pAyat.getTags(mContext);
      //supprime les tags qui etaient  associés à l'ayat
      pAyat.removeAllTags(mContext);
      updateTagsOccurrences(tagsToUpdate);
      
      String[] cleanTags = Funcs.cleanArrayTags(pTags);
      
      for(int i=0; i < cleanTags.length ; i++)
      {
         Tag t=Tag.getTagByName(mContext, cleanTags[i]);
         
         if (t == null)
         {
             // Creation du tag              
             t = new Tag();
             t.setName(cleanTags[i]);
             // The tag is reloaded by name to get the _id generated on insert, which the link
             // below needs.
             insertInBDD(t);              
             t =  Tag.getTagByName(mContext, cleanTags[i] );
         } 
         
         // Creation du lien entre tag et ayat
         LinkAyatTag lat= new LinkAyatTag();
         lat.setAyatId(pAyat.getId());
         lat.setTagId(t.getId());
         
         LinksDbAdapter.getInstance(mContext).insertInBDD(lat);
      }
      //mettre à jour c occurence des tag en fonction des ayats
      updateTagsOccurrences(cleanTags);
  }
  
  public void insertInBDD(Tag pTag)
  {
    ContentValues cv = pTag.buildContentValues();
    mDb.insert(TABLE, null, cv);
  }
  
  // mettre à jour c occurence des tag en fonction des ayats
  public void updateTagsOccurrences(String[] pTags)
  {
    // recalcul du nombre d'occurrence des tags
    
    String stringFiltre="";// Utile seulement si un filtre est précisé
    // pour ne pas tout mettre à jour dans la bd.
    
    if(pTags!= null)
    {
      // Builds one ? per tag; three tags give "?, ?, ?".
      String listTagsVars="";
      for(int i=0; i < pTags.length;i++)
      {
        if (listTagsVars.equals("")==false)
          listTagsVars+=", ";
        
        listTagsVars+="?";
      }
      
  
      stringFiltre="WHERE name IN ("+listTagsVars+")";
    }
    
    // A null array recounts every tag with no WHERE clause. An empty array runs no statement.
    if(pTags==null|| pTags.length > 0)
    {
      // NbAyats becomes the number of link rows that point at each tag's _id.
      String sqlQuery="UPDATE "+TABLE+" SET "+KEY_NB_AYATS+"= (SELECT COUNT(*) FROM LinksAyatTags WHERE IdTag = "+TABLE+"."+KEY_ID+") "+stringFiltre;
      String[] params =pTags;
      
  
      if(pTags==null)
        params=new String[0];
      
      mDb.execSQL(sqlQuery, params);
    }
  }
  
    

      
// Retourne tous les tags sans details sous formes d'un curseur
  public Cursor getAll()
  {
    // Lists only tags with at least one ayat, ordered by name. This relies on NbAyats being kept
    // current by updateTagsOccurrences.
    Cursor c=mDb.query(TABLE, ALL_FIELDS, "NbAyats > 0", null, null, null, KEY_NAME);
    

    
    return c; 
  }
  
// Retourne les tags pour un ayat donné sous formes d'un curseur
 public Cursor getTagsByAyat(Ayat pAyat)
 {  
     SQLiteQueryBuilder querybuilder     = new SQLiteQueryBuilder();
     // Joins ayat, link and tag so the tag names of one ayat can be read through the alias t.
     querybuilder.setTables("Ayates as a INNER JOIN LinksAyatTags as l ON a._id= l.IdAyat" +
                                  " INNER JOIN "+TABLE +" as t ON l.IdTag= t."+KEY_ID);
      

     Cursor c =querybuilder.query(mDb, getAllFields(), "a._id=? ", new String[]{  pAyat.getId().toString() }, null, null, TABLE_DIMI+"."+KEY_NAME);


    
     return c; 
  }
 
 
 public Cursor getBackupTags()
 {
      // Returns one row per link, holding the tag name and the ayat id.
      String sql="SELECT t.name, l.IdAyat FROM Tags as t INNER JOIN LinksAyatTags as l on t._id=l.IdTag";
     return mDb.rawQuery(sql, null);
 }
 
 public static Cursor getBackupTagsWithDb( SQLiteDatabase pDb)
 {
      String sql="SELECT t.name, l.IdAyat FROM Tags as t INNER JOIN LinksAyatTags as l on t._id=l.IdTag";
     return pDb.rawQuery(sql, null);
 }
 
 public void emptyTable()
 {
    
    // Empties both the tags and the links that refer to their ids.
    mDb.execSQL("DELETE FROM Tags");
    mDb.execSQL("DELETE FROM LinksAyatTags");
 }

  
}
