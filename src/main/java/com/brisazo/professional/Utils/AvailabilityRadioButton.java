/*
 * Radio button that can add one custom drawable state, so its drawables can look different while
 * it is marked as scheduled. setScheduled stores the flag and calls refreshDrawableState, which
 * makes Android call onCreateDrawableState again, where the extra state is merged in.
 */
package com.brisazo.professional.Utils;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.brisazo.professional.R;

public class AvailabilityRadioButton extends AppCompatRadioButton {


    private static final int[] stateSetAttrs = {R.attr.state_set};
    private boolean scheduled = false;

    public AvailabilityRadioButton(Context context) {
        super(context);
    }

    public AvailabilityRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvailabilityRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates writes the custom state after
        // the states the superclass filled in. Without that slot the merge would run past the end
        // of the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (scheduled) {
            mergeDrawableStates(drawableState, stateSetAttrs);
        }
        return drawableState;
    }


    public void setScheduled(boolean isSchedule) {
        scheduled = isSchedule;
        // Needed so the new flag shows at once, not at the next state change such as a press.
        refreshDrawableState();
    }

}
