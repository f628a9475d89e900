/*
 * Moves a view sideways through ObjectAnimator on translationX, either as a fixed shake or through
 * offsets the caller supplies.
 */
package com.brisazo.professional.Utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewShaker {

    public static void shake(View view) {
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view, "translationX", -15f, 15f, 0f);
        // Repeat count 3 plays the -15, 15, 0 sweep four times at 100 ms each, about 400 ms in
        // all.
        shakeAnimator.setRepeatCount(3);
        shakeAnimator.setDuration(100);
        shakeAnimator.start();
    }

    public static void shakeWith(View view, float... animValues) {
        // The view ends at the last value given, so pass 0 last to return it to rest.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view, "translationX", animValues);
        shakeAnimator.setDuration(300);
        shakeAnimator.start();
    }
}
