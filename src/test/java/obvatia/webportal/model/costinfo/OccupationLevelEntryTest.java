/*
 * Runs three occupation-level forms for user SINGLE of customer 1, with year 2026 in the flash,
 * and compares the budget rows each one loads. rows reduces each Budget2 to the department number,
 * the count of values and the first value. Forms per month give 12 values and forms per period
 * give 13. The per-month form also lets the user change the unit and retrieve again.
 */
package obvatia.webportal.model.costinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.component.datatable.DataTable;

import obvatia.bl.garment.Budget2;
import obvatia.webportal.FacesMock;

class OccupationLevelEntryTest {

	private FacesMock faces;

	@BeforeEach
	void setUp() {
		FacesMock.connectServer();
		faces = new FacesMock();
		faces.logOn("SINGLE", 1);
		// The year goes into the flash before any form's postConstruct runs in a test.
		faces.flash.put("year", 2026);
	}

	@AfterEach
	void tearDown() {
		faces.release();
	}

	private static List<String> rows(List<Budget2> budgets) {
		// For example "100:12:300.0" means department 100, twelve values, the first being 300.0. A
		// budget without a department starts with "-", as the customer row does.
		return budgets.stream().map(b -> (b.getDepartment() == null ? "-" : b.getDepartment().getNumber()) + ":"
				+ b.getValues().size() + ":" + b.getValues().get(0)).collect(Collectors.toList());
	}

	@Test
	void perMonthDepartmentShowsTheFirstUnitThenTheChosenOne() {
		OccupationLevelEntryPerMonthDepartmentForm form = new OccupationLevelEntryPerMonthDepartmentForm();
		form.postConstruct();
		assertEquals(2, form.getBudgetUnitList().size());
		// No unit is in the flash here, so the first of the two units, ID 1, is chosen.
		assertEquals(1L, form.getBudgetUnitID());
		assertEquals(12, form.getColumns().size());
		assertEquals("Jan", form.getColumns().get(0).getLabel());
		assertEquals(List.of("100:12:300.0", "110:12:400.0", "120:12:500.0"), rows(form.getBudgets()));

		// a later retrieve on the same view keeps the unit the user chose
		DataTable table = mock(DataTable.class);
		form.setDataTable(table);
		form.setBudgetUnitID(2L);
		form.retrieveBudget();
		verify(table).resetValue();
		// Unit 2 gives different first values (20, 30, 40) for the same three departments.
		assertEquals(List.of("100:12:20.0", "110:12:30.0", "120:12:40.0"), rows(form.getBudgets()));
		// Any error message would be listed; the second argument prints them when the assertion
		// fails.
		assertTrue(faces.messages.isEmpty(), faces.messageTexts());
	}

	@Test
	void perPeriodDepartmentShowsThirteenPeriodsOfTheFlashedUnit() {
		// The unit is put in the flash before postConstruct, which this test expects to load unit
		// 1's periods.
		faces.flash.put("budgetunit", 1L);
		OccupationLevelEntryPerPeriodDepartmentForm form = new OccupationLevelEntryPerPeriodDepartmentForm();
		form.postConstruct();
		assertEquals(13, form.getPeriods().size());
		assertEquals(List.of("100:13:280.0", "110:13:370.0", "120:13:460.0"), rows(form.getBudgets()));
	}

	@Test
	void perPeriodCustomerShowsTheCustomerRow() {
		OccupationLevelEntryPerPeriodCustomerForm form = new OccupationLevelEntryPerPeriodCustomerForm();
		form.postConstruct();
		assertEquals(List.of("-:13:900.0"), rows(form.getBudgets()));
		assertEquals("Riverside Hospital", form.getCustomer().getName());
		// The customer row has a null department, which rows prints as "-".
		assertNull(form.getBudgets().get(0).getDepartment());
	}
}
