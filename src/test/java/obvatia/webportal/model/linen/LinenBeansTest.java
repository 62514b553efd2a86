/*
 * Exercises linen report and order beans directly through their setters, init methods and actions,
 * with user MULTI of customer 1 logged on before each test. The covered rules are: the print
 * options exclude one another; the ID list is taken from a pick list; product and group picks
 * exclude each other; dates and customer choice are checked; the activities period is checked;
 * order selections drive the buttons; and the report forms load departments and orders for a user
 * and date. state and activitiesError each reduce a form to one string, so every step compares
 * with a single expected value.
 */
package obvatia.webportal.model.linen;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.*;

import org.junit.jupiter.api.*;

import obvatia.bl.customer.Department;
import obvatia.bl.product.*;
import obvatia.webportal.FacesMock;
import obvatia.webportal.model.PickListModel;

/** The linen report and order beans without a page of their own. */
class LinenBeansTest {

	/**
	 * The delivery date the order report tests load departments and orders for.
	 */
	private static final LocalDate DEC14 = LocalDate.of(2026, 12, 14);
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

	private static void pick(PickListModel<?> m) {
		// Moves the first source item to the target, as a user picking one entry would.
		m.getDualListModel().getTarget().add(m.getDualListModel().getSource().remove(0));
	}

	private static String labels(PickListModel<?> m) {
		// Labels are joined in getAllItems order.
		return m.getAllItems().stream().map(i -> i.getLabel()).collect(joining(","));
	}

	private static String options(ReportPlannedDataForm f) {
		return (f.isPrintReport() ? "P" : "") + (f.isExportToCSV() ? "C" : "") + (f.isExportToXLS() ? "X" : "");
	}

