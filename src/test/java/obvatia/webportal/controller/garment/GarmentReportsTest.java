/*
 * Tests garment report actions by placing a prepared form into each action and reading what
 * FacesMock captures: the response body, headers, completion flag and messages. A printed report's
 * body starts with the report file name, followed by one "{?PARAM} = value" line per parameter.
 * The delivery tests check these lines for picked filters, customer mode, the two export formats
 * and the date rules. The two cleanroom tests check their flags.
 */
package obvatia.webportal.controller.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesMock;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.garment.ReportDeliveryQuantitiesPerDayForm;
import obvatia.webportal.model.garment.RptCleanroomCustomerRuinForm;
import obvatia.webportal.model.garment.RptCleanroomNotScannedForm;

class GarmentReportsTest {

	private FacesMock faces;

	@BeforeEach
	void setUp() {
		FacesMock.connectServer();
		faces = new FacesMock();
		faces.logOn("MULTI", 1);
	}

	@AfterEach
	void tearDown() {
		faces.release();
	}

	/**
	 * getDeclaredField finds the field only on the action's own class, not on a superclass, and
	 * throws NoSuchFieldException otherwise. The action is returned so a call can be chained on
	 * it.
	 */
	private static <T> T withForm(T action, Object form) throws Exception {
		Field f = action.getClass().getDeclaredField("form");
		f.setAccessible(true);
		f.set(action, form);
		return action;
	}

	/**
	 * Moves the item as a user pick would. The index counts into getAllItems, not the shrinking
	 * source, so an index still refers to the same item after earlier picks.
	 */
	private static void pick(PickListModel<?> model, int index) {
		var item = model.getAllItems().get(index);
		model.getDualListModel().getSource().remove(item);
		model.getDualListModel().getTarget().add(item);
	}

	/**
	 * January 2025 is 31 days, inside the 62-day limit. Print option 1 prints, while 2 and 3
	 * export to xls and csv, as assertExport shows.
	 */
	private ReportDeliveryQuantitiesPerDayForm deliveryForm(int printOption) {
		ReportDeliveryQuantitiesPerDayForm form = new ReportDeliveryQuantitiesPerDayForm();
		form.postConstruct();
		form.setFromDeliveryDate(LocalDate.of(2025, 1, 1));
		form.setToDeliveryDate(LocalDate.of(2025, 1, 31));
		form.setPrintOption(printOption);
		return form;
	}

	private String submitDelivery(ReportDeliveryQuantitiesPerDayForm form) throws Exception {
		withForm(new ReportDeliveryQuantitiesPerDayAction(), form).submitReport();
		// The body stays empty when the submit is rejected.
		return faces.body.toString(StandardCharsets.UTF_8);
	}

	@Test
	void deliveryPrintsWithCurrentCustomerAndPickedFilters() throws Exception {
		ReportDeliveryQuantitiesPerDayForm form = deliveryForm(1);
		pick(form.getCostCenterPickListModel(), 1);
		pick(form.getProductGroupPickListModel(), 0);
		String body = submitDelivery(form);
		assertTrue(faces.responseComplete, faces.messageTexts());
		assertTrue(body.startsWith("Report: WebReportDeliveryQuantitiesPerDay.rpt"), body);
		// Each line is matched with its newline so a value can't match as the prefix of a longer
		// one, such as 1 against 12. Cost center index 1 gives 602. The customer list is customer
		// 1, from the log-on. Department and product were not picked, so their ALL flags are true.
		for (String line : new String[] { "{?PARAM_FROMDATE} = 2025-01-01", "{?PARAM_TODATE} = 2025-01-31",
				"{?PARAM_CUSTOMER_ALL} = false", "{?PARAM_CUSTOMER_LIST} = 1", "{?PARAM_COSTCENTER_ALL} = false",
				"{?PARAM_COSTCENTER_LIST} = 602", "{?PARAM_DEPARTMENT_ALL} = true", "{?PARAM_PRODUCTGR_LIST} = 1",
				"{?PARAM_PRODUCT_ALL} = true", "{?PARAM_ISCSVLAYOUT} = false", "{?PARAM_PLANT} = P01 Central Laundry" }) {
			assertTrue(body.contains(line + "\n"), line + " in " + body);
		}
	}

	@Test
	void severalCustomersUsesCustomerPickAndIgnoresCustomerFilters() throws Exception {
		ReportDeliveryQuantitiesPerDayForm form = deliveryForm(1);
		// Customer selection 2 switches to the customer pick list, available because this user has
		// several customers.
		assertTrue(form.isMultipleCustomerSelectionVisible());
		form.setCustomerSelection(2);
		pick(form.getCustomerPickListModel(), 1);
		pick(form.getCostCenterPickListModel(), 0);
		String body = submitDelivery(form);
		assertTrue(body.contains("{?PARAM_CUSTOMER_ALL} = false\n{?PARAM_CUSTOMER_LIST} = 2\n"), body);
		// The cost center picked at index 0 is ignored, giving ALL true with the list -1.
		assertTrue(body.contains("{?PARAM_COSTCENTER_ALL} = true\n{?PARAM_COSTCENTER_LIST} = -1\n"), body);
	}

