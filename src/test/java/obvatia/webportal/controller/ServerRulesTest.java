/*
 * Checks refusals and failures of the application server that the portal must report without side
 * effects. Before each test the bundled server is connected and a faces mock is set up; after it
 * both are released. The cases are an e-mail change whose old address no longer matches the stored
 * one, a reset mail that cannot be written, and a logon whose licence questions are refused.
 */
package obvatia.webportal.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import org.junit.jupiter.api.*;
import org.primefaces.event.MenuActionEvent;

import jakarta.faces.component.UIComponent;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.WebPortalMgr;
import obvatia.webportal.FacesMock;
import obvatia.webportal.model.*;
import obvatia.webportal.util.*;

/** Application server answers the portal relies on that other tests leave out: refusals and failures. */
class ServerRulesTest {

	private FacesMock faces;
	private WebPortalMgr mgr;

	@BeforeEach
	void setUp() {
		// Connects the server, then takes its web portal manager to read stored data back after
		// each action.
		mgr = FacesMock.connectServer().getWebPortalMgr(null);
		faces = new FacesMock();
	}

	@AfterEach
	void tearDown() {
		faces.release();
		ProxyAppServer.disconnect();
	}

	private String changeEmail(boolean wearer) {
		faces.params.put("loginForm:newEmailAddress", "new@example.com");
		faces.params.put("loginForm:retypeEmailAddress", "new@example.com");
		ChangeEmailController c = new ChangeEmailController();
		return wearer ? c.wearersChangeEmailAction() : c.changeEmailAction();
	}

	@Test
	void emailChangeIsRefusedWhenTheStoredAddressIsNotTheOldOne() {
		// both changed by another session
		faces.logOn("SINGLE", 1).setEmailAddress("old@example.com");
		assertNull(changeEmail(false));
		Wearer wearer = mgr.loginWearer("anna.berg@example.com", "Welcome1!");
		wearer.setEmailAddress("old@example.com");
		faces.session.put("wearer", wearer);
		assertNull(changeEmail(true));
		// Two refused changes, each giving one message whose summary and detail both carry the
		// failure text.
		assertEquals("Changing the e-mail address failed. | Changing the e-mail address failed.\n".repeat(2), faces.messageTexts());
		assertEquals("single@example.com", mgr.getWebUserByLoginName("SINGLE").getEmailAddress());
		assertNotNull(mgr.loginWearer("anna.berg@example.com", "Welcome1!"));
	}

	/**
	 * The second connect replaces the server from setUp with one whose outbox path is a regular
	 * file.
	 */
	@Test
	void aResetMailThatCannotBeWrittenIsReported() throws Exception {
		// a file stands where the outbox folder should be
		ProxyAppServer.connect(Map.of("mailOutbox", Files.createTempFile("outbox", ".txt").toString()));
		ForgotPasswordBean bean = new ForgotPasswordBean();
		bean.setLogin("single");
		bean.setEmail("single@example.com");
		ForgotPasswordController c = new ForgotPasswordController();
		c.setForgotPasswordBean(bean);
		c.forgotPasswordAction();
		// Exactly one message, with no success text alongside it.
		assertEquals(List.of("The mail to reset the password could not be sent."), faces.messages.stream().map(m -> m.getSummary()).toList());
	}

	/**
	 * Sets a private field by reflection and returns the bean, so calls can be nested to wire
	 * several fields.
	 */
	private static <T> T inject(T bean, String name, Object value) throws Exception {
		Field f = bean.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(bean, value);
		return bean;
	}

	@Test
	void refusedLicenceQuestionsStoreNoModuleFlagsAndKeepTheSession() throws Exception {
		MenuBean menuBean = new MenuBean();
		LoginController login = inject(inject(new LoginController(), "menuBean", menuBean), "licensedModuleManagement",
				new LicensedModuleManagement());
		login.setLoginName("SINGLE");
		login.setPassword("Welcome1!");
		// The refused licence answers do not stop the logon itself.
		assertEquals("/dashboard?faces-redirect=true", login.loginAction());
		// No module flag of any licensed module and no budget-control flag reach the session.
		for (LicensedModuleEnum m : LicensedModuleEnum.values()) {
			assertNull(faces.session.get(m.getSessionAttributeName()), m.name());
		}
		assertNull(faces.session.get(Constants.KEY_BUDGET_CONTROL));

		// Opening menu dialog 301 afterwards asks about the licence again; the refusal stores no
		// licence version and does not end the session.
		faces.params.put("webMenuDialogId", "301");
		inject(new MenuController(), "loginController", login)
				.processAction(new MenuActionEvent(mock(UIComponent.class), menuBean.getWebMenuDialogById(301)));
		assertNull(faces.session.get("licenseVersion"));
		assertFalse(faces.invalidated);
	}
}
