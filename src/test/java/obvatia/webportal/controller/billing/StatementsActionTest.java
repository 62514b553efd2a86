/*
 * Tests the statements page against the bundled server with MULTI logged on for customer 1. The
 * page searches statements from a from-date, lists their lines, and prints invoices and
 * statements. A search fills the form, and the print actions take the statement or line selected
 * on that form and write a report into the mock response body. report() turns that body into one
 * comparable line: the report name, the run values and the remaining parameters.
 */
package obvatia.webportal.controller.billing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.proxy.DataStore;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesMock;
import obvatia.webportal.model.billing.StatementsForm;

class StatementsActionTest {

	private FacesMock faces;
	private StatementsAction action;
	private StatementsForm form;

	@BeforeEach
	void setUp() {
		FacesMock.connectServer();
		faces = new FacesMock();
		faces.logOn("MULTI", 1);
		form = new StatementsForm();
		// The form is initialised before the action uses it.
		form.initGenericForm();
		action = new StatementsAction();
		action.setStatementsForm(form);
	}

	@AfterEach
	void tearDown() {
		faces.release();
	}

	/**
	 * The action reads the from-date from the form and puts its result back on the same form.
	 */
	private List<InvoiceHeader> search(LocalDate from) {
		form.setFromDate(from);
		action.searchAction();
		return form.getStatements();
	}

	/**
	 * Invoice numbers in list order, joined by spaces; an empty list gives an empty string.
	 */
	private static String numbers(List<InvoiceHeader> statements) {
		return statements.stream().map(h -> String.valueOf(h.getInvoiceNumber())).collect(Collectors.joining(" "));
	}

	/**
	 * Searches the lines of all statements; orElseThrow fails the test when no line has that
	 * reference.
	 */
	private static StatementLine line(List<InvoiceHeader> statements, String reference) {
		return statements.stream().flatMap(h -> h.getInvoiceLines().stream())
				.filter(l -> reference.equals(l.getTransactionReference())).findFirst().orElseThrow();
	}

	/** "Name.rpt [values of the report run, as rendered] PARAM=value ..." (run id and language left out). */
	private String report() {
		String text = faces.body.toString(StandardCharsets.UTF_8);
		String run = "{?PARAM_REPORT_RUN_ID}";
		// Without a run id the report was never written, so the failure shows the body and the
		// messages.
		assertTrue(text.contains(run + " = "), text + faces.messageTexts());
		// Lines with the run-id key followed by more than " = " carry the report's values; the
		// text after " = " is kept, and the list prints as "[a, b]".
		List<String> values = text.lines().filter(l -> l.startsWith(run + " ") && !l.startsWith(run + " = "))
				.map(l -> l.substring(l.indexOf(" = ") + 3)).toList();
		// Skips the name line and drops the run-id and language lines, then rewrites
		// "{?PARAM_SORT_ON} = 1" as "SORT_ON=1".
		String params = text.lines().skip(1).filter(l -> !l.startsWith(run) && !l.startsWith("{?PARAM_LANGUAGECODE}"))
				.map(l -> l.replaceAll("\\{\\?PARAM_(\\w+)\\} = ", "$1=")).collect(Collectors.joining(" "));
		// For example "Report: Statement.rpt", values [7004] and SORT_ON=1 become "Statement.rpt
		// [7004] SORT_ON=1"; trim removes the trailing space when there are no parameters.
		return (text.lines().findFirst().orElse("").replace("Report: ", "") + " " + values + " " + params).trim();
	}

	@Test
	void searchListsTheCustomersStatementsNewestFirstWithTheirLines() {
		List<InvoiceHeader> found = search(LocalDate.of(2026, 10, 1));
		// Statements are listed newest first.
		assertEquals("7004 7003", numbers(found));
		assertEquals("1001 Riverside Hospital", line(found, "261101").getDelToCustomer().getName());
		// Lines carry the customer delivered to, which may be another customer of the account than
		// the logged-on one.
		assertEquals("1003 Harbour Clinic", line(found, "261102").getDelToCustomer().getName());
		assertTrue(faces.messages.isEmpty(), faces.messageTexts());
	}

	@Test
	void dateFilterIncludesTheDayAndShowsNoDataAfterTheLastStatement() {
		// A from-date at the end of October still lists both statements, and no date lists all
		// four.
		assertEquals("7004 7003", numbers(search(LocalDate.of(2026, 10, 31))));
		assertEquals("7004 7003 7002 7001", numbers(search(null)));
		// After switching to customer 2, its own statements are listed.
		faces.logOn("MULTI", 2);
		assertEquals("7103 7102 7101", numbers(search(LocalDate.of(2026, 1, 1))));
		assertTrue(faces.messages.isEmpty(), faces.messageTexts());

		// A date after the last statement gives an empty list, the no-data label and exactly one
		// message.
		assertEquals("", numbers(search(LocalDate.of(2026, 12, 1))));
		assertEquals("No information found.", form.getNoDataLabel());
		assertEquals("No information found.\n", faces.messages.stream().map(f -> f.getSummary() + "\n").collect(Collectors.joining()));
	}

	@Test
	void onlyDebitInvoiceLinesWithANumberGetThePrintButton() {
		// References of the lines marked as invoices, sorted so the order of statements does not
		// matter.
		String marked = search(LocalDate.of(2026, 9, 1)).stream().flatMap(h -> h.getInvoiceLines().stream())
				.filter(StatementLine::isTypeInvoice).map(StatementLine::getTransactionReference).sorted()
				.collect(Collectors.joining(" "));
		// not: payments (PAY-...), the credit note CN-261001, the returned payment 260925 (debit, type 2)
		assertEquals("260901 260902 261001 261002 261101 261102 261190", marked);
	}

