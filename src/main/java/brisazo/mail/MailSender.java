/*
 * A lazily created singleton whose one job is to build LoggerConfig from the app's files directory
 * and mail settings and install it. Each call to configure replaces the whole config that
 * AppLogger and LoggerUtils read.
 */
package brisazo.mail;

import brisazo.config.LoggerConfig;

/**
 * Set-up entry of the logger library: configure fills LoggerConfig, which the log files and the
 * report mails read.
 */
public class MailSender {

    private static MailSender instance = null;

    private MailSender() {
    }

    public static MailSender getInstance() {
        if (instance == null) {
            instance = new MailSender();
        }

        return instance;
    }

    /**
     * The logs go to the folder "Logs" inside filesDirPath, and their zip to "Logs.zip" beside
     * that folder, so the zip is never inside what it zips. An empty smtpSocketPort means no SSL
     * socket.
     */
    public void configure(String filesDirPath, String username, String password, String[] recipients, String appName,
                          String smtpHost, String smtpPort, String smtpSocketPort) {
        // For filesDirPath "/f" this gives the folder "/f/Logs" and the zip "/f/Logs.zip"; a
        // trailing slash on filesDirPath yields a doubled separator, which java.io.File
        // normalises.
        LoggerConfig.setInstance(new LoggerConfig(filesDirPath + "/Logs", filesDirPath + "/Logs.zip", username, password,
                recipients, appName, smtpHost, smtpPort, smtpSocketPort));
    }
}
