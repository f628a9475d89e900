/*
 * Crashes a background thread and follows what the app's uncaught-exception handling starts: an
 * error screen carrying the throwable and a mail service carrying the logger config. The tests run
 * that service against a local mail server that accepts or refuses, then use the error screen to
 * send typed feedback, and check the backend feedback store, the mails' subject, zipped log
 * attachment and body, and lines in the app log file. Every asynchronous step is awaited by
 * polling with idleUntil until a mail, a file change or a log line appears.
 */
package com.brisazo.professional.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.ErrorActivity;
import com.brisazo.professional.testing.AppHarness;
import com.brisazo.professional.testing.MailServer;
import com.calbetra.logger.Business.ReportIssue.EmailExceptionService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import backend.store.Feedback;
import backend.store.Professionals;
import brisazo.config.LoggerConfig;

/** Crash reports: the error screen and the crash mail; logs mailed, and a mail server that refuses. */
public class ReportTest extends AppHarness {

    /** Lets a thread die of an uncaught exception, as a crash does; returns what the app started. */
    private static Intent[] crash(RuntimeException error) throws InterruptedException {
        // Throwing in a separate thread reaches the default uncaught-exception handler as a real
        // crash does, while the test thread itself keeps running.
        Thread thread = new Thread(() -> {
            throw error;
        });
        thread.start();
        // join makes sure the handler has finished before its started intents are read.
        thread.join();
        Application app = RuntimeEnvironment.getApplication();
        // The activity comes first and the service second; each getNext call consumes the intent
        // it returns.
        return new Intent[]{shadowOf(app).getNextStartedActivity(), shadowOf(app).getNextStartedService()};
    }

