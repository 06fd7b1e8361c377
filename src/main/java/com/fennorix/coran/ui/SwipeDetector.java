/*
 * Turns a press and release on a view into one of four swipe callbacks. ACTION_DOWN records the
 * start point, and ACTION_UP compares it with the end point and calls the listener set for that
 * direction. Listeners are optional and set through the four setters; a direction with no listener
 * is ignored.
 */
package com.fennorix.coran.ui;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {
    /**
     * The down coordinates persist between events; the up coordinates are only read within the
     * same ACTION_UP handling.
     */
    private float mDownX, mDownY, mUpX, mUpY; 

    /**
     * Threshold in the event's coordinate units; a move must exceed it strictly, so a travel of
     * exactly 50 is no swipe.
     */
    static final int MIN_DISTANCE = 50;
    
    private OnSwipeInterface mOnLeftToRightSwipe, mOnRightToLeftSwipe, mOnTopToBottomSwipe, mOnBottomToTopSwipe;
    
    public interface OnSwipeInterface {
        public void swipe(MotionEvent evt);
    }
    
    public void setOnLeftToRightSwipe(OnSwipeInterface pOnLeftToRightSwipe) {
    	mOnLeftToRightSwipe = pOnLeftToRightSwipe;
    }
    
    public void setOnRightToLeftSwipe(OnSwipeInterface pOnRightToLeftSwipe) {
    	mOnRightToLeftSwipe = pOnRightToLeftSwipe;
    }
    
    public void setOnTopToBottomSwipe(OnSwipeInterface pOnTopToBottomSwipe) {
    	mOnTopToBottomSwipe = pOnTopToBottomSwipe;
    }
    
    public void setOnBottomToTopSwipe(OnSwipeInterface pOnBottomToTopSwipe) {
    	mOnBottomToTopSwipe = pOnBottomToTopSwipe;
    }
    
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getX(); 
                mDownY = event.getY();
                // Consuming the press keeps the rest of the gesture coming to this listener.
                return true; 
            }
            case MotionEvent.ACTION_UP: {
                mUpX = event.getX(); 
                mUpY = event.getY();

                // Start minus end, so a finger moving right gives a negative deltaX: down x=100,
                // up x=200 gives -100, past the threshold, so the left-to-right callback fires.
                // Horizontal is tested first and returns even with no listener set, so a diagonal
                // swipe past both thresholds only reports its horizontal direction.
                float deltaX = mDownX - mUpX;
                float deltaY = mDownY - mUpY;

                //HORIZONTAL SCROLL
                if(Math.abs(deltaX) > MIN_DISTANCE){
                    // left or right
                    if(deltaX < 0) { if(mOnLeftToRightSwipe != null) mOnLeftToRightSwipe.swipe(event); return true; }
                    if(deltaX > 0) { if(mOnRightToLeftSwipe != null) mOnRightToLeftSwipe.swipe(event); return true; }
                }

                //VERTICAL SCROLL
                if(Math.abs(deltaY) > MIN_DISTANCE){
                    // top or down
                    if(deltaY < 0) { if(mOnTopToBottomSwipe != null) mOnTopToBottomSwipe.swipe(event); return true; }
                    if(deltaY > 0) { if(mOnBottomToTopSwipe != null) mOnBottomToTopSwipe.swipe(event); return true; }
                } 
                // A release under the threshold on both axes is still consumed, with no callback.
                return true; 
            }
        }
        // Other actions, such as moves, are not consumed here.
        return false;
    }
}
