package z14ui.client.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts of the sittings calendar, in Madrid time and the locale set by initAppDateLocales.
 */
public class CalendarDateUtil {

    private static final String TAG = "CalendarDateUtil";

    private static Locale locale = Locale.getDefault();

    private CalendarDateUtil() {
    }

    public static void initAppDateLocales(Locale appLocale) {
        locale = appLocale;
    }

    /**
     * Time of day of an "HH:mm..." text (anything after the minutes is ignored), on 1 January
     * 1970 in the default time zone; the current time if the text does not parse.
     */
    public static Date getStringToTime(String time) {
        try {
            return new SimpleDateFormat("HH:mm", locale).parse(time);
        } catch (ParseException e) {
            Log.d(TAG, "getStringToTime: " + e);
            return new Date();
        }
    }

    public static String getFormattedDate(Date date) {
        return format("yyyy-MM-dd", date);
    }

    public static String getFormattedDaydd(Date date) {
        return format("dd", date);
    }

    public static String getFormattedWeekEEE(Date date) {
        return format("EEE", date);
    }

    public static String getFormattedMonthMMM(Date date) {
        return format("MMM", date);
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        return sdf.format(date);
    }
}