    private static boolean logged(File log, String line) {
        // The log may not exist yet while it is being polled; a read failure counts as not logged,
        // so idleUntil keeps waiting.
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(line);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void aCrashIsMailedAndReportedFromTheErrorScreen() throws Exception {
        Professionals.Professional professional = signIn();
        try (MailServer mail = MailServer.accepting()) {
            Intent[] started = crash(new IllegalStateException("Session list broke"));
            // The handler kills the process after starting the screen and the service; the shadow
            // only records the kill.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            Intent service = started[1];
            assertEquals(EmailExceptionService.class.getName(), service.getComponent().getClassName());
            assertTrue(service.getSerializableExtra("Config") instanceof LoggerConfig);
            // Robolectric does not run a started service itself, so the mail service is built from
            // the recorded intent and started once.
            Robolectric.buildIntentService(EmailExceptionService.class, service).create().startCommand(0, 1);
            assertTrue(idleUntil(() -> mail.mails().size() == 1, 20000));
            MimeMessage report = mail.mails().get(0);
            assertEquals("Acme Home Care Professional App :: Crash Report", report.getSubject());
            MimeMultipart parts = (MimeMultipart) report.getContent();
            assertEquals("Logs.zip", parts.getBodyPart(0).getFileName());
            String body = parts.getBodyPart(1).getContent().toString();
            // The body begins with the exception message and " -- ", and holds the stack trace,
            // which names this test class.
            assertTrue(body, body.startsWith("Session list broke -- "));
            assertTrue(body, body.contains("ReportTest"));

            Intent screen = started[0];
            assertEquals(ErrorActivity.class.getName(), screen.getComponent().getClassName());
            assertTrue(screen.getSerializableExtra("Throwable") instanceof IllegalStateException);
            Activity error = launch(screen);

            // Nothing typed: nothing is sent.
            int sent = backend.store(Feedback.class).messages.size();
            // With nothing typed, the submit stores no feedback, as the unchanged count after
            // settling shows.
            error.findViewById(R.id.btnErrorSubmit).performClick();
            settle(1000, 5000);
            assertEquals(sent, backend.store(Feedback.class).messages.size());

            ((EditText) error.findViewById(R.id.etxtErrorMessage)).setText("It closed when I opened the schedule");
            error.findViewById(R.id.btnErrorSubmit).performClick();
            // A typed message both finishes the screen and sends a second mail, the first being
            // the crash mail.
            assertTrue(idleUntil(() -> error.isFinishing() && mail.mails().size() == 2, 30000));
            // Index sent is the first feedback added after the count was taken, which is the one
            // this submit stored.
            Feedback.Message feedback = backend.store(Feedback.class).messages.get(sent);
            assertEquals("It closed when I opened the schedule", feedback.text);
            assertEquals(professional.id, feedback.professionalId);
            String issue = ((MimeMultipart) mail.mails().get(1).getContent()).getBodyPart(1).getContent().toString();
            assertTrue(issue.contains("Feedback: It closed when I opened the schedule"));
        }
    }

    @Test
    public void theLogsGoOutZippedWithTheReport() throws Exception {
        signIn();
        try (MailServer mail = MailServer.accepting()) {
            Intent[] started = crash(new IllegalArgumentException("Bad date"));
            Activity error = launch(started[0]);
            ((EditText) error.findViewById(R.id.etxtErrorMessage)).setText("Dates look wrong");
            error.findViewById(R.id.btnErrorSubmit).performClick();
            // The zip is deleted after the mail went out, when the task's result reaches the main looper.
            File zipFile = new File(LoggerConfig.getInstance().getZipFilePath());
            // Waits for the mail and for the zip to be gone; the zip path is where the logs are
            // zipped before sending.
            assertTrue(idleUntil(() -> mail.mails().size() == 1 && !zipFile.exists(), 30000));
            // The report's callback hears it was sent, when the task's result reaches the main looper.
            File appLog = new File(LoggerConfig.getInstance().getLogFolderPath(), "app.log");
            assertTrue(idleUntil(() -> logged(appLog, "ErrorActivity onViewClicked: null"), 30000));
            MimeMultipart parts = (MimeMultipart) mail.mails().get(0).getContent();
            String log;
            try (ZipInputStream zip = new ZipInputStream(parts.getBodyPart(0).getInputStream())) {
                // The attachment's first entry is the app log, whose text must include the crash.
                assertEquals("app.log", zip.getNextEntry().getName());
                log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The crash, as ErrorActivity reported it into the log.
            assertTrue(log.contains("java.lang.IllegalArgumentException: Bad date"));
        }
    }

    @Test
    public void aMailServerThatRefusesLeavesTheReportToTheServerAndTheLog() throws Exception {
        signIn();
        try (MailServer mail = MailServer.refusing()) {
            Intent[] started = crash(new IllegalStateException("Out of memory"));
            // The crash mail is refused: the service ends without taking the app down. It zips the
            // logs before it sends, and leaves its zip; the report below zips them again.
            Robolectric.buildIntentService(EmailExceptionService.class, started[1]).create().startCommand(0, 1);
            File log = new File(LoggerConfig.getInstance().getLogFolderPath(), "app.log");
            // The refusing server's reply is written to the app log by the mail service, which
            // proves it failed without crashing the app.
            assertTrue(idleUntil(() -> logged(log, "EmailExceptionService onHandleIntent(): 554 Transaction failed: refused"), 30000));

            Activity error = launch(started[0]);
            ((EditText) error.findViewById(R.id.etxtErrorMessage)).setText("Crashed twice");
            error.findViewById(R.id.btnErrorSubmit).performClick();
            // The feedback still reaches the backend and the screen still finishes although the
            // mail is refused.
            assertTrue(idleUntil(() -> error.isFinishing(), 30000));
            assertTrue(backend.store(Feedback.class).messages.stream().anyMatch(m -> m.text.equals("Crashed twice")));
            // The report's zip is deleted when the task's result reaches the main looper, after it logged the refusal.
            File zipFile = new File(LoggerConfig.getInstance().getZipFilePath());
            assertTrue(idleUntil(() -> logged(log, "EmailTask doInBackground: 554 Transaction failed: refused") && !zipFile.exists(), 30000));
            // The refusing server accepted nothing, neither the crash mail nor the report.
            assertTrue(mail.mails().isEmpty());
            // ... and heard it was not.
            assertFalse(logged(log, "ErrorActivity onViewClicked"));
        }
    }
}
