/*
 * Tests that SaveValuesInterceptor, run around a bean method, stores form values as web user
 * search settings keyed by user, page and property, where the page is the form's class name.
 * intercept wraps a named method with a mocked InvocationContext, and saved reads back one page's
 * settings. The tests show that getForm stores nothing while submitReport and searchAction do, and
 * how dates and picked items are written.
 */
package obvatia.webportal.interceptors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jakarta.interceptor.InvocationContext;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.PackingNote;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesMock;
import obvatia.webportal.controller.garment.ReportDeliveryQuantitiesPerDayAction;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.delivery.DeliveryNotesForm;
import obvatia.webportal.model.garment.ReportDeliveryQuantitiesPerDayForm;
import obvatia.webportal.util.AbsSelectItem;

class SaveValuesInterceptorTest {

	private FacesMock faces;
	private WEBUser user;

	@BeforeEach
	void setUp() {
		FacesMock.connectServer();
		faces = new FacesMock();
		user = faces.logOn("MULTI", 1);
	}

	@AfterEach
	void tearDown() {
		faces.release();
	}

	/** Runs the interceptor around the named method of target, as the container does. */
	static Object intercept(Object target, String method) throws Exception {
		InvocationContext ic = mock(InvocationContext.class);
		when(ic.getTarget()).thenReturn(target);
		// getMethod looks the name up with no parameter types, so only public no-argument methods
		// can be named.
		when(ic.getMethod()).thenReturn(target.getClass().getMethod(method));
		// A fixed result, which lets a test check that the interceptor returns what proceed
		// returned.
		when(ic.proceed()).thenReturn("done");
		Object result = new SaveValuesInterceptor().beanMethodCalled(ic);
		verify(ic).proceed();
		return result;
	}

	private Map<String, String> saved(String page) {
		Map<String, String> values = new TreeMap<>();
		// Settings of other pages are dropped. If a property appears twice, the last one read
		// wins.
		ProxyAppServer.getInstance().getApplicationAccessMgr(null).getWebUserSearchSettings(user.getID()).stream()
				.filter(s -> s.getPage().equals(page)).forEach(s -> values.put(s.getProperty(), s.getValue()));
		return values;
	}

	@Test
	void aReportSubmitKeepsTheFormsSavePropertiesPerUserAndPage() throws Exception {
		// subclasses stand for the container's intercepted bean and the form's client proxy
		ReportDeliveryQuantitiesPerDayForm form = new ReportDeliveryQuantitiesPerDayForm() {
		};
		form.setPrintOption(3);
		form.setCustomerSelection(2);
		ReportDeliveryQuantitiesPerDayAction action = new ReportDeliveryQuantitiesPerDayAction() {
		};
		action.setForm(form);

		// getForm is intercepted too, but the check below shows nothing is saved for it.
		intercept(action, "getForm");
		String page = ReportDeliveryQuantitiesPerDayForm.class.getName();
		assertEquals(Map.of(), saved(page));

		assertEquals("done", intercept(action, "submitReport"));
		assertEquals(Map.of("customerSelection", "2", "printOption", "3"), saved(page));
		form.setPrintOption(1);
		// A second submit overwrites printOption with "1" instead of adding another value.
		intercept(action, "submitReport");
		assertEquals("1", saved(page).get("printOption"));
	}

	/** A search page's controller: the form field is declared one level above the target's class. */
	public static class SearchController {
		/**
		 * Package-private and created together with the controller, so tests set up its search
		 * model directly.
		 */
		DeliveryNotesForm form = new DeliveryNotesForm();

		public void searchAction() {
		}
	}

	@Test
	void searchCriteriaStoreDatesAsLongsAndPickedIdsJoined() throws Exception {
		SearchController controller = new SearchController() {
		};
		controller.form.initSearchModel();
		controller.form.getSearchModel().setValue("PN-7");
		controller.form.getSearchModel().setSearchDate(LocalDate.of(2026, 3, 9));
		PickListModel<PackingNote> picks = new PickListModel<>();
		picks.getDualListModel().setTarget(List.of(new AbsSelectItem(3L, 3L, "a"), new AbsSelectItem(7L, 7L, "b")));
		controller.form.getSearchModel().setFilterPickListModel(picks);

		intercept(controller, "searchAction");
		Map<String, String> values = saved(DeliveryNotesForm.class.getName());
		assertEquals("PN-7", values.get("searchModelvalue"));
		// The date is stored as the digits of year, month and day, and the keys are "searchModel"
		// followed by the field name with no separator.
		assertEquals("20260309", values.get("searchModelsearchDate"));
		// The picked IDs are joined with commas in target order.
		assertEquals("3,7", values.get("searchModelfilterPickListModel"));
		// searchFor was never set in this test, yet its value is stored.
		assertEquals("1", values.get("searchModelsearchFor"));
		// an absent filter date leaves no setting
		assertEquals(null, values.get("searchModelsearchFilterDate"));
	}
}
