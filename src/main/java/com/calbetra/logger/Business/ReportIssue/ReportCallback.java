package com.calbetra.logger.Business.ReportIssue;

/**
 * EmailTask calls onSuccess for a non-empty result and onFailure for an empty one.
 */
public interface ReportCallback {
    void onSuccess(String result);
    void onFailure();
}
