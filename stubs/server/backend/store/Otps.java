// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * One-time passwords, by mobile number: the last one issued is the one that counts, as the SMS on
 * the phone would show it. It works once, and for ten minutes.
 */
public class Otps {

    /** What an OTP was issued for: the otpFor values of Resend_otp.php. */
    public static final int REGISTRATION = 1, FORGOT_PASSWORD = 2;

    /** What a check found. */
    public enum Result { VALID, INVALID, EXPIRED }

    public static class Otp {
        public final String code;
        public final int purpose;
        final long issuedAt = System.currentTimeMillis();

        Otp(String code, int purpose) {
            this.code = code;
            this.purpose = purpose;
        }
    }

    private static final long VALID_MS = TimeUnit.MINUTES.toMillis(10);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Otp> byMobile = new ConcurrentHashMap<>();

    /** A new six-digit OTP for the number, replacing any earlier one. */
    public Otp issue(String mobileNumber, int purpose) {
        Otp otp = new Otp(String.format("%06d", random.nextInt(1000000)), purpose);
        byMobile.put(mobileNumber, otp);
        return otp;
    }

    /** The OTP last sent to the number and not yet used, or null. */
    public Otp sentTo(String mobileNumber) {
        return byMobile.get(mobileNumber);
    }

    /** Checks a code; a valid one is used up. */
    public Result check(String mobileNumber, String code) {
        Otp otp = byMobile.get(mobileNumber);
        if (otp == null || System.currentTimeMillis() - otp.issuedAt > VALID_MS) {
            return Result.EXPIRED;
        }
        if (!otp.code.equals(code)) {
            return Result.INVALID;
        }
        byMobile.remove(mobileNumber);
        return Result.VALID;
    }
}
