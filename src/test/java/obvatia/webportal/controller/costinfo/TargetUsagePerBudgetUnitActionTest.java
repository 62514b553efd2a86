/*
 * Tests the target-usage action against a session logged on through FacesMock. Each test fills the
 * department or product form, drives the action's load, change and save methods, and checks the
 * rows, the save button and the faces messages. setUp gives both forms the same single day as
 * their filter and wires both into one action. The helpers byDepartment and byProduct repeat the
 * order of selections each tab uses. assertRefused reloads all of 2026 to show that a refused save
 * stored nothing.
 */
package obvatia.webportal.controller.costinfo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jakarta.faces.application.FacesMessage;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.webportal.FacesMock;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitFormByDepartment;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitFormByProduct;

class TargetUsagePerBudgetUnitActionTest {

	/**
	 * Serves as both start and end of every filter set in setUp, so a default load shows only rows
	 * valid on this one day.
	 */
	private static final LocalDate DAY = LocalDate.of(2026, 12, 12);
	private FacesMock faces;
	private TargetUsagePerBudgetUnitAction action;
	private TargetUsagePerBudgetUnitFormByDepartment dep;
	private TargetUsagePerBudgetUnitFormByProduct prod;

	@BeforeEach
	void setUp() {
		FacesMock.connectServer();
		faces = new FacesMock();
		// loadByDepartment later expects dep to keep language ID 1, the language this log-on gives
		// it.
		faces.logOn("MULTI", 1);
		dep = new TargetUsagePerBudgetUnitFormByDepartment();
		prod = new TargetUsagePerBudgetUnitFormByProduct();
		// Each form class has setters for the dates of both tabs, so all four are set on both
		// forms.
		for (var f : List.of(dep, prod)) {
			f.initGenericForm();
			f.postConstruct();
			f.setSelectedStartDateByDepartment(DAY);
			f.setSelectedEndDateByDepartment(DAY);
			f.setSelectedStartDateByProduct(DAY);
			f.setSelectedEndDateByProduct(DAY);
		}
		// The action writes its results into these same form objects, so tests read rows from dep
		// and prod rather than from the action.
		action = new TargetUsagePerBudgetUnitAction();
		action.setTargetUsagePerBudgetUnitFormByDepartment(dep);
		action.setTargetUsagePerBudgetUnitFormByProduct(prod);
	}

	@AfterEach
	void tearDown() {
		faces.release();
	}

	/** Loads department (id) of budget unit 1 for the filter dates. */
	private List<TargetUsagePerBudgetUnitDTO> byDepartment(long department, LocalDate from, LocalDate to) {
		dep.setSelectedDepartmentID(department);
		dep.setSelectedStartDateByDepartment(from);
		dep.setSelectedEndDateByDepartment(to);
		// The load reads the department and dates from the form, so the setters must run first.
		// The returned list is the form's own, so edits to its rows are what a later save sees.
		action.loadTargetUsagePerBudgetUnitByDepartment();
		return dep.getTargetUsagePerBudgetUnitByDepartment();
	}

	/** Chooses product, size and finishing method as the by-product tab does. */
	private List<TargetUsagePerBudgetUnitDTO> byProduct(long product, long size, long finishing, LocalDate from) {
		prod.setSelectedStartDateByProduct(from);
		// changeBU runs before any selection because it empties the product rows, as loadByProduct
		// shows. The end date is whatever prod already holds: DAY unless a test changed it.
		action.changeBU();
		prod.setSelectedProductID(product);
		action.changeProduct();
		prod.setSelectedSizeID(size);
		action.changeSize();
		prod.setSelectedFinMethID(finishing);
		// Each change call follows the selection it reacts to. Only the finishing method is set
		// without a change call before the load.
		action.loadTargetUsagePerBudgetUnitByProducts();
		return prod.getTargetUsagePerBudgetUnitByProducts();
	}

	/**
	 * orElseThrow fails the test when no row has the ID. Blank rows have ID 0, so 0 would return
	 * the first blank row.
	 */
	private static TargetUsagePerBudgetUnitDTO row(List<TargetUsagePerBudgetUnitDTO> rows, long id) {
		return rows.stream().filter(r -> r.getID() == id).findFirst().orElseThrow();
	}

