/*
 * Shows validation errors on form fields in one of three ways: TextInputLayout error text, a
 * snackbar plus an error background on the field, or a separate TextView. Each way ends with a
 * horizontal shake from ViewShaker. The class also checks strings against phone, email,
 * alphabetic, PAN and IFSC patterns. Only clearInputError undoes an error display, and only for
 * the layout form.
 */
package com.brisazo.professional.Utils;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.brisazo.professional.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    public static void clearInputError(Context context, TextInputLayout inputLayout) {
        inputLayout.setErrorEnabled(false);
        inputLayout.setError(null);
    }

    public static void setInputError(Context context, TextInputLayout inputLayout, String errorMessage) {
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(errorMessage);
        ViewShaker.shake(inputLayout);
    }

    /**
     * Shows the message in a snackbar attached to inflateView and marks the field itself with the
     * error drawable.
     */
    public static void setFieldError(Context context, View inflateView, View field, String message) {

        SnackbarUtils.showSnackbar(context, inflateView, message);

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable to set
        // the same drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            field.setBackground(ContextCompat.getDrawable(context, R.drawable.login_fields_error));
        } else {
            field.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.login_fields_error));
        }

        ViewShaker.shake(field);

    }

    public static void showTextError(Context context, View field, String errorMessage, TextView textError) {

        textError.setVisibility(View.VISIBLE);
        textError.setText(errorMessage);
        ViewShaker.shake(field);
    }

    /**
     * Empty input is rejected before matching. Patterns.PHONE is loose and accepts digits mixed
     * with spaces, dashes, dots, parentheses and a leading plus.
     */
    public static boolean isValidPhone(String target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.PHONE.matcher(target).matches();
    }


    public static boolean isAlphabetic(String value) {
        boolean hasOnlyAlphabets = true;

        // Needs one or more ASCII letters and nothing else, so an empty string, spaces or accented
        // letters fail.
        Pattern pattern = Pattern.compile("^[a-zA-Z]+");
        Matcher matcher = pattern.matcher(value);
        if (matcher.matches()) {
            hasOnlyAlphabets = true;
        } else {
            hasOnlyAlphabets = false;
        }
        return hasOnlyAlphabets;
    }

    public static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidPan(String value) {
        boolean isValidPan = false;

        // Five letters, four digits, then one letter, in any case, so ABCDE1234F and abcde1234f
        // both match.
        String regex = "[A-Za-z]{5}[0-9]{4}[A-Za-z]{1}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);

        if (matcher.matches()) {
            isValidPan = true;
        } else {
            isValidPan = false;
        }

        return isValidPan;
    }


    public static boolean isValidIfsc(String ifsc) {
        boolean isValidIfsc = false;
        // Four upper-case letters, a literal 0, then six upper-case letters or digits, 11
        // characters in all. Lower-case input does not match.
        String regex = "[A-Z]{4}[0][A-Z0-9]{6}";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ifsc);

        if (matcher.matches()) {
            isValidIfsc = true;
        } else {
            isValidIfsc = false;
        }

        return isValidIfsc;
    }


}
