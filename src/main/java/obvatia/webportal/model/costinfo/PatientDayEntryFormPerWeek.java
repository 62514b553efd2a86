/*
 * A week-based patient form in day mode without adjustment, which shows week 53 only when the
 * selected year has that many weeks.
 */
package obvatia.webportal.model.costinfo;

import obvatia.util.ABSDateUtils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.Locale;

@Named
@ViewScoped
public class PatientDayEntryFormPerWeek extends AbstractPatientsPerWeek {

	public PatientDayEntryFormPerWeek() {
		super();
		
	}
    
	public boolean isAdjust() {
		return false;
	}
	
	public boolean isDays() {
		return true;
	}

	@Override
	public boolean isShowWeek53(Locale locale) {
		// True only when ABSDateUtils counts 53 weeks for the selected year in the given locale;
		// 52 gives false.
		return 53 == ABSDateUtils.getWeeksInYear(getYear(), locale);
	}

}
