/*
 * Composes and sends one multipart email over SMTP with JavaMail, acting as its own Authenticator
 * so the session logs in with the stored username and password. Callers set recipients, sender,
 * subject and text, attach files, and then call send. Attachments go into the shared multipart
 * first and the text part is appended at send time, so it comes after them. Host and ports are
 * read from LoggerConfig at construction, and a non-empty socket port switches the connection to
 * an SSL socket factory.
 */
package com.calbetra.logger.Business.ReportIssue;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import brisazo.config.LoggerConfig;
import brisazo.crash.CrashReporter;

class MailSender extends Authenticator {

    private String smtpHost;
    private String smtpSocketPort;
    private String smtpPort;
    private String username;
    private String password;
    private String from;
    private String subject;
    private String text;
    /**
     * Neither flag has a setter, so mail.debug is never set and mail.smtp.auth is always "true".
     */
    private boolean debug = false;
    private boolean auth = true;
    private String[] recipients;
    /**
     * Holds attachments and, once send() runs, the text part. Each send() call appends another
     * text part, so one instance serves one message.
     */
    private Multipart multipart;


    public MailSender() {
        smtpHost = LoggerConfig.getInstance().getSmtpHost();
        smtpPort = LoggerConfig.getInstance().getSmtpPort();
        smtpSocketPort = LoggerConfig.getInstance().getSmtpSocketPort();
        username = LoggerConfig.getInstance().getUsername();
        password = LoggerConfig.getInstance().getPassword();
        from = "";
        subject = "";
        text = "";
        multipart = new MimeMultipart();

        // The cast requires the default CommandMap to be a MailcapCommandMap. Registering these
        // handlers lets JavaMail write text, multipart and rfc822 content. This replaces the
        // process-wide default map, and every construction adds the same entries again.
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);
    }

    public MailSender(String user, String pass) {
        // this() first loads username and password from LoggerConfig; the two assignments below
        // then override them with the arguments.
        this();
        username = user;
        password = pass;
    }

    private Properties buildProperties() {
        Properties props = new Properties();

        props.put("mail.smtp.host", smtpHost);

        if (debug) {
            props.put("mail.debug", "true");
        }

        if (auth) {
            props.put("mail.smtp.auth", "true");
        }

        props.put("mail.smtp.port", smtpPort);

        // For example, with smtpPort and smtpSocketPort both "465", the connection is made through
        // SSLSocketFactory on that port. A null or empty socket port leaves an unencrypted socket
        // on smtpPort.
        if (smtpSocketPort != null && !smtpSocketPort.isEmpty()) {
            props.put("mail.smtp.socketFactory.port", smtpSocketPort);
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }

        // With fallback "false", JavaMail does not retry over a plain socket when the configured
        // socket factory fails to connect.
        props.put("mail.smtp.socketFactory.fallback", "false");

        return props;
    }

    // Returns an empty string once the message has been sent
    public String send() throws MessagingException {
        Properties props = buildProperties();
        String emailResp;
        // Username, password, sender, subject and text must all be non-empty, and recipients must
        // be set and non-empty. Otherwise nothing is sent and "Invalid credentials." is returned,
        // even when the missing piece is only the subject or body.
        if (!username.equals("") && !password.equals("") && recipients.length > 0 && !from.equals("") && !subject.equals("") && !text.equals("")) {
            Session session = Session.getInstance(props, this);
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(from));
            InternetAddress[] addressTo = new InternetAddress[recipients.length];

            for (int i = 0; i < recipients.length; i++) {
                // A malformed address makes the InternetAddress constructor throw
                // AddressException, a MessagingException that propagates out of send().
                addressTo[i] = new InternetAddress(recipients[i]);
            }

            msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);
            msg.setSubject(subject);
            msg.setSentDate(new Date());
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setText(text);
            multipart.addBodyPart(messageBodyPart);
            msg.setContent(multipart);
            // Because mail.smtp.auth is "true", connecting calls getPasswordAuthentication on this
            // object. SMTP failures are thrown as MessagingException rather than returned as a
            // string.
            Transport.send(msg);
            emailResp = "";
        } else {
            emailResp = "Invalid credentials.";
        }
        return emailResp;
    }

    public void attachFile(String filePath) {
        try {
            BodyPart messageBodyPart = new MimeBodyPart();
            FileDataSource source = new FileDataSource(filePath);
            messageBodyPart.setDataHandler(new DataHandler(source));
            File file = new File(filePath);
            messageBodyPart.setFileName(file.getName());
            multipart.addBodyPart(messageBodyPart);
        } catch (MessagingException e) {
            // A MessagingException while building the part is reported and swallowed, so the
            // message is later sent without this attachment.
            CrashReporter.report(e);
        }
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}
