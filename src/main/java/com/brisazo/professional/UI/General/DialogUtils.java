/*
 * Builds and shows a non-cancelable AlertDialog with a title and message, with either one positive
 * button or positive and negative buttons. Each click listener goes straight to the builder, so
 * the caller decides what a press does.
 */
package com.brisazo.professional.UI.General;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    /**
     * Back and outside taps can't cancel the dialog, so its positive button is the only way to
     * close it.
     */
    public static void showAlert(Context context, String heading, String message, String positiveButton, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(message)
                .setTitle(heading)
                .setCancelable(false)
                .setPositiveButton(positiveButton, positiveListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showTwoButtonAlert(Context context, String heading, String message, String positiveButton,
                                          String negativeButton, DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(message)
                .setTitle(heading)
                .setCancelable(false)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
