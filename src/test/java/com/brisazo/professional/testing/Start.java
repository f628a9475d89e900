/*
 * Launches the app once, with its mail captured by an accepting MailServer, and waits until it
 * settles. It then prints the screen reached, that screen's visible texts, any dialog still
 * showing and the latest toast.
 */
package com.brisazo.professional.testing;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app the way the host does (backend stand-in, ApplicationController with its
 * mail sent to an SMTP server on loopback, LauncherActivity, and each screen the app opens), then
 * prints the screen it reached and its visible texts. Not part of the test suite; run it with {@code mvn -B test -Dtest=Start}.
 */
public class Start extends AppHarness {

    @Test
    public void start() {
        // The server is closed when run ends, even if run throws.
        try (MailServer mail = MailServer.accepting()) {
            run();
        }
    }

    private void run() {
        launchApp();
        // 3000 ms without a launch or a backend request counts as settled; the app gets up to a
        // minute.
        Activity screen = settle(3000, 60000);
        System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getName()));
        if (screen != null) {
            for (String text : visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
