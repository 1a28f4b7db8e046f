/*
 * Turns fling gestures into left or right callbacks. Utils.CheckForFling classifies each fling
 * from its two events and horizontal velocity, and onFling then calls onLeftFling or onRightFling
 * followed by onPostGesture.
 */
package com.draviria.mobile.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    public interface onFlingListener{

        void onLeftFling();
        void onRightFling();
        void onPreGesture(MotionEvent e1);
        void onPostGesture();
    }

    private onFlingListener mOnFling;

    public FlingGestureListener(onFlingListener onFling)
    {
        mOnFling = onFling;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        try {
            // Any result other than -1 or 1 triggers no callback.
            int swipeType = Utils.CheckForFling(e1, e2, velocityX);

            // -1 is a left fling, 1 a right fling
            if (swipeType == -1){
                mOnFling.onLeftFling();
                mOnFling.onPostGesture();
            } else if (swipeType == 1) {
                mOnFling.onRightFling();
                mOnFling.onPostGesture();
            }
        } catch (Exception ex) {
        }
        // Returning false reports the fling as not consumed, whatever the outcome.
        return false;
    }
}
