/*
 * Date helpers pinned to the Europe/Madrid zone. They produce midnight-truncated calendars and a
 * yyyyMMdd long key, format and parse millisecond strings with the mask_date patterns, and offer
 * same-day and time-of-day helpers. They also build long localized day names from weekday and
 * month string resources. getToday feeds several other methods, so changing its zone or truncation
 * shifts their limits, year checks and output together.
 */
package z14ui.client.utils;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import z14ui.client.R;
import z14ui.client.constants.DatesEnum;
import z14ui.client.constants.IdiomasEnum;
import z14ui.client.rest.model.Catalog;

public class DateUtils {

	private static final String TAG = "DateUtils";

	private DateUtils() {

	}

	/**
	 * Returns an epoch-millisecond limit chosen by the catalog's unit type. Unit id 1 adds the
	 * catalog value as days to today's Madrid midnight, id 2 adds it as months, and id 3 uses the
	 * value itself as milliseconds. Example: id 1 with value "3" gives midnight three days ahead.
	 * Any other id returns 0, and a non-numeric value throws NumberFormatException.
	 */
	public static long obtenerMilisegundosTicketsCaducos(final Catalog catalog) {
		Calendar calendar = getToday();

		long milis = 0;

		switch (DatesEnum.getDatesEnum(catalog.getUnitType()).getId()) {
			case 1:
				calendar.add(Calendar.DAY_OF_MONTH, Integer.valueOf(catalog.getValue()));
				milis = calendar.getTimeInMillis();
				break;
			case 2:
				calendar.add(Calendar.MONTH, Integer.valueOf(catalog.getValue()));
				milis = calendar.getTimeInMillis();
				break;
			case 3:
				milis = Long.valueOf(catalog.getValue());
				break;
		}

		return milis;

	}

	/**
	 * Takes the current instant in Madrid time and zeroes the hour, minute, second and
	 * millisecond, giving the start of today there. Each call builds a new Calendar.
	 */
	public static Calendar getToday() {
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}

	/**
	 * Applies the same truncation to a given instant. A null argument throws NullPointerException
	 * when it is unboxed.
	 */
	public static Calendar getToday(final Long timeStampinms) {
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
		today.setTimeInMillis(timeStampinms);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}


	/**
	 * Packs the calendar's own year, month and day into a yyyyMMdd number, padding month and day
	 * to two digits. For example, day 5 of March gives the year followed by 0305. For four-digit
	 * years these keys sort in date order.
	 */
	public static Long getFechaEusLong(Calendar fecha) {
		int year = fecha.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January arrives as 0.
		int month = fecha.get(Calendar.MONTH) + 1;
		int date = fecha.get(Calendar.DATE);

		StringBuilder monthStringBuilder = new StringBuilder(50);

		if (month < 10) {
			monthStringBuilder.append("0");
			monthStringBuilder.append(month);
			month = Integer.valueOf(monthStringBuilder.toString()).intValue();
		} else
			monthStringBuilder.append(month);


		StringBuilder dayStringBuilder = new StringBuilder(50);
		if (date < 10) {
			dayStringBuilder.append("0");
			dayStringBuilder.append(date);
			date = Integer.valueOf(dayStringBuilder.toString()).intValue();
		} else
			dayStringBuilder.append(date);


		StringBuilder fechaEus = new StringBuilder(50);

		fechaEus.append(year);
		fechaEus.append(monthStringBuilder);
		fechaEus.append(dayStringBuilder);

		return Long.valueOf(fechaEus.toString());

	}

