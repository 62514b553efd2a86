/*
 * A month-based patient form that works in day mode without adjustment, and tells the page whether
 * the column list has a thirteenth or fourteenth entry.
 */
package obvatia.webportal.model.costinfo;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class PatientDayEntryForm extends AbstractPatientsPerMonth {

	public PatientDayEntryForm() {
		super();
		
	}
    
	public boolean isAdjust() {
		return false;
	}
	
	public boolean isDays() {
		return true;
	}

	/**
	 * This is true once there are at least 13 columns: 13 gives true and 12 gives false; a null
	 * list gives false.
	 */
	public boolean isThirteenColumns() {
		return getColumns() != null && getColumns().size() > 12;
	}
	
	/**
	 * This is true only with 14 or more columns; a null list gives false.
	 */
	public boolean isFourteenColumns() {
		return getColumns() != null && getColumns().size() > 13;
	}
	
}