	/**
	 * Rows without a target usage, the blank ones, are left out. Each remaining row becomes its
	 * codes and department number run together, then "=" and the value, for example
	 * JKTMFOLD100=12.0. Rows are joined by spaces in list order, so the string also depends on row
	 * order.
	 */
	private static String usages(List<TargetUsagePerBudgetUnitDTO> rows) {
		return rows.stream().filter(r -> r.getTargetUsage() != null)
				.map(r -> r.getProduct().getCode() + r.getSizeDefinition().getCode() + r.getFinishingMethod().getCode()
						+ r.getDepartment().getNumber() + "=" + r.getTargetUsage())
				.collect(Collectors.joining(" "));
	}

	/** A refused save: one fatal message with the text, and the stored rows unchanged. */
	private void assertRefused(String text, long department, String stored) {
		// messageTexts() is the failure text, so a wrong count shows every message raised.
		assertEquals(1, faces.messages.size(), faces.messageTexts());
		assertEquals(FacesMessage.SEVERITY_FATAL, faces.messages.get(0).getSeverity());
		assertTrue(faces.messages.get(0).getSummary().contains(text), faces.messageTexts());
		// Reloads the whole year, wider than any edit's filter, so stored rows outside the edited
		// range are compared too. This also replaces the edited list held by dep.
		assertEquals(stored, usages(byDepartment(department, LocalDate.of(2026, 1, 1), LocalDate.of(2026, 12, 31))));
	}

	@Test
	void loadByDepartment() {
		// postConstruct alone preselects budget unit 1 and fills the department list.
		assertEquals(1L, dep.getSelectedBudgetUnitID());
		assertEquals(3, dep.getDepartmentList().size());
		List<TargetUsagePerBudgetUnitDTO> rows = byDepartment(10, DAY, DAY);
		assertEquals("JKTLHANG100=8.0 JKTMFOLD100=12.0 TRSMFOLD100=10.0", usages(rows));
		// Nine rows, of which three carry a usage, leaves six blank rows.
		assertEquals(9, rows.size(), "blank rows for the other service delivery lines");
		// The expected label keeps the exact padding between the department number and its name.
		assertEquals("100          Emergency", action.getDepartmentFormattedLabel(rows.get(0).getDepartment()));

		// another web user, of another language, opening the view leaves this one's language
		faces.logOn("TWOFACTOR", 2);
		new TargetUsagePerBudgetUnitFormByDepartment().postConstruct();
		assertEquals(1L, dep.getLanguage().getID());
	}

	@Test
	void loadByProduct() {
		assertEquals(3, prod.getProductList().size());
		// Product 1, size 2 and finishing method 1 give one stored row for each of departments
		// 100, 110 and 120.
		List<TargetUsagePerBudgetUnitDTO> rows = byProduct(1, 2, 1, DAY);
		assertEquals(3, prod.getSizeList().size());
		assertEquals(2, prod.getFinMethList().size());
		assertEquals("JKTMFOLD100=12.0 JKTMFOLD110=7.0 JKTMFOLD120=5.0", usages(rows));
		prod.setSelectedBudgetUnitID(2);
		action.changeBU();
		assertTrue(prod.getTargetUsagePerBudgetUnitByProducts().isEmpty(), "a new budget unit clears the choice");
	}

	@Test
	void saveByDepartment() {
		row(byDepartment(10, DAY, DAY), 1).setTargetUsage(15.0);
		// The usage is changed on the DTO directly, so valueChanged is called as the page would
		// call it.
		action.valueChanged();
		assertTrue(action.isEnabledSaveBtnByDepartment());
		action.saveActionByDepartment();
		assertEquals(List.of(), faces.messages, faces.messageTexts());
		assertFalse(action.isEnabledSaveBtnByDepartment());
		assertEquals(15.0, row(dep.getTargetUsagePerBudgetUnitByDepartment(), 1).getTargetUsage());
		row(dep.getTargetUsagePerBudgetUnitByDepartment(), 1).setTargetUsage(99.0);
		action.valueChanged();
		// After cancelAction the fingerprint shows the saved 15.0 rather than the unsaved 99.0,
		// and the button is off again.
		action.cancelAction();
		assertFalse(action.isEnabledSaveBtnByDepartment());
		assertEquals("JKTLHANG100=8.0 JKTMFOLD100=15.0 TRSMFOLD100=10.0", usages(dep.getTargetUsagePerBudgetUnitByDepartment()));
	}

