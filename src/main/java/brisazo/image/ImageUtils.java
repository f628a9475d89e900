/*
 * Decodes content URIs into downscaled bitmaps and writes image data to local files.
 * decodeSampledBitmap reads the image twice through the content resolver: once for its size and
 * once for its pixels. saveUriToFile copies a URI's bytes to a file whose name is a path plus an
 * extension derived from the MIME type. compressBitmapToFile writes a bitmap as PNG. Both writers
 * report and log I/O failures instead of throwing, and return whatever File they reached.
 */
package brisazo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import brisazo.crash.CrashReporter;
import brisazo.logging.AppLogger;

public class ImageUtils{

    /**
     * reqSize is the smallest edge the result may have, and it must be positive for the sampling
     * loop to end. The stream is opened twice because the bounds-only decode consumes the first
     * one.
     */
    public static Bitmap decodeSampledBitmap(Context ctx, Uri imageUri, int reqSize)
            throws FileNotFoundException {
        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream returns no bitmap but fills in outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(imageUri), null, options);
        // Doubles sampleSize while both edges would still be at least reqSize after one more
        // halving, so the shorter side never drops below reqSize. Example: 4000x3000 with reqSize
        // 1000 gives sampleSize 2, because 2000x1500 passes and then 1000x750 fails, so the image
        // decodes at about 2000x1500.
        while(options.outWidth/sampleSize/2 >= reqSize && options.outHeight/sampleSize/2 >= reqSize)
        sampleSize *= 2;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(imageUri), null, opts);
    }



    /**
     * Returns null only when opening the URI fails, because that happens before file is assigned.
     * After that point the File is returned even if the copy stopped part way.
     */
    public static File saveUriToFile(Context  context,Uri data,String filePath, String mimeType) {
        FileOutputStream fos = null;
        File file = null;
        try {
            InputStream input = context.getContentResolver().openInputStream(data);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // For example "image/png" maps to "png". An unknown MIME type gives null, which the
            // concatenation below turns into the text "null".
            String extension =mime.getExtensionFromMimeType(mimeType);
            byte[] buf = new byte[1024];

            file = new File(filePath + "." + extension);
            // Any file already at this path is replaced rather than appended to.
            if (file.exists()) {
                file.delete();

            }
            file.createNewFile();
            fos = new FileOutputStream(file);

            int len;

            // Copies in 1 KB chunks until read returns -1 at the end of the stream. Each pass
            // writes only the len bytes actually read.
            while ((len = input.read(buf)) != -1) {
                // Write to output stream
                fos.write(buf, 0, len);

            }


        } catch (IOException e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"ImageModifier","saveFile"
                    ,e.getMessage(),e.getStackTrace());
        } catch (Throwable e) {
            // any other failure is ignored; the file is still returned
        }finally{
            // fos stays null when the failure came before the output stream was opened, so there
            // is nothing to close.
            if(fos !=null){
                try {
                    fos.close();
                } catch (IOException e1) {
                    CrashReporter.report(e1);
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error,"ImageModifier","compressBitmapToFile"
                            ,e1.getMessage(),e1.getStackTrace());
                }
            }
        }
        return file;
    }
    /**
     * Writes to filePath as given, with no extension added. The File is returned even if
     * compression failed.
     */
    public static File compressBitmapToFile(Bitmap bitmap, String filePath, int quality) {
        FileOutputStream fos = null;
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists()) {
                file.delete();

            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
        } catch (Exception e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"ImageModifier","compressBitmapToFile"
                    ,e.getMessage(),e.getStackTrace());
        } catch (Throwable e) {
            // any other failure is ignored; the file is still returned
        }finally{
            if(fos !=null){
                try {
                    fos.close();
                } catch (IOException e1) {
                    CrashReporter.report(e1);
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error,"ImageModifier","compressBitmapToFile"
                            ,e1.getMessage(),e1.getStackTrace());
                }
            }
        }
        return file;
    }
}
