/*
 * Streams a file as an OkHttp request body and reports upload progress. writeTo copies the file to
 * the sink in segments of up to 2048 bytes, flushing after each, and passes the running byte total
 * to the optional listener. The MIME type is worked out once from the file extension in the
 * constructor, and the length is the file's size.
 */
package com.android.volley.toolbox;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public ProgressRequestBody(final File file, final ProgressListener listener) {
        this.file = file;
        this.listener = listener;
        this.contentType = getMimeType(file);
    }

    /**
     * Uses Android's MimeTypeMap on the path's extension; a path with no extension gets
     * application/octet-stream.
     */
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
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(final BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // Copy the file in segments, reporting the running total after each one
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing each segment pushes it out before the total is reported, so the count
                // follows bytes written rather than buffered.
                sink.flush();
                if (this.listener != null) {
                    listener.transferred(total);
                }
            }
        }
        finally {
            // Closes the file source even when reading or writing throws.
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
