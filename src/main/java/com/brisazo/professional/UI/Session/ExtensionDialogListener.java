/*
 * Implements ExtensionDialog's DialogListener and keeps a reference to the ExtensionActivity it
 * was created for.
 */
package com.brisazo.professional.UI.Session;

final class ExtensionDialogListener implements ExtensionDialog.DialogListener {
    private final ExtensionActivity activity;

    ExtensionDialogListener(ExtensionActivity activity) {
        this.activity = activity;
    }
}
