package com.calbetra.logger.Business.ReportIssue;

/**
 * EmailTask calls onSuccess for an empty result (the mail was sent) and onFailure for a non-empty
 * one (a message of why it was not).
 */
public interface ReportCallback {
    void onSuccess(String result);
    void onFailure();
}