	@Test
	void printInvoicePrintsTheLinesInvoice() {
		form.setStatementLine(line(search(LocalDate.of(2026, 11, 1)), "261101"));
		action.printInvoice();
		// A line's invoice prints as a direct invoice with its reference, in English, inline, and
		// the response is completed.
		assertEquals("DirectInvoice.rpt [261101] ASCENDING=true", report());
		assertTrue(faces.body.toString(StandardCharsets.UTF_8).contains("{?PARAM_LANGUAGECODE} = en"));
		assertTrue(faces.headers.get("Content-Disposition").startsWith("inline"));
		assertTrue(faces.responseComplete);
	}

	@Test
	void printInvoiceRefusesAnotherCustomersInvoice() {
		faces.logOn("MULTI", 2);
		form.setStatementLine(line(search(LocalDate.of(2026, 9, 1)), "260951"));
		// The line belongs to customer 2, but the session now holds customer 1.
		faces.logOn("MULTI", 1); // customer changed in another tab
		action.printInvoice();
		// Nothing is written, the response stays open and an error message is shown.
		assertEquals(0, faces.body.size());
		assertFalse(faces.responseComplete);
		assertEquals("Error printing invoice report", faces.messages.get(0).getSummary(), faces.messageTexts());
	}

	@Test
	void printStatementPrintsTheChosenStatement() {
		form.setCurrentStatement(search(LocalDate.of(2026, 11, 1)).get(0));
		action.printStatement();
		assertEquals("Statement.rpt [7004] SORT_ON=1", report());
		// The body is emptied so the second report is read on its own.
		faces.body.reset();
		// From September the list is newest first, so index 1 is 7003.
		form.setCurrentStatement(search(LocalDate.of(2026, 9, 1)).get(1));
		action.printStatement();
		assertEquals("Statement.rpt [7003] SORT_ON=1", report());
		assertTrue(faces.contentType.startsWith("text/plain"), faces.contentType);
	}

	/**
	 * Sets company and the US setting in the session, then calls the static print with id, number,
	 * parent, frequency and the child and all-children flags, and returns the parsed report.
	 */
	private String printInvoice(String company, boolean us, long id, long number, long parent, long frequency,
			boolean child, boolean allChildren) throws Exception {
		faces.body.reset();
		faces.session.put("COMPANYNAME", company);
		faces.session.put("SHOWARINFOONWEB", us);
		PrintInvoiceReport.printInvoice(id, number, parent, frequency, child, allChildren);
		return report();
	}

	@Test
	void printInvoiceChoosesTheReportByKindCompanyAndDatabase() throws Exception {
		// consolidated: BNL by its layout (none = 3), others the plain one
		assertEquals("ConsolidatedInvoice.Layout2.rpt [900]", printInvoice("BNL", false, 900, 261190, 900, 1, false, false));
		assertEquals("ConsolidatedInvoice.Layout3.rpt [5]", printInvoice("BNL", false, 5, 261001, 5, 1, false, false));
		assertEquals("ConsolidatedInvoice.rpt [900]", printInvoice("OBV", false, 900, 261190, 900, 1, false, false));
		// child invoices, one or all of the consolidated invoice (ids, or numbers with the US setting)
		assertEquals("Invoice.rpt [901] SORT_ON_CUSTOMER=false MENTION_COPY=false", printInvoice("HPL", false, 901, 261191, 900, 1, true, false));
		assertEquals("DirectInvoice.rpt [901] ASCENDING=true", printInvoice("OBV", true, 901, 261191, 900, 1, true, false));
		// All children print the child ids, or the child numbers under the US setting.
		assertEquals("Invoice.rpt [901, 902] SORT_ON_CUSTOMER=false", printInvoice("OBV", false, 900, 261190, 900, 1, true, true));
		assertEquals("DirectInvoice.rpt [261191, 261192] ASCENDING=true", printInvoice("OBV", true, 900, 261190, 900, 1, true, true));
		// Asking for all children of an invoice that is its own parent throws.
		assertThrows(Exception.class, () -> printInvoice("OBV", false, 5, 261001, 5, 1, true, true));
		// direct invoices: without frequency EU layout, else by database code
		assertEquals("DirectInvoiceEU.rpt [5] ASCENDING=false", printInvoice("OBV", false, 5, 261001, 0, 0, false, false));
		assertEquals("Invoice.rpt [5] SORT_ON_CUSTOMER=false", printInvoice("OBV", false, 5, 261001, 0, 1, false, false));

		// A copy of the default data with the database code changed to WBG, connected in place of
		// the bundled data.
		Path data = Files.createTempFile("wbg", ".json");
		try (InputStream in = DataStore.class.getResourceAsStream(DataStore.DEFAULT_DATA_FILE)) {
			Files.writeString(data, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"databaseCode\": \"WEB\"", "\"databaseCode\": \"WBG\""));
		}
		ProxyAppServer.connect(Map.of("dataFile", data.toString()));
		assertEquals("WBG", ProxyAppServer.getInstance().getDatabaseCode());
		// Under WBG a direct invoice prints by number with the direct report, while a child still
		// uses the invoice report.
		assertEquals("DirectInvoice.rpt [261001] ASCENDING=true SORT_ON_CUSTOMER=false", printInvoice("OBV", false, 5, 261001, 0, 1, false, false));
		assertEquals("Invoice.rpt [5] SORT_ON_CUSTOMER=false", printInvoice("OBV", false, 5, 261001, 0, 1, true, false));
	}
}
