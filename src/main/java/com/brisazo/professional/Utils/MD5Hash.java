/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as
 * upper-case hexadecimal. The string is 32 characters long because the 16 digest bytes each give
 * two characters.
 */
package com.brisazo.professional.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import brisazo.logging.AppLogger;
import brisazo.crash.CrashReporter;

public class MD5Hash {

    public static String computeMD5(String inputText) {

        String digest = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(inputText.getBytes());
            byte[] messageDigestBytes = messageDigest.digest();


            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigestBytes) {
                // Masking with 0xFF turns the signed byte into 0-255, so -1 becomes ff. The loop
                // pads single digits, turning a into 0a.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
                digest = hexString.toString();

            }

        } catch (NoSuchAlgorithmException e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "MD5Hash", "generateMD5Hash()", e.getMessage(), e.getStackTrace());
        }

        return digest.toUpperCase();

    }

}
