package com.android.volley.toolbox;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import brisazo.ef.aa;
import brisazo.ef.ag;
import brisazo.eg.c;
import brisazo.er.d;
import brisazo.er.l;
import brisazo.er.t;

public class ProgressRequestBody extends ag {
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public ProgressRequestBody(final File file, final ProgressListener listener) {
        this.file = file;
        this.listener = listener;
        this.contentType = getMimeType(file);
    }

    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        if (extension == null || extension.isEmpty()) {
            return "application/octet-stream";
        }
        else {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public aa contentType() {
        return aa.b(contentType);
    }

    @Override
    public void writeTo(final d sink) throws IOException {
        t source = null;
        try {
            source = l.a(file);
            long total = 0;
            long read;

            // Copy the file in segments, reporting the running total after each one
            while ((read = source.a(sink.c(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (this.listener != null) {
                    listener.transferred(total);
                }
            }
        }
        finally {
            c.a(source);
        }
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
