/*
 * Holds the cleanroom customer ruin report choices for one view; by default they cover the current
 * month up to today.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;

/**
 * Cleanroom customer ruin report: date range, report type (1 or 2) and whether charged (1) or not
 * charged (2) ruins are shown.
 */
@Named
@ViewScoped
public class RptCleanroomCustomerRuinForm extends AbstractBean {

	private static final int SELECTION_CHARGE = 1;
	private static final int SELECTION_NOT_CHARGE = 2;

	/**
	 * Both dates are taken when the bean is created, so a view kept open past midnight keeps the
	 * older day.
	 */
	private LocalDate dateStart = LocalDate.now().withDayOfMonth(1);
	private LocalDate dateEnd = LocalDate.now();
	/**
	 * Starts at type 1; no constant names the report types.
	 */
	private int reportTypeSelection = 1;
	private int selectionChargeNotCharge = SELECTION_CHARGE;

	/**
	 * Gives the page the charged option's value, which is always 1, so the view compares the
	 * selection with the constant and not with a bare number.
	 */
	public int getSelectionCharge() {
		return SELECTION_CHARGE;
	}

	public int getSelectionNotCharge() {
		return SELECTION_NOT_CHARGE;
	}

	public LocalDate getDateStart() {
		return dateStart;
	}

	public void setDateStart(LocalDate dateStart) {
		this.dateStart = dateStart;
	}

	public LocalDate getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(LocalDate dateEnd) {
		this.dateEnd = dateEnd;
	}

	public int getReportTypeSelection() {
		return reportTypeSelection;
	}

	public void setReportTypeSelection(int reportTypeSelection) {
		this.reportTypeSelection = reportTypeSelection;
	}

	public int getSelectionChargeNotCharge() {
		return selectionChargeNotCharge;
	}

	public void setSelectionChargeNotCharge(int selectionChargeNotCharge) {
		this.selectionChargeNotCharge = selectionChargeNotCharge;
	}
}
