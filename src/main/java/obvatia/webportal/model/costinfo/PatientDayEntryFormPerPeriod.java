/*
 * A view-scoped period-based patient form that works in day mode, with adjustment off.
 */
package obvatia.webportal.model.costinfo;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class PatientDayEntryFormPerPeriod extends AbstractPatientsPerPeriod {

	public PatientDayEntryFormPerPeriod() {
		super();
		
	}
    
	public boolean isAdjust() {
		return false;
	}
	
	public boolean isDays() {
		return true;
	}

}