	public static String parseMillisecondsToStringDate(final String milisegundos, final Context context) {

		// setTimeInMillis overwrites the midnight set by getToday at once. The formatter's Madrid
		// zone, not the calendar's, decides the printed fields. A non-numeric string throws
		// NumberFormatException.
		Calendar calendar = getToday();
		calendar.setTimeInMillis(Long.valueOf(milisegundos));

		SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.mask_date), new Locale(IdiomasEnum.CASTELLANO.getType()));

		sdf.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));

		return sdf.format(calendar.getTime());
	}

	/**
	 * Parses with the mask_date pattern as Madrid time. On a ParseException it only logs, and the
	 * returned calendar still holds the current instant in the device's default zone.
	 */
	public static Calendar parseStringToCalendar(final String fecha,final Context context) {
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.mask_date), new Locale(IdiomasEnum.CASTELLANO.getType()));
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));

		try {
			calendar.setTime(simpleDateFormat.parse(fecha));
		} catch (ParseException e) {
			Log.d(TAG, "parseStringToCalendar: "+ e);
		}

		return calendar;
	}

	public static boolean isSameDay(final Calendar cal1,final Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		// Compares era, year and day-of-year as each calendar reports them in its own zone, so the
		// same instant can compare differently across zones.
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
				.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * Mutates thisDate in place, copying only the time-of-day fields from thatHour. Its year,
	 * month and day stay as they were.
	 */
	public static void setTime(final Calendar thisDate, final Calendar thatHour) {
		if (thisDate == null || thatHour == null) {
			throw new IllegalArgumentException("The dates must not be null");
		}
		thisDate.set(Calendar.HOUR_OF_DAY, thatHour.get(Calendar.HOUR_OF_DAY));
		thisDate.set(Calendar.MINUTE, thatHour.get(Calendar.MINUTE));
		thisDate.set(Calendar.SECOND, thatHour.get(Calendar.SECOND));
		thisDate.set(Calendar.MILLISECOND, thatHour.get(Calendar.MILLISECOND));
	}

	public static String parseMillisecondsToStringHour(final String milisegundos, final Context context) {

		// Works like parseMillisecondsToStringDate but uses the mask_date_hour pattern.
		Calendar calendar = getToday();
		calendar.setTimeInMillis(Long.valueOf(milisegundos));

		SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.mask_date_hour), new Locale(IdiomasEnum.CASTELLANO.getType()));

		sdf.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));

		return sdf.format(calendar.getTime());
	}

	/**
	 * Any idioma other than the CASTELLANO id goes to the second formatter.
	 */
	public static String getFechaCompleta(final int idioma, final Calendar day, final Context context) {
		if(idioma==IdiomasEnum.CASTELLANO.getId()){
			return getFechaCompletaEs(day, context);
		}else{
			return  getFechaCompletaEus(day,context);
		}
	}

	private static String getFechaCompletaEs(final Calendar day, final Context context) {
		final int year = day.get(Calendar.YEAR);
		final int month = day.get(Calendar.MONTH);
		final int date = day.get(Calendar.DAY_OF_MONTH);
		final int week = day.get(Calendar.DAY_OF_WEEK);
		final int monthTag = DateUtils.getMonth(month);
		final int weekTag = DateUtils.getDayOfWeek(week);
		String fecha = null;
		// Dates in the current Madrid year use menu_hoy_bis with weekday, day and month. Other
		// years use menu_hoy, which also receives the year. The result is trimmed.
		if (year == DateUtils.getToday().get(Calendar.YEAR)) {
			fecha = context.getString(R.string.menu_hoy_bis,
					context.getString(weekTag), String.valueOf(date),
					context.getString(monthTag));
		} else {
			fecha = context.getString(R.string.menu_hoy,
					context.getString(weekTag), String.valueOf(date),
					context.getString(monthTag), String.valueOf(year));
		}
		return fecha.trim();
	}

	private static String getFechaCompletaEus(Calendar day, Context context) {
		StringBuilder fechaCompleta = new StringBuilder(50);

		final int year = day.get(Calendar.YEAR);
		final int month = day.get(Calendar.MONTH);
		final int date = day.get(Calendar.DAY_OF_MONTH);
		final int week = day.get(Calendar.DAY_OF_WEEK);
		final int monthTag = DateUtils.getMonth(month);
		final int weekTag = DateUtils.getDayOfWeek(week);

		boolean bolEuskera;

		int unidadesAno = year % 10;
		int decenasAno = year % 100;
		int centenasAno = year % 1000;

		// && binds tighter than ||, so the test reads: (year % 1000 != 0 and year % 100 == 0), or
		// year % 100 is one of the listed values, or the year ends in 5. For example, 1900, 2010
		// and 2005 pass, while 2000 and 2024 fail.
		if (centenasAno != 0 && decenasAno == 0 || decenasAno == 1 || decenasAno == 10 || decenasAno == 21 || decenasAno == 30 || decenasAno == 41 || decenasAno == 50 || decenasAno == 61 || decenasAno == 70 || decenasAno == 81 || decenasAno == 90 || unidadesAno == 5)
			bolEuskera = true;
		else
			bolEuskera = false;

		// Current-year output is the weekday, a comma, the month followed by "k ", then the day.
		// Other years insert the year, the optional "(e)" and "ko " before the month.
		if (year == DateUtils.getToday().get(Calendar.YEAR)) {
			fechaCompleta.append(context.getString(weekTag));
			fechaCompleta.append(", ");
			fechaCompleta.append(context.getString(monthTag));
			fechaCompleta.append("k ");
			fechaCompleta.append(date);
		} else {
			fechaCompleta.append(context.getString(weekTag));
			fechaCompleta.append(", ");
			fechaCompleta.append(year);
			fechaCompleta.append(bolEuskera?"(e)":"");
			fechaCompleta.append("ko ");
			fechaCompleta.append(context.getString(monthTag));
			fechaCompleta.append("k ");
			fechaCompleta.append(date);
		}


		return fechaCompleta.toString();
	}



	/**
	 * Maps a Calendar.DAY_OF_WEEK constant to the string resource id for that weekday.
	 */
	public static int getDayOfWeek(int week) {
		int weekTag;
		switch (week) {
			case Calendar.SUNDAY:
				weekTag = R.string.domingo;
				break;
			case Calendar.MONDAY:
				weekTag = R.string.lunes;
				break;
			case Calendar.TUESDAY:
				weekTag = R.string.martes;
				break;
			case Calendar.WEDNESDAY:
				weekTag = R.string.miercoles;
				break;
			case Calendar.THURSDAY:
				weekTag = R.string.jueves;
				break;
			case Calendar.FRIDAY:
				weekTag = R.string.viernes;
				break;
			case Calendar.SATURDAY:
				weekTag = R.string.sabado;
				break;
			default:
				weekTag = 1;
				break;
		}
		return weekTag;
	}


	/**
	 * Maps a zero-based Calendar.MONTH value to a month string resource id. Unknown values fall
	 * back to the resource used for Calendar.JANUARY.
	 */
	private static int getMonth(int month) {
		int monthTag;
		switch (month) {
			case Calendar.JANUARY:
				monthTag = R.string.enero;
				break;
			case Calendar.FEBRUARY:
				monthTag = R.string.febrero;
				break;
			case Calendar.MARCH:
				monthTag = R.string.marzo;
				break;
			case Calendar.APRIL:
				monthTag = R.string.abril;
				break;
			case Calendar.MAY:
				monthTag = R.string.mayo;
				break;
			case Calendar.JUNE:
				monthTag = R.string.junio;
				break;
			case Calendar.JULY:
				monthTag = R.string.julio;
				break;
			case Calendar.AUGUST:
				monthTag = R.string.agosto;
				break;
			case Calendar.SEPTEMBER:
				monthTag = R.string.septiembre;
				break;
			case Calendar.OCTOBER:
				monthTag = R.string.octubre;
				break;
			case Calendar.NOVEMBER:
				monthTag = R.string.noviembre;
				break;
			case Calendar.DECEMBER:
				monthTag = R.string.diciembre;
				break;
			default:
				monthTag = R.string.enero;
				break;
		}
		return monthTag;
	}


}
