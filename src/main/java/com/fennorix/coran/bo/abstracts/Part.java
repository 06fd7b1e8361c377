/*
 * Abstract base for a span of text bounded by a start and end sourate index and a start and end
 * ayat index, with a display name that each subclass supplies. Nothing in this class checks that
 * the start comes before the end.
 */
package com.fennorix.coran.bo.abstracts;

public abstract class Part {
    
    /**
     * Being static in the base class, this one array is shared by Part and every subclass. Nothing
     * in this class fills it.
     */
    protected static String[] SECTIONS = null;
    
    private Integer mId, mSourateIdxStart, mSourateIdxEnd, mAyatIdxStart, mAyatIdxEnd;
    
    public void setId(Integer mId) {
        this.mId = mId;
    }
    public Integer getId() {
        return mId;
    }
    public void setSourateIdxStart(Integer sourateIdxStart) {
        mSourateIdxStart = sourateIdxStart;
    }
    public Integer getSourateIdxStart() {
        return mSourateIdxStart;
    }
    public void setSourateIdxEnd(Integer sourateIdxEnd) {
        mSourateIdxEnd = sourateIdxEnd;
    }
    public Integer getSourateIdxEnd() {
        return mSourateIdxEnd;
    }
    public void setAyatIdxStart(Integer ayatIdxStart) {
        mAyatIdxStart = ayatIdxStart;
    }
    public Integer getAyatIdxStart() {
        return mAyatIdxStart;
    }
    public void setAyatIdxEnd(Integer ayatIdxEnd) {
        mAyatIdxEnd = ayatIdxEnd;
    }
    public Integer getAyatIdxEnd() {
        return mAyatIdxEnd;
    }
    
    public abstract String getName();
}
