/*
 * Tests that RestoreValuesInterceptor, run while a bean is constructed, puts back the values saved
 * per user and page. construct drives beanConstructed with a mocked InvocationContext whose
 * proceed runs the bean's own start code. Each test first saves values, either through
 * SaveValuesInterceptorTest.intercept or directly through the application access manager. It then
 * builds a fresh form and checks which fields come back and which keep their defaults.
 */
package obvatia.webportal.interceptors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jakarta.interceptor.InvocationContext;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesMock;
import obvatia.webportal.controller.garment.ReportDeliveryQuantitiesPerDayAction;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.model.delivery.DeliveryNotesForm;
import obvatia.webportal.model.garment.ReportDeliveryQuantitiesPerDayForm;
import obvatia.webportal.model.linen.ReportPlannedDataForm;
import obvatia.webportal.util.AbsSelectItem;

class RestoreValuesInterceptorTest {

	private FacesMock faces;
	private WEBUser user;
	/**
	 * Written by the overriding hook, so a test can tell which print option was in place when the
	 * hook ran.
	 */
	private int printOptionSeenByHook;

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

	/** Creates the bean as the container does: its own start runs inside the interceptor. */
	private static <T extends AbstractBean> T construct(T bean, Runnable start) throws Exception {
		InvocationContext ic = mock(InvocationContext.class);
		when(ic.getTarget()).thenReturn(bean);
		// proceed runs the start code, so that code runs inside beanConstructed. verify checks
		// that proceed is called exactly once.
		when(ic.proceed()).thenAnswer(i -> {
			start.run();
			return null;
		});
		new RestoreValuesInterceptor().beanConstructed(ic);
		verify(ic).proceed();
		return bean;
	}

	/** A subclass stands for the container's intercepted bean. */
	private ReportDeliveryQuantitiesPerDayForm newDeliveryForm() throws Exception {
		ReportDeliveryQuantitiesPerDayForm form = new ReportDeliveryQuantitiesPerDayForm() {
			@Override
			public void actionAfterWebUserSettingsInjected() {
				// Records the value the form holds at the moment the hook is called.
				printOptionSeenByHook = getPrintOption();
			}
		};
		return construct(form, form::postConstruct);
	}

	@Test
	void aSubmittedChoiceComesBackOnItsOwnPageForItsOwnUser() throws Exception {
		ReportDeliveryQuantitiesPerDayForm form = newDeliveryForm();
		// With nothing saved yet, a fresh form has the default 1.
		assertEquals(1, form.getPrintOption());
		form.setPrintOption(3);
		form.setCustomerSelection(2);
		ReportDeliveryQuantitiesPerDayAction action = new ReportDeliveryQuantitiesPerDayAction() {
		};
		action.setForm(form);
		// The save interceptor around submitReport stores both fields for this user under the
		// form's class name.
		SaveValuesInterceptorTest.intercept(action, "submitReport");

		ReportDeliveryQuantitiesPerDayForm back = newDeliveryForm();
		assertEquals(3, back.getPrintOption());
		assertEquals(2, back.getCustomerSelection());
		// The hook saw 3, so values are restored before actionAfterWebUserSettingsInjected runs.
		assertEquals(3, printOptionSeenByHook);
		// the same fields on another page keep their defaults
		assertEquals(1, construct(new ReportPlannedDataForm() {
		}, () -> {
		}).getPrintOption());

		// Another user gets the default, since settings are kept per user.
		faces.logOn("SINGLE", 1);
		assertEquals(1, newDeliveryForm().getPrintOption());
	}

	/**
	 * Stores one setting directly, bypassing the form, so a test can store text the form would
	 * never produce.
	 */
	private void save(String page, String property, String value) throws ServerArchipelException {
		WebUserSearchSettings setting = new WebUserSearchSettings();
		setting.setWebUser(user);
		setting.setPage(page);
		setting.setProperty(property);
		setting.setValue(value);
		ProxyAppServer.getInstance().getApplicationAccessMgr(null).saveWebUserSearchSettings(List.of(setting));
	}

	@Test
	void aValueThatNoLongerParsesOrNullLeavesTheDefault() throws Exception {
		// "three" cannot be parsed as a number, and "null" is stored as text.
		save(ReportDeliveryQuantitiesPerDayForm.class.getName(), "printOption", "three");
		save(ReportDeliveryQuantitiesPerDayForm.class.getName(), "customerSelection", "null");
		ReportDeliveryQuantitiesPerDayForm form = newDeliveryForm();
		assertEquals(1, form.getPrintOption());
		assertEquals(1, form.getCustomerSelection());
	}

	@Test
	void searchCriteriaComeBackWithTheirDateAndPickedItems() throws Exception {
		// Subclassed as in SaveValuesInterceptorTest, with the form field declared on the
		// superclass.
		SaveValuesInterceptorTest.SearchController controller = new SaveValuesInterceptorTest.SearchController() {
		};
		controller.form.initSearchModel();
		controller.form.getSearchModel().setValue("PN-7");
		controller.form.getSearchModel().setSearchDate(LocalDate.of(2026, 3, 9));
		PickListModel<PackingNote> picks = new PickListModel<>();
		picks.getDualListModel().setTarget(List.of(new AbsSelectItem(3L, 3L, "a"), new AbsSelectItem(7L, 7L, "b")));
		controller.form.getSearchModel().setFilterPickListModel(picks);
		SaveValuesInterceptorTest.intercept(controller, "searchAction");

		DeliveryNotesForm form = new DeliveryNotesForm() {
		};
		// Notes 3, 5 and 7 exist only once this start code has run. Afterwards 3 and 7 are picked
		// and 5 stays in the source, so saved IDs are matched against the items built here.
		construct(form, () -> {
			form.initGenericForm();
			PickListModel<PackingNote> notes = new PickListModel<>();
			notes.initialize(List.of(note(3), note(5), note(7)));
			form.getSearchModel().setFilterPickListModel(notes);
		});
		assertEquals("PN-7", form.getSearchModel().getValue());
		assertEquals(LocalDate.of(2026, 3, 9), form.getSearchModel().getSearchDate());
		assertEquals(List.of(3L, 7L), ids(form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget()));
		assertEquals(List.of(5L), ids(form.getSearchModel().getFilterPickListModel().getDualListModel().getSource()));
	}

	/**
	 * Only the ID is set, since the pick list is matched by it.
	 */
	private static PackingNote note(long id) {
		PackingNote note = new PackingNote();
		note.setID(id);
		return note;
	}

	private static List<Long> ids(List<AbsSelectItem> items) {
		return items.stream().map(AbsSelectItem::getPersistentObjectId).toList();
	}
}
