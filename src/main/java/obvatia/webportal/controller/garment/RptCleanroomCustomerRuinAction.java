/*
 * Prints the cleanroom customer ruin report from a request-scoped form: submitReport passes the
 * form to a static print method and reports any exception through WEBUtilities. The print method
 * turns the form's start and end dates, layout choice and charge selection into report parameters.
 * It adds the current web user's language and ID and the session ID, then hands the engine to
 * ReportUtils.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.garment.RptCleanroomCustomerRuinForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/rptCleanroomCustomerRuin")
public class RptCleanroomCustomerRuinAction extends AbstractMenuItemController implements IReportController {
	@Inject
	private RptCleanroomCustomerRuinForm form;

	public RptCleanroomCustomerRuinForm getForm() {
		return form;
	}

	@Override
	public void submitReport() {
		try {
			String reportName = "WebCleanroomCustomerRuin.rpt";
			printCleanroomCustomerRuinReport(reportName, form);
		} catch (Exception e) {
			WEBUtilities.handleException("Report " + "WebCleanroomCustomerRuin.rpt", e,
					FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Static and given the form directly, so it needs only the current web user and session, not
	 * this controller.
	 */
	public static final void printCleanroomCustomerRuinReport(final String reportName,
			final RptCleanroomCustomerRuinForm form) throws Exception {
		WEBUser webUser = Utils.getCurrentWebUser();
		ReportEngineNew ren = new ReportEngineNew(reportName);
		final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		final LocalDate dtStart = form.getDateStart();
		final LocalDate dtEnd = form.getDateEnd();
		// A report type selection of 1 becomes layout 0; every other value becomes layout 1.
		final Integer reportTypeSelection = form.getReportTypeSelection() == 1 ? 0 : 1;
		// True when the two charge values compare equal with ==, and sent as PARAM_Charged.
		final Boolean SelectionChargedNotCharged = form.getSelectionChargeNotCharge() == form.getSelectionCharge();
		final HttpSession session = Utils.getSession();


		// The start-of-day round trip through the system zone gives back the same calendar date,
		// so this is the form date as yyyy-MM-dd; a null date throws here.
		final String dateStart = dateTimeFormatter.format(dtStart.atStartOfDay(ZoneId.systemDefault()).toInstant()
				.atZone(ZoneId.systemDefault()));
		final String dateEnd = dateTimeFormatter.format(dtEnd.atStartOfDay(ZoneId.systemDefault()).toInstant()
				.atZone(ZoneId.systemDefault()));

		ren.setParameter("{?PARAM_StartDate}", dateStart);
		ren.setParameter("{?PARAM_EndDate}", dateEnd);
		ren.setParameter("{?PARAM_Charged}", String.valueOf(SelectionChargedNotCharged));
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_WEBUSERID}", "" + webUser.getID());
		ren.setParameter("{?PARAM_Layout}", reportTypeSelection.toString());
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());

		WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren);
	}
}
