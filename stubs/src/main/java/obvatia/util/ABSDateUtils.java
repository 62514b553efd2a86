// Stand-in for outside code that can't be had: replaces the date helpers of the application
// server's shared utility library (obvatia.util.ABSDateUtils). Only the members the portal and
// the in-memory store call are here.
package obvatia.util;

import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.time.temporal.WeekFields;
import java.util.Locale;

public final class ABSDateUtils {

	/** The date that stands for "no end date". */
	private static final LocalDate ABS_MAX_DATE = LocalDate.of(9999, 12, 31);

	private ABSDateUtils() {
	}

	public static java.sql.Date getABSMaxDate() {
		return java.sql.Date.valueOf(ABS_MAX_DATE);
	}

	/** A date as the long yyyyMMdd (2026-12-12 gives 20261212); 0 for null. */
	public static long fromLocalDateToLong(LocalDate date) {
		if (date == null) {
			return 0L;
		}
		return date.getYear() * 10000L + date.getMonthValue() * 100L + date.getDayOfMonth();
	}

	/** A date and time as the long yyyyMMddHHmmss; 0 for null. */
	public static long fromLocalDateTimeToLong(LocalDateTime dateTime) {
		if (dateTime == null) {
			return 0L;
		}
		return fromLocalDateToLong(dateTime.toLocalDate()) * 1000000L + dateTime.getHour() * 10000L
				+ dateTime.getMinute() * 100L + dateTime.getSecond();
	}

	/** A timestamp as the long yyyyMMddHHmmss; 0 for null. */
	public static long fromTimestampToLong(Timestamp timestamp) {
		return timestamp == null ? 0L : fromLocalDateTimeToLong(timestamp.toLocalDateTime());
	}

	/**
	 * The date of a long yyyyMMdd (a yyyyMMddHHmmss long gives its date part); null for values that
	 * are no date (0, negative markers such as -1 or -999).
	 */
	public static LocalDate toLocalDate(long value) {
		if (value > 99999999L) {
			value = value / 1000000L;
		}
		if (value < 10101L) {
			return null;
		}
		try {
			return LocalDate.of((int) (value / 10000L), (int) (value / 100L % 100L), (int) (value % 100L));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The date and time of a long yyyyMMddHHmmss (a yyyyMMdd long gives the start of its day); null
	 * for values that are no date.
	 */
	public static LocalDateTime toLocalDateTime(long value) {
		LocalDate date = toLocalDate(value);
		if (date == null) {
			return null;
		}
		if (value <= 99999999L) {
			return date.atStartOfDay();
		}
		long time = value % 1000000L;
		try {
			return date.atTime((int) (time / 10000L), (int) (time / 100L % 100L), (int) (time % 100L));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Compares two timestamps (negative, 0, positive); with dateOnly only their dates count. A null
	 * timestamp comes before any other.
	 */
	public static int compareTimestamps(Timestamp t1, Timestamp t2, boolean dateOnly) {
		if (t1 == null || t2 == null) {
			return t1 == t2 ? 0 : (t1 == null ? -1 : 1);
		}
		if (dateOnly) {
			return t1.toLocalDateTime().toLocalDate().compareTo(t2.toLocalDateTime().toLocalDate());
		}
		return t1.compareTo(t2);
	}

	/**
	 * Compares the dates (without time) of two dates (negative, 0, positive). A null date has no
	 * end, so it counts as the max date.
	 */
	public static int compareSQLDates(java.util.Date d1, java.util.Date d2) {
		return toLocalDateOrMax(d1).compareTo(toLocalDateOrMax(d2));
	}

	/**
	 * True when the periods [start1, end1] and [start2, end2] share at least one day; both ends
	 * count. A null start is open towards the past, a null end towards the future.
	 */
	public static boolean doOverLapSQL(java.sql.Date start1, java.sql.Date end1, java.sql.Date start2,
			java.sql.Date end2) {
		LocalDate s1 = start1 == null ? LocalDate.MIN : start1.toLocalDate();
		LocalDate s2 = start2 == null ? LocalDate.MIN : start2.toLocalDate();
		LocalDate e1 = toLocalDateOrMax(end1);
		LocalDate e2 = toLocalDateOrMax(end2);
		return !s1.isAfter(e2) && !s2.isAfter(e1);
	}

	/** The time in milliseconds of the start of the same day (in this machine's time zone). */
	public static long getDateWithoutTime(long millis) {
		ZoneId zone = ZoneId.systemDefault();
		return java.time.Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant()
				.toEpochMilli();
	}

	public static java.sql.Date getDatePlusDays(java.sql.Date date, int days) {
		return java.sql.Date.valueOf(date.toLocalDate().plusDays(days));
	}

	/** ISO week number (1 to 53) of a date. */
	public static int getWeekNumber(LocalDate date) {
		return date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	/** The ISO week-numbering year of a date, which differs from the calendar year near New Year. */
	public static int getYearNumberOfWeek(LocalDate date) {
		return date.get(IsoFields.WEEK_BASED_YEAR);
	}

	/** The week-numbering year of a date under the locale's week rules (ISO for a null locale). */
	public static int getYearNumberOfWeek(LocalDate date, Locale locale) {
		if (locale == null) {
			return getYearNumberOfWeek(date);
		}
		return date.get(WeekFields.of(locale).weekBasedYear());
	}

	/** The number of weeks (52 or 53) of a week-numbering year under the locale's rules (ISO for null). */
	public static int getWeeksInYear(int year, Locale locale) {
		if (locale == null) {
			return (int) LocalDate.of(year, 7, 1).range(IsoFields.WEEK_OF_WEEK_BASED_YEAR).getMaximum();
		}
		WeekFields weekFields = WeekFields.of(locale);
		LocalDate midYear = LocalDate.of(year, 7, 1);
		return (int) midYear.range(weekFields.weekOfWeekBasedYear()).getMaximum();
	}

	/**
	 * The last day (Sunday) of ISO week weekNumber of the week-numbering year. Week numbers of 0 or
	 * less count back into the previous year.
	 */
	public static java.sql.Date getLastWeekDate(int year, int weekNumber) {
		LocalDate mondayOfWeek1 = LocalDate.of(year, 1, 4).with(DayOfWeek.MONDAY);
		return java.sql.Date.valueOf(mondayOfWeek1.plusWeeks(weekNumber - 1L).plusDays(6));
	}

	private static LocalDate toLocalDateOrMax(java.util.Date date) {
		if (date == null) {
			return ABS_MAX_DATE;
		}
		if (date instanceof java.sql.Date) {
			return ((java.sql.Date) date).toLocalDate();
		}
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
