package obvatia.webportal.model.costinfo;

import obvatia.webportal.model.AbstractBean;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.Locale;

/**
 * Base of the patient (day) entry per week forms, for one year (the current one by default).
 */
public abstract class AbstractPatientsPerWeek extends AbstractBean {

	/**
	 * Taken when the bean is created.
	 */
	private int year = LocalDate.now().getYear();

	/**
	 * True when the year has an ISO week 53 (28 December always lies in the last week).
	 */
	public boolean isShowWeek53(Locale locale) {
		// ISO weeks do not depend on the locale. A year has week 53 when it starts on a Thursday,
		// or a Wednesday in a leap year.
		return LocalDate.of(year, 12, 28).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == 53;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
