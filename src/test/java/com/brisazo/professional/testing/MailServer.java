/*
 * Runs an SMTP server on a loopback port for one test and points the app's MailSender at it, so
 * mail the app sends is captured or refused here. The handler stores each message's raw bytes,
 * which mails() parses on demand; close() stops the server.
 */
package com.brisazo.professional.testing;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.robolectric.RuntimeEnvironment;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.server.SMTPServer;

import brisazo.mail.MailSender;

/**
 * An SMTP server on loopback (subethasmtp) that keeps each mail it gets, or refuses each one; the
 * app's MailSender is configured to send to it, as ApplicationController configures it.
 */
public final class MailServer implements AutoCloseable {

    private final SMTPServer server;
    /**
     * The server's connection threads write this list while mails() reads it on the test thread,
     * hence a copy-on-write list.
     */
    private final List<byte[]> received = new CopyOnWriteArrayList<>();

    private MailServer(boolean refuse) {
        server = SMTPServer.port(0).bindAddress(java.net.InetAddress.getLoopbackAddress())
                .messageHandler((context, from, to, data) -> {
                    if (refuse) {
                        // 554 is SMTP's permanent failure reply, so the sender sees the mail
                        // rejected outright, not deferred.
                        throw new RejectException(554, "Transaction failed: refused");
                    }
                    received.add(data);
                }).build();
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // Configured after start() because the port, which the system picks for port 0, is known
        // only once the server is bound.
        MailSender.getInstance().configure(app.getFilesDir().getPath(), "app@acme.example", "secret",
                new String[]{"support@app.example"}, "Acme Home Care Professional App", "127.0.0.1",
                String.valueOf(server.getPortAllocated()), "");
    }

    /** A server that accepts every mail. */
    public static MailServer accepting() {
        return new MailServer(false);
    }

    /** A server that answers each mail with 554. */
    public static MailServer refusing() {
        return new MailServer(true);
    }

    /** The mails received so far. */
    public List<MimeMessage> mails() {
        List<MimeMessage> mails = new ArrayList<>();
        for (byte[] data : received) {
            try {
                // Each call parses new messages from the stored bytes, so changing a returned
                // message does not affect later calls.
                mails.add(new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data)));
            } catch (MessagingException e) {
                throw new IllegalStateException(e);
            }
        }
        return mails;
    }

    @Override
    public void close() {
        server.stop();
    }
}
