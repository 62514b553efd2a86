/*
 * Prints the cleanroom not-scanned report: submitReport hands its request-scoped form to a static
 * print method and reports failures through WEBUtilities. The print method sends the scan-since
 * date, a detail flag, the current customer's ID and the user's language code to the report
 * engine, then prints through ReportUtils.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomNotScannedForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptCleanroomNotScanned")
public class RptCleanroomNotScannedAction extends AbstractMenuItemController implements IReportController {
	@Inject
	private RptCleanroomNotScannedForm form;

	public void setForm(RptCleanroomNotScannedForm form) {
		this.form = form;
	}

	public RptCleanroomNotScannedForm getForm() {
		return form;
	}

	@Override
	public void submitReport() {
		try {
			String reportName = "WebCleanroomNotScanned.rpt";
			printCleanroomNotScannedReport(reportName, form);
		} catch (Exception e) {
			WEBUtilities.handleException("Report " + "WebCleanroomNotScanned.rpt", e,
					FacesContext.getCurrentInstance());
		}
	}

	public static final void printCleanroomNotScannedReport(final String reportName,
			final RptCleanroomNotScannedForm form) throws Exception {
		// A current web user and customer are required; their language code and ID feed the
		// parameters below.
		final WEBUser webUser = Utils.getCurrentWebUser();
		final Customer customer = Utils.getCurrentCustomer();
		final ReportEngineNew ren = new ReportEngineNew(reportName);
		final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		// PARAM_DETAIL is true when the chosen report type equals the form's detail selection
		// value under ==.
		final Boolean reportTypeSelection = form.getReportTypeSelection() == form.getReportDetailSelection();
		final LocalDate dtScanSince = form.getDateScanSince();
		// Formatted as yyyy-MM-dd; the round trip through the system zone keeps the calendar date,
		// and a null date throws here.
		final String dateScanSince = dateTimeFormatter
				.format(dtScanSince.atStartOfDay(ZoneId.systemDefault()).toInstant().atZone(ZoneId.systemDefault()));

		ren.setParameter("{?PARAM_SINCE_DATE}", dateScanSince);
		ren.setParameter("{?PARAM_DETAIL}", String.valueOf(reportTypeSelection));
		// The customer comes from the current user context, not from the form.
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());

		WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren);
	}
}
