/*
 * Holds the log-file and report-mail settings in final fields, behind a process-wide holder that
 * the rest of the library reads. MailSender.configure builds a new instance and installs it with
 * setInstance. Readers such as AppLogger and LoggerUtils call getInstance on each use rather than
 * keeping a reference, so they pick up a new config as soon as it is installed. Both static
 * accessors are synchronized on the class, so an install and a read never interleave.
 */
package brisazo.config;

import java.io.Serializable;

/**
 * Settings of the log files and of the report mails. Filled by MailSender.configure; serializable
 * so EmailExceptionService can receive it in its intent. Until configured, every value is empty.
 */
public class LoggerConfig implements Serializable {

    /**
     * The shared config. It stays null until the first read or install, and it is replaced whole,
     * never changed field by field.
     */
    private static LoggerConfig instance = null;

    private final String logFolderPath;
    private final String zipFilePath;
    private final String username;
    private final String password;
    private final String[] recipients;
    private final String appName;
    private final String smtpHost;
    private final String smtpPort;
    private final String smtpSocketPort;

    public LoggerConfig(String logFolderPath, String zipFilePath, String username, String password, String[] recipients,
                        String appName, String smtpHost, String smtpPort, String smtpSocketPort) {
        this.logFolderPath = logFolderPath;
        this.zipFilePath = zipFilePath;
        this.username = username;
        this.password = password;
        this.recipients = recipients;
        this.appName = appName;
        this.smtpHost = smtpHost;
        this.smtpPort = smtpPort;
        this.smtpSocketPort = smtpSocketPort;
    }

    /**
     * A read before configure stores the empty placeholder, so every later read returns that same
     * object until setInstance replaces it.
     */
    public static synchronized LoggerConfig getInstance() {
        if (instance == null) {
            instance = new LoggerConfig("", "", "", "", new String[0], "", "", "", "");
        }

        return instance;
    }

    /**
     * Code that already holds the previous instance keeps its old values; only later getInstance
     * calls see config.
     */
    public static synchronized void setInstance(LoggerConfig config) {
        instance = config;
    }

    public String getLogFolderPath() {
        return logFolderPath;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the field's own array, so a change to its elements is seen by every later reader of
     * this config.
     */
    public String[] getRecipients() {
        return recipients;
    }

    public String getAppName() {
        return appName;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public String getSmtpSocketPort() {
        return smtpSocketPort;
    }
}
