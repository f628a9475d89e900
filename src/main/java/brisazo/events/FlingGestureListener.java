/*
 * Turns fling gestures into swipe callbacks on a WebFragment. onFling compares the start and end
 * heights and calls onSwipeUp or onSwipeDown, while the other overridden gestures report false.
 */
package brisazo.events;

import android.view.GestureDetector;
import android.view.MotionEvent;

import brisazo.core.WebFragment;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    public WebFragment callback;

    public FlingGestureListener(WebFragment callback) {
        this.callback = callback;
    }

    @Override

    public boolean onDown(MotionEvent e) {

        // Reports the down event as not consumed.
        return false;

    }



    @Override
    /**
     * Difference between onScroll and onFling is used
     * Swipe triggers only for onFling and not onScroll
     */
    public void onShowPress(MotionEvent e) {

    }

    @Override

    public boolean onFling(MotionEvent e1, MotionEvent e2,

                           float velocityX, float velocityY) {

        // Screen Y grows downward, so a move from 800 to 300 calls onSwipeUp; equal heights fall
        // to onSwipeDown, and velocity is not used.
        if (e1.getY() > e2.getY()) {

            callback.onSwipeUp();

        } else {

            callback.onSwipeDown();
        }

        // The fling is reported as not consumed even after a swipe callback has run.
        return false;

    }

    @Override

    public boolean onScroll(MotionEvent e1, MotionEvent e2,

                            float distanceX, float distanceY) {

        return false;

    }
}
