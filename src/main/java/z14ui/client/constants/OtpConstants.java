package z14ui.client.constants;

/**
 * These are compile-time values. SessionConstants keeps its own mutable OTP_AUTO_REDIRECT, so the
 * two can differ at runtime.
 */
public class OtpConstants {

    /**
     * Si es true automaticamente rellenara el PIN. Si es false tendra el edittext vacio
     * para rellenarlo manualmente.
     */
    public static final boolean OTP_AUTO_REDIRECT = true;

    public static final String SMS_SENDER = "EJ-GV";
}
