/*
 * Shows a toast in long or short duration, either at the default position or centered with no
 * offset. Each helper builds the toast with empty text and then sets the message on it.
 */
package com.brisazo.professional.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showLongToast(Context context, String message) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setText(message);
        toast.show();
    }

    public static void showShortToast(Context context, String message) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

    public static void showCenteredLongToast(Context context, String message) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setText(message);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCenteredShortToast(Context context, String message) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
