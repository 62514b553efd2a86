package obvatia.webportal.model.costinfo;

import obvatia.webportal.model.AbstractBean;

import jakarta.faces.model.SelectItem;

import java.util.ArrayList;

/**
 * Base of the patient (day) entry per month forms: the month columns, value and label each.
 */
public abstract class AbstractPatientsPerMonth extends AbstractBean {

	/**
	 * Null until setColumns is called.
	 */
	private ArrayList<SelectItem> columns;

	public ArrayList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<SelectItem> columns) {
		this.columns = columns;
	}
}