	@Test
	void endBeforeStartIsRefused() {
		// Fingerprint of the full year, taken before any edit.
		String stored = usages(byDepartment(10, LocalDate.of(2026, 1, 1), LocalDate.of(2026, 12, 31)));
		TargetUsagePerBudgetUnitDTO r = row(byDepartment(10, DAY, DAY), 2);
		r.setTargetUsage(1.0);
		// An end date in 2025 lies before the row's start, and the refusal names the product.
		r.setEndDate(Date.valueOf("2025-12-31"));
		action.saveActionByDepartment();
		assertRefused("The end date is before the start date for:\nJacket", 10, stored);

		// assertRefused expects exactly one message, so the first refusal's message is cleared.
		faces.messages.clear();
		row(byProduct(1, 2, 1, DAY), 5).setEndDate(Date.valueOf("2026-09-01"));
		action.saveActionByProduct();
		// The product tab names the department instead, and department 10's stored rows must still
		// be unchanged.
		assertRefused("for department:\n110 Surgery", 10, stored);
	}

	@Test
	void overlapAmongEditsIsRefused() {
		// the edits clash with each other only, not with the stored rows
		List<TargetUsagePerBudgetUnitDTO> rows = byDepartment(11, LocalDate.of(2026, 1, 1), LocalDate.of(2026, 12, 31));
		String stored = usages(rows);
		// Row 5 runs from Jan 1 to Feb 28 and row 4 from Feb 1 to Feb 28, so they share all of
		// February.
		row(rows, 5).setStartDate(Date.valueOf("2026-01-01"));
		row(rows, 5).setEndDate(Date.valueOf("2026-02-28"));
		row(rows, 4).setStartDate(Date.valueOf("2026-02-01"));
		row(rows, 4).setEndDate(Date.valueOf("2026-02-28"));
		action.saveActionByDepartment();
		assertRefused("The periods overlap for:\nJacket", 11, stored);
	}

	@Test
	void overlapWithStoredRowsIsRefused() {
		// the stored row from 2026-10-01 lies after the filter, so only the reload finds it
		LocalDate from = LocalDate.of(2026, 3, 1);
		String stored = usages(byDepartment(11, LocalDate.of(2026, 1, 1), LocalDate.of(2026, 12, 31)));
		row(byDepartment(11, from, LocalDate.of(2026, 6, 30)), 4).setEndDate(Date.valueOf("2026-10-15"));
		action.saveActionByDepartment();
		assertRefused("The periods overlap for:\nJacket", 11, stored);

		faces.messages.clear();
		// byProduct sets only the start date, so the end of the product filter is set here.
		prod.setSelectedEndDateByProduct(LocalDate.of(2026, 6, 30));
		// An end on 2026-10-01, the first day of the stored row, is refused, so a period's last
		// day counts as part of it.
		row(byProduct(1, 2, 1, from), 4).setEndDate(Date.valueOf("2026-10-01"));
		action.saveActionByProduct();
		assertRefused("The periods overlap for department:\n110 Surgery", 11, stored);
	}

	@Test
	void rowOutsideFilterIsSavedWithWarning() {
		// An end on 2026-12-01 means the row no longer covers DAY, so it falls outside the current
		// filter.
		row(byDepartment(10, DAY, DAY), 2).setEndDate(Date.valueOf("2026-12-01"));
		action.saveActionByDepartment();
		assertEquals(1, faces.messages.size(), faces.messageTexts());
		assertEquals(FacesMessage.SEVERITY_WARN, faces.messages.get(0).getSeverity());
		assertTrue(faces.messages.get(0).getSummary().contains("after 2026-12-12 and are not shown"));
		// The reload starts on Jan 1 so the saved row is inside the filter again.
		assertEquals(Date.valueOf("2026-12-01"), row(byDepartment(10, LocalDate.of(2026, 1, 1), DAY), 2).getEndDate());
	}

	@Test
	void openEndIsStoredAsMaxDate() {
		// Blank rows have ID 0. The TRS one is picked to receive a new value.
		TargetUsagePerBudgetUnitDTO blank = byDepartment(12, DAY, DAY).stream()
				.filter(r -> r.getID() == 0 && r.getProduct().getCode().equals("TRS")).findFirst().orElseThrow();
		blank.setTargetUsage(2.5);
		action.saveActionByDepartment();
		// Save writes the open end into the edited DTO itself, not only into storage.
		assertEquals(Date.valueOf("9999-12-31"), blank.getEndDate());
		// The new row's ID isn't known, so it is found by its usage of 2.5.
		TargetUsagePerBudgetUnitDTO stored = byDepartment(12, DAY, DAY).stream()
				.filter(r -> Double.valueOf(2.5).equals(r.getTargetUsage())).findFirst().orElseThrow();
		assertEquals(Date.valueOf("9999-12-31"), stored.getEndDate());
	}
}