	@Test
	void plannedDataPrintOptionsExcludeEachOther() {
		ReportPlannedDataForm f = new ReportPlannedDataForm();
		f.setExportToCSV(true);
		f.setExportToXLS(true);
		// Setting XLS after CSV leaves only XLS, so the options string is "X" rather than "CX".
		assertEquals("X", options(f));
		f.setPrintReport(true);
		// Turning print on clears the XLS option.
		assertEquals("P", options(f));
		f.setExportToCSV(true);
		f.setPrintReport(false);
		f.setExportToXLS(false);
		// CSV is set while print is on, then print and XLS are turned off, and CSV alone remains.
		assertEquals("C", options(f));
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void plannedDataIdListIsEveryIdUnlessSomeArePicked() {
		PickListModel<Department> m = new PickListModel<>();
		m.initialize((List<Department>) faces.session.get("departments"));
		// With no IDs picked, every department ID is returned in list order: 10, 11, 12.
		assertEquals(List.of(10L, 11L, 12L), ReportPlannedDataForm.getIdListFromPickListModel(m, List.of(), m.getAllItems()));
		// The raw List lets a String "10" in next to the Long 12. Both are taken as IDs, and the
		// picked order 12, 10 is kept.
		assertEquals(List.of(12L, 10L), ReportPlannedDataForm.getIdListFromPickListModel(m, (List) List.of(12L, "10"), m.getAllItems()));
		// With the source emptied, the picked list is ignored and every ID comes back again.
		m.getDualListModel().getSource().clear();
		assertEquals(List.of(10L, 11L, 12L), ReportPlannedDataForm.getIdListFromPickListModel(m, (List) List.of(12L), m.getAllItems()));
	}

	@Test
	void plannedDataProductAndGroupPicksExcludeEachOtherUnlessAllArePicked() {
		ReportPlannedDataForm f = new ReportPlannedDataForm();
		// Two groups and two products, none picked, so both selections start enabled.
		f.getProductGroupPickListModel().initialize(List.of(new ProductGroup(), new ProductGroup()));
		f.getProductPickListModel().initialize(List.of(new Product(), new Product()));
		assertTrue(f.isProductSelectionEnabled() && f.isProductGroupSelectionEnabled());
		// Picking one of the two groups disables the product selection.
		pick(f.getProductGroupPickListModel());
		assertFalse(f.isProductSelectionEnabled());
		assertTrue(f.isProductGroupSelectionEnabled());
		// Once both groups are picked, product selection is enabled again, because all groups are
		// picked.
		pick(f.getProductGroupPickListModel());
		assertTrue(f.isProductSelectionEnabled());
		// Picking a product disables the group selection.
		pick(f.getProductPickListModel());
		assertFalse(f.isProductGroupSelectionEnabled());
	}

	@Test
	void plannedDataDatesInOneYearAndCustomerChoiceNeedsSettingAndCustomers() {
		ReportPlannedDataForm f = new ReportPlannedDataForm();
		// With no dates set, the date check does not fail.
		assertFalse(f.isDateSelectionNotOk());
		f.setMinDate(LocalDate.of(2025, 12, 30));
		f.setMaxDate(LocalDate.of(2026, 1, 2));
		// These two dates lie in different years, so the check fails.
		assertTrue(f.isDateSelectionNotOk());
		f.setMinDate(LocalDate.of(2026, 1, 3));
		// A minimum date after the maximum date also fails the check.
		assertTrue(f.isDateSelectionNotOk());

		// logOn returns the logged-on user, which is passed to initCustomerSelection. SINGLE gets
		// no choice of customers.
		f.initCustomerSelection(faces.logOn("SINGLE", 1));
		assertFalse(f.isMultipleCustomerSelectionVisible());
		var multi = faces.logOn("MULTI", 1);
		ArrayList<?> all = (ArrayList<?>) faces.session.get("customers");
		// The session's customer list is cut to one entry, so MULTI gets no choice either.
		faces.session.put("customers", new ArrayList<>(all.subList(0, 1)));
		f.initCustomerSelection(multi);
		assertFalse(f.isMultipleCustomerSelectionVisible());
		faces.session.put("customers", all);
		f.initCustomerSelection(multi);
		// With the full list back, all three customers are in the pick list.
		assertEquals(3, f.getCustomerPickListModel().getAllItems().size());
	}

	/** The first failing check ("" for none); submit state and message agree. */
	private String activitiesError(LocalDate from, LocalDate to) {
		RptActivitiesPerCustomerForm f = new RptActivitiesPerCustomerForm();
		f.setFromDeliveryDate(from);
		f.setToDeliveryDate(to);
		String error = f.getErrorMessage();
		// Submit is disabled exactly when there is an error message, and the message is shown if
		// the assertion fails.
		assertEquals(!error.isEmpty(), f.isBtnSubmitDisabled(), error);
		// Messages are cleared so only those from validateForm are compared.
		faces.messages.clear();
		assertEquals(error.isEmpty(), f.validateForm(faces.context));
		// A failure adds one message whose summary and detail are both the error text, so its line
		// is "error | error".
		assertEquals(error.isEmpty() ? "" : error + " | " + error + "\n", faces.messageTexts());
		return error;
	}

	private static LocalDate d(int days) {
		// Dates are relative to today, so the checks against today give the same results on any
		// day the test runs.
		return LocalDate.now().plusDays(days);
	}

	@Test
	void activitiesPeriodChecks() {
		RptActivitiesPerCustomerForm f = new RptActivitiesPerCustomerForm();
		f.postConstruct();
		// The dates set by postConstruct pass every check.
		assertEquals("", activitiesError(f.getFromDeliveryDate(), f.getToDeliveryDate()));
		assertEquals("Please enter a start date.", activitiesError(null, null));
		assertEquals("Please enter an end date.", activitiesError(d(0), null));
		assertEquals("The end date must not be before the start date.", activitiesError(d(2), d(1)));
		// Start and end are both tomorrow, so the order check passes and the start-after-today
		// check fails first.
		assertEquals("The start date must not be after today.", activitiesError(d(1), d(1)));
		assertEquals("The end date must not be after today.", activitiesError(d(0), d(1)));
		// 63 days back is too long and 62 days back passes, which marks where the two-month limit
		// lies.
		assertEquals("The period must not be longer than two months.", activitiesError(d(-63), d(0)));
		assertEquals("", activitiesError(d(-62), d(0)));
		// 184 days back is too far, while 183 days back passes the half-year limit.
		assertEquals("Start date must not be more than half a year ago.", activitiesError(d(-184), d(-184)));
		assertEquals("", activitiesError(d(-183), d(-183)));
	}

	private static WebOrder order(long id, int status) {
		WebOrder o = new WebOrder();
		o.setID(id);
		o.setStatus(status);
		return o;
	}

	/** Selected ids, then: mark all, unmark all, mark in progress, mark confirmed, submit. */
	private static String state(AbstractOrderByDateForm f) {
		return f.getWebOrders().stream().filter(WebOrder::isSelected).map(o -> o.getID() + "").collect(joining(",")) + " "
				+ List.of(f.isMarkAllEnabled(), f.isUnmarkAllEnabled(), f.isMarkInProgressEnabled(), f.isMarkConfirmedEnabled(),
						f.isBtnSubmitEnabled()).stream().map(b -> b ? "1" : "0").collect(joining());
	}

	@Test
	void orderByDateSelectionsSetTheButtons() {
		ConfirmOrderByDateForm f = new ConfirmOrderByDateForm();
		// Orders 1 to 4 get statuses 0, 1, 5 and 2.
		f.setWebOrders(new ArrayList<>(List.of(order(1, 0), order(2, 1), order(3, 5), order(4, 2))));
		f.calculateEnabled();
		// With nothing selected, submit is off while mark all, mark in progress and mark confirmed
		// are on.
		assertEquals(" 10110", state(f));
		f.selectAllInProgress();
		// selectAllInProgress selects orders 1 and 3, which have statuses 0 and 5.
		assertEquals("1,3 11011", state(f));
		f.setSelectedState(f.getWebOrders().get(1), true);
		assertEquals("1,2,3 11111", state(f));
		f.selectAll();
		// With every order selected, only mark all turns off.
		assertEquals("1,2,3,4 01111", state(f));

		ConfirmedOrderByDateForm c = new ConfirmedOrderByDateForm();
		// c gets the same list object as f, and selectConfirmed then leaves only order 2, the
		// status 1 order, selected.
		c.setWebOrders(f.getWebOrders());
		c.selectConfirmed();
		assertEquals("2 11101", state(c));
		// The LIMITED user turns the submit flag off for the same selection.
		faces.logOn("LIMITED", 1);
		c.calculateEnabled();
		assertEquals("2 11100", state(c));
		c.setWebOrders(new ArrayList<>());
		c.calculateEnabled();
		// An empty order list turns every button off.
		assertEquals(" 00000", state(c));
	}

	@Test
	void orderReportsLoadTheDatesDepartmentsOfTheUserAndOrders() throws Exception {
		ReportOrderByDateForm byDate = new ReportOrderByDateForm();
		byDate.postConstruct();
		byDate.initDepartments(1, 1, true, DEC14);
		byDate.initWebOrders(1, DEC14);
		// Customer 1 and user 1 on 14 December give departments 100 and 110 and orders 80001 and
		// 80002.
		assertEquals("100 Emergency,110 Surgery", labels(byDate.getDepartmentPickListModel()));
		assertEquals("80001,80002", labels(byDate.getOrderPickListModel()));
		long limited = faces.logOn("LIMITED", 1).getID();
		// The LIMITED user's ID, one day later, gives only department 120.
		byDate.initDepartments(1, limited, true, DEC14.plusDays(1));
		assertEquals("120 Maternity", labels(byDate.getDepartmentPickListModel()));
		// With the third argument false, this user gets no departments.
		byDate.initDepartments(1, limited, false, DEC14.plusDays(1));
		assertEquals("", labels(byDate.getDepartmentPickListModel()));

		// The count date and the allDepartments session flag are set before postConstruct. With
		// the flag false only 100 and 110 are listed.
		faces.session.put("allDepartments", false);
		RptOrderForm counts = new RptOrderForm();
		counts.setCountDate(DEC14);
		counts.postConstruct();
		assertEquals("100 Emergency,110 Surgery", labels(counts.getDepartmentPickListModel()));
		faces.session.put("allDepartments", true);
		// Calling postConstruct again reloads the pick list, now with all three departments.
		counts.postConstruct();
		assertEquals("100 Emergency,110 Surgery,120 Maternity", labels(counts.getDepartmentPickListModel()));
	}
}
