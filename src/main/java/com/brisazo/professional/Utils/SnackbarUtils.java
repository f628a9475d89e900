/*
 * Shows a long-duration snackbar attached to the given view, with the whole message colored white
 * by a ForegroundColorSpan.
 */
package com.brisazo.professional.Utils;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class SnackbarUtils {

    public static void showSnackbar(Context context, View view, String message) {
        SpannableString spannableString =
                new SpannableString(message);
        // The span runs from 0 to message.length(), so every character is white.
        // EXCLUSIVE_EXCLUSIVE stops the span from growing over text inserted at its edges.
        spannableString.setSpan(
                new ForegroundColorSpan(
                        Color.WHITE), 0,
                message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        final Snackbar snackBar = Snackbar.make(view,
                spannableString,
                Snackbar.LENGTH_LONG);

        snackBar.show();
    }
}
