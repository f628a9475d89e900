/*
 * Static helpers for packaging the logs: zipping a folder into a zip file, deleting the configured
 * zip, and reading the app's version and the device model. Failures to read the package go to
 * CrashReporter and are replaced by "" or 0, so the version getters always return a value.
 */
package brisazo.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import brisazo.config.LoggerConfig;
import brisazo.crash.CrashReporter;
import brisazo.device.DeviceModel;

public final class LoggerUtils {

    private LoggerUtils() {
    }

    /**
     * Zips the files directly inside srcFolderPath into zipFilePath, replacing an older zip. A
     * missing folder throws IOException.
     */
    public static void zipFolder(Context context, String srcFolderPath, String zipFilePath) throws IOException {
        // listFiles returns null when the path is missing or is not a directory; an empty folder
        // gives an empty array and so an empty zip.
        File[] files = new File(srcFolderPath).listFiles();
        if (files == null) {
            throw new IOException("No log folder at " + srcFolderPath);
        }
        // An 8 KiB copy buffer, reused for every entry.
        byte[] buffer = new byte[8192];
        // FileOutputStream truncates an existing zip. Closing the ZipOutputStream at the end of
        // the try, also on error, writes the archive's central directory.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFilePath))) {
            for (File file : files) {
                // Subfolders are skipped rather than walked, so the archive is flat and each entry
                // is named only by its file name.
                if (!file.isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    public static boolean deleteZip() {
        // Returns false when there is no zip at the configured path or the delete fails.
        return new File(LoggerConfig.getInstance().getZipFilePath()).delete();
    }

    /**
     * Returns "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 ask for the basic package data only, which includes the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
            return "";
        }
    }

    /**
     * Returns 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.report(e);
            return 0;
        }
    }

    public static String getModelNumber() {
        return DeviceModel.getModelName();
    }
}
