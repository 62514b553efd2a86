/*
 * A month-based patient form that works in count mode, with both adjustment and day mode off.
 */
package obvatia.webportal.model.costinfo;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class PatientEntryForm extends AbstractPatientsPerMonth {

	public PatientEntryForm() {
		super();
		
	}
    
	public boolean isAdjust() {
		return false;
	}
	
	public boolean isDays() {
		return false;
	}
	
}
