/*
 * A period-based patient form that works in count mode, with both adjustment and day mode off.
 */
package obvatia.webportal.model.costinfo;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class PatientEntryFormPerPeriod extends AbstractPatientsPerPeriod {

	public PatientEntryFormPerPeriod() {
		super();
			}
    
	public boolean isAdjust() {
		return false;
	}
	
	public boolean isDays() {
		return false;
	}
	
}
