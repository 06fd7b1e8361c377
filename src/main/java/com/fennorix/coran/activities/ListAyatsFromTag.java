/*
 * Lists the ayats attached to one tag, whose id comes from an intent extra, by filling in the
 * ListAyats hooks with the tag's cursor, title and empty-list message, with no footer and no
 * highlighted texts.
 */
package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Tag;

public class ListAyatsFromTag extends ListAyats {
    public static final String PARAM_TAG_ID = "tag_id";

    private Tag mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fast scroll is turned off after super.onCreate, which must already have set mViewList.
        mViewList.setFastScrollEnabled(false);
    }

    @Override
    protected Boolean checkParams() {
        // Get params
        Integer tagId = getIntent().getIntExtra(PARAM_TAG_ID, -1);
        // A missing extra gives -1; checkParams returns false when no tag is found for the id.
        mTag  = Tag.getTagById(this, tagId);
        return (mTag != null) ? true : false;
    }

    @Override
    protected Cursor getAyatCursor() {
        return Ayat.getAllByTag(this, mTag);
    }


    @Override
    protected String getMessageForNoItems() {
        return getStringRes(R.string.noItemMessageTag);
    }

    @Override
    protected String getFirstPartTitle() {
        // Guarded for a null tag, which gives an empty title.
        return (mTag != null ? "Tag " + mTag.getName() : "");
    }
    @Override
    protected String[] getHighlightedTexts() {
        // No texts to highlight
        return null;
    }

    @Override
    protected View getFooter() {
        // No footer
        return null;
    }

}
