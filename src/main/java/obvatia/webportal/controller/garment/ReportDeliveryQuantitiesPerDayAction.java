/*
 * Validates a delivery date range and prints a delivery quantities per day report, either on
 * screen or as an XLS or CSV export, depending on the form's print option. submitReport checks the
 * form and then sends option 1, 2 or 3 to one of three actions. Each action converts the form
 * dates and passes them, with the form's pick lists, to the static print method. That method reads
 * the web user, customer and plant from the HTTP session, fills every report parameter and asks
 * ReportUtils to print. The two exports then fetch the output from the URL in the request
 * attribute "url" and save it under the plant's export directory.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.IReportController;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveryQuantitiesPerDayForm;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.apache.poi.util.IOUtils;

@Named
@RequestScoped
@AbsMainPage("/pages/garment/reportdeliveryquantitiesperday")
public class ReportDeliveryQuantitiesPerDayAction extends AbstractMenuItemController implements IReportController {

	/**
	 * Request-scoped form holding the date range, print option, customer selection and pick lists
	 * that every action here reads.
	 */
	@Inject
	private ReportDeliveryQuantitiesPerDayForm form;

	public ReportDeliveryQuantitiesPerDayForm getForm() {
		return form;
	}

	public void setForm(ReportDeliveryQuantitiesPerDayForm form) {
		this.form = form;
	}

	@Override
	public void submitReport() {
		// Stops before any printing when a date is missing, the range is reversed or it is too
		// long; the error messages are already queued on the FacesContext.
		if (!validateForm(FacesContext.getCurrentInstance()))
			return;

		// The option holds a single value, so at most one branch runs; any value other than 1, 2
		// or 3 prints nothing.
		if (form.getPrintOption() == 1) {
			reportDeliveryQuantitiesPerDayAction();
		}

		if (form.getPrintOption() == 2) {
			// The option is passed on because the export method sets download headers and writes
			// the file only when it matches its own value.
			exportToXLSDeliveryQuantitiesPerDayAction(form.getPrintOption());
		}

		if (form.getPrintOption() == 3) {
			exportToCSVDeliveryQuantitiesPerDayAction(form.getPrintOption());
		}
	}

	/**
	 * Reruns the date checks only to queue their error messages; the result is discarded and no
	 * report is printed.
	 */
	public void dateChanged() {
		validateForm(FacesContext.getCurrentInstance());
	}

	public void reportDeliveryQuantitiesPerDayAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// Screen layout file; both exports use the CSV variant of the report file instead.
		String reportName = "WebReportDeliveryQuantitiesPerDay.rpt";

		// Validates again so that a direct call, not only one through submitReport, also refuses a
		// bad range.
		if (!validateForm(facesContext))
			return;

		try {
			// Converts the form's LocalDate values into java.sql.Date for the shared print method;
			// a null date stays null, though validation has already ruled that out.
			java.sql.Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null
					: java.sql.Date.valueOf(form.getFromDeliveryDate());
			java.sql.Date toDeliveryDate = form.getToDeliveryDate() == null ? null
					: java.sql.Date.valueOf(form.getToDeliveryDate());

			// View option -1 makes the print method call ReportUtils.printReport without a view
			// option, giving the default output.
			printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate,
					form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
					form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(),
					form.getActivityPickListModel(), form.getProductPickListModel(),
					form.getProductGroupPickListModel(), -1);
		} catch (Exception e) {
			// Any conversion or printing failure is reported through WEBUtilities instead of
			// propagating to JSF.
			WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);
		}
	}

	public void exportToXLSDeliveryQuantitiesPerDayAction(int printOption) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		// The session must hold a WEBUser under "webuser"; its plant selects the export directory
		// below.
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
		// A timestamp down to the second keeps file names distinct between exports made in
		// different seconds.
		String dateFormat = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss"));

		// Drops the last seven characters, "CSV.rpt", which gives
		// WebReportDeliveryQuantitiesPerDay_yy-MM-dd_HH-mm-ss.xls.
		String xlsFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".xls";
		// The WEBCSVEXPORTDIR setting is joined to the file name with no separator added, so the
		// setting must end with one itself.
		String xlsFileNameAndPath = (String) ProxyAppServer.getInstance()
				.getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + xlsFileName;

		// Download headers are set only for option 2; the fetched bytes go to the export file, not
		// to this response.
		if (printOption == 2) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + xlsFileName);
		}

		try {
			java.sql.Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null
					: java.sql.Date.valueOf(form.getFromDeliveryDate());
			java.sql.Date toDeliveryDate = form.getToDeliveryDate() == null ? null
					: java.sql.Date.valueOf(form.getToDeliveryDate());

			// Prints the CSV report file with the VIEW_XLS_FROM_CSV view option, so
			// PARAM_ISCSVLAYOUT is sent as false.
			boolean printOk = printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate,
					form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
					form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(),
					form.getActivityPickListModel(), form.getProductPickListModel(),
					form.getProductGroupPickListModel(), ReportEngineNew.VIEW_XLS_FROM_CSV);

			// Without a completed print there is no output URL to fetch.
			if (!printOk)
				return;

			// Reads the output location from the request attribute "url"; if it is absent, new URL
			// throws and the outer catch reports the error.
			String url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

			// Buffers the whole output in memory and then decodes it with the platform default
			// charset, the same charset used to write the file.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				IOUtils.copy(in, baos);
			}
			byte[] output = baos.toByteArray();
			String outputAsString = new String(output, Charset.defaultCharset());
			String emptyString = "";

			if (printOption == 2) {
				Path path = Paths.get(xlsFileNameAndPath);

				try (BufferedWriter writer = Files.newBufferedWriter(path, Charset.defaultCharset())) {
					// The check is case-sensitive and looks only at the very start, so output
					// beginning with "<HTML>" produces an empty file and anything else is copied
					// unchanged.
					if (outputAsString.startsWith("<HTML>"))// write emptyString, to avoid html in the output
						writer.write(emptyString);
					else
						writer.write(outputAsString);
				} catch (IOException e) {
					// A write failure goes only to ExceptionHandler, so no FacesMessage is added
					// for it.
					ExceptionHandler.handle(e);
				}
			}
		} catch (Exception e) {
			// Covers URL, connection and print failures from the steps above.
			WEBUtilities.handleException("Report RptDeliveryQuantitiesPerDay ", e, facesContext);
		}
	}

	/**
	 * Same flow as the XLS export, but with the .csv suffix, option 3 and the VIEW_CSV_LAYOUT
	 * view, which also sets PARAM_ISCSVLAYOUT to true.
	 */
	public void exportToCSVDeliveryQuantitiesPerDayAction(int printOption) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String reportName = "WebReportDeliveryQuantitiesPerDayCSV.rpt";
		String dateFormat = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yy-MM-dd_HH-mm-ss"));

		String csvFileName = reportName.substring(0, reportName.length() - 7) + "_" + dateFormat + ".csv";
		String csvFileNameAndPath = (String) ProxyAppServer.getInstance()
				.getSettingValue(webUser.getPlant(), "WEBCSVEXPORTDIR") + csvFileName;

		if (printOption == 3) {
			response.setContentType("application/force-download");
			response.setHeader("Content-Disposition", "attachment; filename=" + csvFileName);
		}

		try {
			java.sql.Date fromDeliveryDate = form.getFromDeliveryDate() == null ? null
					: java.sql.Date.valueOf(form.getFromDeliveryDate());
			java.sql.Date toDeliveryDate = form.getToDeliveryDate() == null ? null
					: java.sql.Date.valueOf(form.getToDeliveryDate());
			boolean printOk = printDeliveryQuantitiesPerDayReport(reportName, fromDeliveryDate, toDeliveryDate,
					form.getCustomerSelection(), form.getCustomerPickListModel(), form.getCostCenterPickListModel(),
					form.getDepartmentPickListModel(), form.getDistributionPointPickListModel(),
					form.getActivityPickListModel(), form.getProductPickListModel(),
					form.getProductGroupPickListModel(), ReportEngineNew.VIEW_CSV_LAYOUT);

			if (!printOk)
				return;

			String url = (String) request.getAttribute("url");
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				IOUtils.copy(in, baos);
			}
			byte[] output = baos.toByteArray();
			String outputAsString = new String(output, Charset.defaultCharset());
			String emptyString = "";

			if (printOption == 3) {
				Path path = Paths.get(csvFileNameAndPath);

				try (BufferedWriter writer = Files.newBufferedWriter(path, Charset.defaultCharset())) {
					if (outputAsString.startsWith("<HTML>"))// write emptyString, to avoid html in the output
						writer.write(emptyString);
					else
						writer.write(outputAsString);
				} catch (IOException e) {
					ExceptionHandler.handle(e);
				}
			}
		} catch (Exception e) {
			// Reports failures under a differently worded label than the XLS export uses.
			WEBUtilities.handleException("Report Delivery Quantities Per Day", e, facesContext);
		}
	}

	/**
	 * Static so it runs without a controller instance, but it relies on the current HTTP session
	 * holding "webuser", "customer" and "plant". It returns true whenever it completes, and any
	 * failure is thrown to the caller.
	 */
	public static final boolean printDeliveryQuantitiesPerDayReport(String reportName, java.sql.Date fromDelDate,
			java.sql.Date toDelDate, int customerSelection, PickListModel customerPickListModel,
			PickListModel costCenterPickListModel, PickListModel departmentPickListModel,
			PickListModel distributionPointPickListModel, PickListModel activityPickListModel,
			PickListModel productPickListModel, PickListModel productGroupPickListModel, int viewOption)
			throws Exception {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		obvatia.bl.plant.Plant plant = (obvatia.bl.plant.Plant) session.getAttribute("plant");
		ReportEngineNew ren = new ReportEngineNew(reportName);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// SimpleDateFormat throws a NullPointerException on a null date, so both dates must be
		// set; the actions validate them first.
		String fromDeliveryDate = sdf.format(fromDelDate);
		String toDeliveryDate = sdf.format(toDelDate);
		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", session.getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		// The plant is sent as its code and name joined by a single space.
		ren.setParameter("{?PARAM_PLANT}", plant.getCode() + " " + plant.getName());
		ren.setParameter("{?PARAM_FROMDATE}", String.valueOf(fromDeliveryDate));
		ren.setParameter("{?PARAM_TODATE}", String.valueOf(toDeliveryDate));

		// Selection 1 fixes the report to the session customer and lets the cost center,
		// department and consumption point pick lists narrow it. Any other value takes customers
		// from the pick list and forces those three to all.
		if (customerSelection == 1) {
			ren.setParameter("{?PARAM_CUSTOMER_ALL}", String.valueOf(false));
			// The customer list is only the session customer's ID, with ALL set to false.
			ren.setParameter("{?PARAM_CUSTOMER_LIST}", String.valueOf(customer.getID()));

			// cost center : values should come from the popup
			if (costCenterPickListModel != null) {
				costCenterPickListModel.fillReportParameters(ren, "{?PARAM_COSTCENTER_ALL}", "{?PARAM_COSTCENTER_LIST}");
			} else {
				// A null pick list means no restriction: ALL is true and LIST holds -1.
				ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));
			}

			// department : values should come from the popup
			if (departmentPickListModel != null) {
				departmentPickListModel.fillReportParameters(ren, "{?PARAM_DEPARTMENT_ALL}", "{?PARAM_DEPARTMENT_LIST}");
			} else {
				ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));
			}

			// consumption point : values should come from the popup
			if (distributionPointPickListModel != null) {
				distributionPointPickListModel.fillReportParameters(ren,
						"{?PARAM_CONSPOINT_ALL}", "{?PARAM_CONSPOINT_LIST}");
			} else {
				ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
				ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
			}

		} else {
			// customer : values should come from the popup
			if (customerPickListModel != null) {
				customerPickListModel.fillReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			} else {
				// With no customer pick list, PickListModel supplies its default customer
				// parameters.
				PickListModel.fillDefaultReportParameters(ren, "{?PARAM_CUSTOMER_ALL}", "{?PARAM_CUSTOMER_LIST}");
			}

			// cost center : should be all
			ren.setParameter("{?PARAM_COSTCENTER_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_COSTCENTER_LIST}", String.valueOf(-1));

			// department : should be all
			ren.setParameter("{?PARAM_DEPARTMENT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_DEPARTMENT_LIST}", String.valueOf(-1));

			// consumption point : should be all
			ren.setParameter("{?PARAM_CONSPOINT_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_CONSPOINT_LIST}", String.valueOf(-1));
		}

		// activity : values should come from the popup
		if (activityPickListModel != null) {
			// Activity, product and product group use the same pick-list-or-default rule for both
			// customer selections.
			activityPickListModel.fillReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_ACTIVITY_ALL}", "{?PARAM_ACTIVITY_LIST}");
		}

		// product : values should come from the popup
		if (productPickListModel != null) {
			productPickListModel.fillReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren, "{?PARAM_PRODUCT_ALL}", "{?PARAM_PRODUCT_LIST}");
		}

		// product group : values should come from the popup
		if (productGroupPickListModel != null) {
			productGroupPickListModel.fillReportParameters(ren,
					"{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		} else {
			PickListModel.fillDefaultReportParameters(ren,
					"{?PARAM_PRODUCTGR_ALL}", "{?PARAM_PRODUCTGR_LIST}");
		}

		// True only for VIEW_CSV_LAYOUT; the XLS export and the screen report (-1) get false.
		ren.setParameter("{?PARAM_ISCSVLAYOUT}", String.valueOf(viewOption == ReportEngineNew.VIEW_CSV_LAYOUT ? "true" : "false"));

		WEBUtilities.debugReportPrinting(ren);

		// -1 marks the screen report; any other value is passed through as the view option.
		if (viewOption != -1) {
			ReportUtils.printReport(ren, viewOption);
		} else
			ReportUtils.printReport(ren);

		return true;
	}

	private boolean validateForm(FacesContext facesContext) {
		// Collects every error instead of stopping at the first, so all applicable messages are
		// queued in one pass.
		boolean allDatesAreValidatedOK = true;

		if (form.getFromDeliveryDate() == null) {
			allDatesAreValidatedOK = false;
			facesContext.addMessage("errMessageFrom",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.startDateEmpty"), null));
		}

		if (form.getToDeliveryDate() == null) {
			allDatesAreValidatedOK = false;
			facesContext.addMessage("errMessageTo",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.endDateEmpty"), null));
		}

		// The order and length checks need both dates, hence the null guard.
		if (form.getFromDeliveryDate() != null && form.getToDeliveryDate() != null) {
			if (form.getFromDeliveryDate().isAfter(form.getToDeliveryDate())) {
				facesContext.addMessage("errMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
						Utils.translate("error.endDateSmallerThanStartDate"), null));
				allDatesAreValidatedOK = false;
			} else {
				// DAYS.between counts whole days from start to end: equal dates give 0, a start
				// date plus 62 days gives 62 and passes, and plus 63 gives 63 and fails.
				long noOfDays = ChronoUnit.DAYS.between(form.getFromDeliveryDate(), form.getToDeliveryDate());

				if (noOfDays > 62) {
					facesContext.addMessage("errMessage",
							new FacesMessage(FacesMessage.SEVERITY_ERROR, Utils.translate("error.morethan62days"),
									null));
					allDatesAreValidatedOK = false;
				}
			}
		}

		return allDatesAreValidatedOK;
	}
}
