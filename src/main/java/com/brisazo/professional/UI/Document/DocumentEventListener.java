/*
 * Callbacks reporting a download's progress and completion by download ID.
 */
package com.brisazo.professional.UI.Document;

public interface DocumentEventListener {
    public void onFinish(long downloadID, int kValue);
    public void onProgress(long downloadID, int kProgress);
}