	private void assertExport(int option, String ext, String csvLayoutLine) throws Exception {
		String body = submitDelivery(deliveryForm(option));
		String disposition = faces.headers.get("Content-Disposition");
		// The name ends with 17 characters of digits, '-' or '_' before the extension.
		assertTrue(disposition.matches("attachment; filename=WebReportDeliveryQuantitiesPerDay_[-_0-9]{17}\\." + ext), disposition);
		// xls separates name and value with a tab and csv with a semicolon.
		assertTrue(body.contains(csvLayoutLine), body);
		// logOn is called again only for its returned user, whose plant selects the export
		// directory setting.
		String dir = ProxyAppServer.getInstance().getSettingValue(faces.logOn("MULTI", 1).getPlant(), "WEBCSVEXPORTDIR");
		Path file = Path.of(dir, disposition.substring(disposition.indexOf('=') + 1));
		// The download body must equal the file written to that directory. The file is then
		// deleted so runs don't accumulate files.
		assertEquals(body, Files.readString(file));
		Files.delete(file);
	}

	@Test
	void xlsExportDownloadsAndLeavesFile() throws Exception {
		assertExport(2, "xls", "{?PARAM_ISCSVLAYOUT}\tfalse");
	}

	@Test
	void csvExportDownloadsAndLeavesFile() throws Exception {
		assertExport(3, "csv", "{?PARAM_ISCSVLAYOUT};true");
	}

	private void assertRejected(LocalDate from, LocalDate to, String... messages) throws Exception {
		// Cleared first, so only this submit's messages are compared, in the order raised.
		faces.messages.clear();
		ReportDeliveryQuantitiesPerDayForm form = deliveryForm(1);
		form.setFromDeliveryDate(from);
		form.setToDeliveryDate(to);
		String body = submitDelivery(form);
		assertEquals(java.util.List.of(messages), faces.messages.stream().map(m -> m.getSummary()).toList());
		assertEquals("", body);
		// An empty body with the response not completed means nothing was printed.
		assertFalse(faces.responseComplete);
	}

	@Test
	void dateRulesShowMessagesAndPrintNothing() throws Exception {
		LocalDate d = LocalDate.of(2025, 1, 1);
		assertRejected(null, null, "Please enter a start date.", "Please enter an end date.");
		assertRejected(d, d.minusDays(1), "The end date must not be before the start date.");
		assertRejected(d, d.plusDays(63), "The period must not be longer than 62 days.");
		ReportDeliveryQuantitiesPerDayForm form = deliveryForm(1);
		// Jan 1 plus 62 days is Mar 4, the latest end accepted. Mar 5 is refused above.
		form.setToDeliveryDate(d.plusDays(62));
		faces.messages.clear();
		withForm(new ReportDeliveryQuantitiesPerDayAction(), form).dateChanged();
		assertEquals("", faces.messageTexts());
	}

	@Test
	void cleanroomRuinPrintsChargedAndLayout() throws Exception {
		RptCleanroomCustomerRuinForm form = new RptCleanroomCustomerRuinForm();
		form.setDateStart(LocalDate.of(2025, 2, 1));
		form.setDateEnd(LocalDate.of(2025, 2, 28));
		withForm(new RptCleanroomCustomerRuinAction(), form).submitReport();
		String body = faces.body.toString(StandardCharsets.UTF_8);
		assertTrue(body.startsWith("Report: WebCleanroomCustomerRuin.rpt\n{?PARAM_StartDate} = 2025-02-01\n"
				+ "{?PARAM_EndDate} = 2025-02-28\n{?PARAM_Charged} = true\n"), body);
		assertTrue(body.contains("{?PARAM_Layout} = 0\n"), body);
		// The body buffer is reset so the second submit's output isn't read together with the
		// first.
		faces.body.reset();
		form.setSelectionChargeNotCharge(form.getSelectionNotCharge());
		form.setReportTypeSelection(2);
		withForm(new RptCleanroomCustomerRuinAction(), form).submitReport();
		body = faces.body.toString(StandardCharsets.UTF_8);
		assertTrue(body.contains("{?PARAM_Charged} = false\n") && body.contains("{?PARAM_Layout} = 1\n"), body);
	}

	@Test
	void cleanroomNotScannedPrintsDetailFlag() throws Exception {
		RptCleanroomNotScannedForm form = new RptCleanroomNotScannedForm();
		form.setDateScanSince(LocalDate.of(2025, 3, 4));
		withForm(new RptCleanroomNotScannedAction(), form).submitReport();
		// CUSTOMER_ID 1 matches the customer given to logOn in setUp.
		assertEquals("Report: WebCleanroomNotScanned.rpt\n{?PARAM_SINCE_DATE} = 2025-03-04\n{?PARAM_DETAIL} = true\n"
				+ "{?PARAM_CUSTOMER_ID} = 1\n{?PARAM_LANGUAGECODE} = en\n", faces.body.toString(StandardCharsets.UTF_8));
		faces.body.reset();
		form.setReportTypeSelection(form.getReportSummarySelection());
		withForm(new RptCleanroomNotScannedAction(), form).submitReport();
		assertTrue(faces.body.toString(StandardCharsets.UTF_8).contains("{?PARAM_DETAIL} = false\n"));
	}
}
