/*
 * Checks helper rules with user MULTI of customer 1 logged on. The rules are: pick-list report
 * parameters, redirect outcomes from a class's page annotation, sorting by a property path,
 * translations and exception messages, the e-mail validator, document types from file extensions,
 * and the DataTableState XML round trip.
 */
package obvatia.webportal.util;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.*;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.component.*;
import jakarta.faces.validator.ValidatorException;
import jakarta.xml.bind.JAXBException;
import obvatia.bl.customer.Department;
import obvatia.bl.product.WebOrder;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.FacesMock;
import obvatia.webportal.controller.MenuController;
import obvatia.webportal.controller.billing.StatementsAction;
import obvatia.webportal.model.*;
import obvatia.webportal.servlet.MainServlet;

/** Rules of the helpers that the jobs rest on. */
class HelpersTest {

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

	@Test
	@SuppressWarnings("unchecked")
	void everythingPickedPrintsAsAll() {
		PickListModel<Department> m = new PickListModel<>();
		m.initialize((List<Department>) faces.session.get("departments"));
		// Every department is moved to the target and the source is emptied, so everything counts
		// as picked.
		m.getDualListModel().getTarget().addAll(m.getDualListModel().getSource());
		m.getDualListModel().getSource().clear();
		ReportEngineNew ren = new ReportEngineNew("R.rpt");
		m.fillReportParameters(ren, "ALL", "LIST");
		// With everything picked, ALL becomes "true" and LIST becomes "-1" rather than a list of
		// IDs.
		assertEquals(Map.of("ALL", "true", "LIST", "-1"), ren.getParameters());
	}

	@Test
	void redirectToTheClassesPage() throws Exception {
		assertEquals("/pages/billing/showstatements?faces-redirect=true", MainServlet.navigateRedirect(StatementsAction.class));
		// MenuController has no page to redirect to, so navigateRedirect throws
		// ABSAnnotationException.
		assertThrows(ABSAnnotationException.class, () -> MainServlet.navigateRedirect(MenuController.class));
	}

	@Test
	void sortByPropertyPathNullsFirst() {
		ArrayList<WebOrder> orders = new ArrayList<>();
		// Orders 1, 2 and 3 get department numbers 120, none and 100.
		for (String number : new String[] { "120", null, "100" }) {
			WebOrder o = new WebOrder();
			o.setID(orders.size() + 1);
			if (number != null) {
				o.setDepartment(new Department());
				o.getDepartment().setNumber(number);
			}
			orders.add(o);
		}
		WEBUtilities.sortCollection(orders, "department.number");
		// Ascending puts the order without a department first (2), then 100 (3), then 120 (1).
		assertEquals("2 3 1", orders.stream().map(o -> "" + o.getID()).collect(joining(" ")));
		WEBUtilities.sortCollection(orders, "department.number", false);
		// Passing false reverses the order to 120 and 100, with the order without a department
		// last.
		assertEquals("1 3 2", orders.stream().map(o -> "" + o.getID()).collect(joining(" ")));
	}

	@Test
	void messagesFromKeysAndErrors() {
		// A key with no translation comes back unchanged.
		assertEquals("no.such.key", Utils.translate("no.such.key"));
		// NoDataFoundException gives a warning whose summary and detail are both "No information
		// found.".
		WEBUtilities.handleException("Retrieve budget", new NoDataFoundException(), faces.context);
		// Any other exception gives an error with the action as summary and the exception message
		// as detail.
		WEBUtilities.handleException("Retrieve budget", new IllegalStateException("down"), faces.context);
		// With a null context no message is added, since only two messages are expected.
		WEBUtilities.handleException("Retrieve budget", new IllegalStateException(), null);
		assertEquals("No information found. | No information found.\nRetrieve budget | down\n", faces.messageTexts());
		assertEquals(FacesMessage.SEVERITY_WARN, faces.messages.get(0).getSeverity());
		assertEquals(FacesMessage.SEVERITY_ERROR, faces.messages.get(1).getSeverity());
	}

	@Test
	void emailValidatorChecksInputsOnly() {
		EmailValidator v = new EmailValidator();
		UIInput input = new UIInput();
		// Spaces around a valid address are accepted.
		v.validate(faces.context, input, " a.b@example.com ");
		// A component that is not a UIInput is not checked, so "nonsense" passes.
		v.validate(faces.context, new UIOutput(), "nonsense");
		for (String bad : new String[] { "a.b@", null }) {
			// Both a malformed address and null throw ValidatorException with no summary and a
			// fixed detail.
			FacesMessage m = assertThrows(ValidatorException.class, () -> v.validate(faces.context, input, bad)).getFacesMessage();
			assertNull(m.getSummary());
			assertEquals("The e-mail address is not valid.", m.getDetail());
		}
	}

	@Test
	void documentTypeByExtension() {
		// Upper-case XLSX still maps to the XLS type. A name that is only an extension, a trailing
		// dot, no extension or an unknown extension all give the file type, and a.tar.gz is typed
		// by its last extension.
		String[][] cases = { { "report.XLSX", DocumentDetail.TYPE_XLS }, { "e.xml", DocumentDetail.TYPE_HTML },
				{ "g.properties", DocumentDetail.TYPE_TEXT }, { ".properties", DocumentDetail.TYPE_FILE },
				{ "k.", DocumentDetail.TYPE_FILE }, { "a.tar.gz", DocumentDetail.TYPE_ZIP }, { "readme", DocumentDetail.TYPE_FILE }, { "l.exe", DocumentDetail.TYPE_FILE } };
		for (String[] c : cases) {
			assertEquals(c[1], DocumentDetail.extractType(c[0]), c[0]);
		}
	}

	@Test
	void tableStateSurvivesItsXml() throws Exception {
		DataTableState s = new DataTableState();
		s.setTableName("t");
		s.setFilterable(true);
		s.addSortColumn("colB", new SortOrderMetaInf("number", "DESCENDING", 0));
		s.addSortColumn("colA", new SortOrderMetaInf("date", "ASCENDING", 1));
		s.addSortColumn("colC", new SortOrderMetaInf("name", "ASCENDING", 2));
		// Adding colB again replaces its first sorting, so ASCENDING is what comes back.
		s.addSortColumn("colB", new SortOrderMetaInf("number", "ASCENDING", 0));
		s.getColumnsWidths().put("colA", 120);
		s.setColumnsInOrder(new ArrayList<>(List.of("colB", "colA")));
		DataTableState back = DataTableState.convertToTableState(DataTableState.convertToXML(s));
		assertEquals("t", back.getTableName());
		assertTrue(back.isFilterable());
		// The entries are compared as lists, so their order must survive the round trip as well as
		// their contents.
		assertEquals(List.copyOf(s.getColumnSortings().entrySet()), List.copyOf(back.getColumnSortings().entrySet()));
		assertEquals("ASCENDING", back.getColumnSortings().get("colB").getSortOrder());
		assertEquals(s.getColumnsWidths(), back.getColumnsWidths());
		assertEquals(s.getColumnsInOrder(), back.getColumnsInOrder());
		// XML with an unrelated root element throws JAXBException when converted.
		assertThrows(JAXBException.class, () -> DataTableState.convertToTableState("<other/>"));
	}
}
