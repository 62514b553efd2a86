/*
 * Opens ConfirmStockOrderForm through postConstruct for different users and follows how its select
 * actions change which internet orders are selected and which buttons are enabled. It then renders
 * the counts-orders report for the selection through a local report server. state reduces the form
 * to the selected IDs plus five flags, so each step compares with one string.
 */
package obvatia.webportal.model.linen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obvatia.bl.delivery.InternetOrder;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportServer;
import obvatia.webportal.FacesMock;

class ConfirmStockOrderFormTest {

	private FacesMock faces;

	@BeforeEach
	void setUp() {
		FacesMock.connectServer();
		faces = new FacesMock();
	}

	@AfterEach
	void tearDown() {
		faces.release();
	}

	private static ConfirmStockOrderForm open() {
		ConfirmStockOrderForm form = new ConfirmStockOrderForm();
		form.postConstruct();
		return form;
	}

	/** Selected order ids, then the flags: all, none, counted, report, submit. */
	private static String state(ConfirmStockOrderForm f) {
		// For example "2,3 11011" means orders 2 and 3 are selected, and mark all, unmark all,
		// report and submit are enabled while mark counted is not.
		return f.getInternetOrders().stream().filter(InternetOrder::isSelected).map(io -> String.valueOf(io.getID()))
				.collect(Collectors.joining(",")) + " " + flag(f.isMarkAllEnabled()) + flag(f.isUnmarkAllEnabled())
				+ flag(f.isMarkCountedEnabled()) + flag(f.isShowCountsOrdersEnabled()) + flag(f.isBtnSubmitEnabled());
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	@Test
	void selectionsAndTheReportOfTheSelectedOrders() throws Exception {
		faces.logOn("SINGLE", 1);
		ConfirmStockOrderForm form = open();
		// The list order is 5,4,1,2,3, not ascending by ID, and selections below follow this
		// order.
		assertEquals("5,4,1,2,3", form.getInternetOrders().stream().map(io -> String.valueOf(io.getID()))
				.collect(Collectors.joining(",")));
		assertEquals("Packing in progress", form.getInternetOrders().get(0).getStatusText());
		// Opening the form preselects orders 2 and 3.
		assertEquals("2,3 11011", state(form));
		form.selectAll();
		// With every order selected, mark all is the only button disabled.
		assertEquals("5,4,1,2,3 01110", state(form));
		form.selectNone();
		// With nothing selected, only mark all and mark counted stay enabled.
		assertEquals(" 10100", state(form));
		form.selectConfirmed();
		// selectConfirmed leaves only order 4 selected.
		assertEquals("4 11110", state(form));
		form.selectCounted();
		// selectCounted is followed by selecting order 5, the first in the list, to give the state
		// below.
		form.setSelectedState(form.getInternetOrders().get(0), true);
		assertEquals("5,2,3 11111", state(form));

		// The report server is started on a free port and set before showCountsOrders, which sends
		// the report request to it.
		ReportEngineNew.setServer("localhost", ReportServer.start("localhost", 0).getPort());
		form.showCountsOrders();
		// The report is written into the mock response body, read here as UTF-8.
		String report = faces.body.toString(StandardCharsets.UTF_8);
		assertTrue(report.contains("WebReportCountsOrders.rpt"), report);
		// Not every order is selected, so PARAM_ORDER_ALL is false and the list holds the chosen
		// IDs in list order.
		assertTrue(report.contains("{?PARAM_ORDER_ALL} = false"), report);
		assertTrue(report.contains("{?PARAM_ORDER_LIST} = 5,2,3"), report);
		// The form marks the response complete after writing the report.
		assertTrue(faces.responseComplete);
	}

	@Test
	void aCountedOrderLeftOutEnablesSelectCountedAndAReadOnlyUserMayNotSubmit() {
		faces.logOn("LIMITED", 1);
		ConfirmStockOrderForm form = open();
		// only the departments of the user: order 2 is its counted one
		assertEquals("2 11010", state(form));
		// Unselecting order 2 leaves no order selected. The submit flag stays 0 in both states for
		// this user.
		form.setSelectedState(form.getInternetOrders().stream().filter(io -> io.getID() == 2).findFirst().get(), false);
		assertEquals(" 10100", state(form));
	}

	@Test
	void noOrdersLeavesEveryButtonDisabled() {
		// Customer 3 has no orders for this user, so every flag is 0 and no message is raised.
		faces.logOn("MULTI", 3);
		ConfirmStockOrderForm form = open();
		assertTrue(form.getInternetOrders().isEmpty());
		assertEquals(" 00000", state(form));
		assertTrue(faces.messages.isEmpty(), faces.messageTexts());
	}
}
