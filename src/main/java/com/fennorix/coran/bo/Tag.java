/*
 * Models a tag that has a name and a count of ayats, stored through TagsDbAdapter. Objects are
 * built from cursor rows, while buildContentValues writes only the name back, so the id and the
 * count are read-only here. getAllTagsArray chains getAllTags and buildArrayFromCursor and then
 * closes the cursor.
 */
package com.fennorix.coran.bo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.db.TagsDbAdapter;

import java.util.ArrayList;

public class Tag {
    private String mName;
    private Integer mId, mNbAyats;

    public void setId(Integer pId) {
        mId = pId;
    }
    public Integer getId() {
        return mId;
    }
    public void setName(String pName) {
        mName = pName;
    }
    public String getName() {
        return mName;
    }
    public void setNbAyats(Integer pNbAyats) {
        mNbAyats = pNbAyats;
    }
    public Integer getNbAyats() {
        return mNbAyats;
    }

    /**
     * Holds only the name. The id and ayat count are left out, so they are not changed by an
     * insert or update that uses these values.
     */
    public ContentValues buildContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TagsDbAdapter.KEY_NAME, getName());
        return cv;
    }
    
    public static Tag getTagByName(Context pContext, String pName) {
    	return TagsDbAdapter.getInstance(pContext).getTagByName(pName);
    }
    
    public static Tag getTagById(Context pContext, Integer pTagId) {
    	return TagsDbAdapter.getInstance(pContext).getTagById(pTagId);
    }
    
    /**
     * Returns null for a null or closed cursor, or one with no rows. Otherwise it reads the
     * current row, which the caller must position.
     */
    public static Tag buildFromCursor(Cursor pCursor) {
        Tag tag = null;
        if (pCursor != null && !pCursor.isClosed() && pCursor.getCount() > 0) {
            tag = new Tag();
            tag.setId(pCursor.getInt(pCursor.getColumnIndex(TagsDbAdapter.KEY_ID)));
            tag.setName(pCursor.getString(pCursor.getColumnIndex(TagsDbAdapter.KEY_NAME)));
            tag.setNbAyats(pCursor.getInt(pCursor.getColumnIndex(TagsDbAdapter.KEY_NB_AYATS)));
            
        }
        return tag;
    }
    
    public static Cursor getAllTags(Context pContext) {
        return TagsDbAdapter.getInstance(pContext).getAll();
    }
    /**
     * Returns an empty list on an empty cursor, where Sourate returns null, so callers need no
     * null check.
     */
    public static ArrayList<Tag> buildArrayFromCursor(Cursor pCursor) {
        ArrayList<Tag> array = new ArrayList<Tag>();
        if (pCursor.moveToFirst()) {
            do {
                Tag tag = buildFromCursor(pCursor);
                array.add(tag);
            } while (pCursor.moveToNext());
        }
        return array;
    }
    /**
     * The cursor is closed here after the list is built, so callers get plain objects with no open
     * cursor.
     */
    public static ArrayList<Tag> getAllTagsArray(Context pContext) {
        Cursor c = getAllTags(pContext);
        ArrayList<Tag> tags = buildArrayFromCursor(c);
        c.close();
        
        return tags;
    }
}
