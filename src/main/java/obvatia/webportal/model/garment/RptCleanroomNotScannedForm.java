/*
 * Holds the cleanroom not scanned report choices for one view, a scan date and a report type.
 */
package obvatia.webportal.model.garment;

import obvatia.webportal.model.AbstractBean;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;

/**
 * Cleanroom not scanned report: garments not scanned since a date (a month ago by default), as
 * detail (1) or summary (2).
 */
@Named
@ViewScoped
public class RptCleanroomNotScannedForm extends AbstractBean {

	private static final int REPORT_DETAIL = 1;
	private static final int REPORT_SUMMARY = 2;

	/**
	 * minusMonths keeps the day of the month, or the last day of a shorter month.
	 */
	private LocalDate dateScanSince = LocalDate.now().minusMonths(1);
	private int reportTypeSelection = REPORT_DETAIL;

	/**
	 * Gives the page the detail value, which is always 1, for comparison with the selection.
	 */
	public int getReportDetailSelection() {
		return REPORT_DETAIL;
	}

	public int getReportSummarySelection() {
		return REPORT_SUMMARY;
	}

	public LocalDate getDateScanSince() {
		return dateScanSince;
	}

	public void setDateScanSince(LocalDate dateScanSince) {
		this.dateScanSince = dateScanSince;
	}

	public int getReportTypeSelection() {
		return reportTypeSelection;
	}

	public void setReportTypeSelection(int reportTypeSelection) {
		this.reportTypeSelection = reportTypeSelection;
	}
}
