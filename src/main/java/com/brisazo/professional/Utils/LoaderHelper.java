/*
 * A static helper that closes the soft keyboard for the activity it is given.
 */
package com.brisazo.professional.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class LoaderHelper {

    /**
     * Hides the soft keyboard from the view that has focus. A null activity, or one with no
     * focused view, is left as it is.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The focused view's window token names the window whose input is hidden; flag 0
                // hides the keyboard whether it was shown explicitly or implicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
