/*
 * Tests the path from logon to the pages: login and customer selection, menu and search
 * navigation, page access, log off, and the login phase listener's redirects. Before each test the
 * bundled server is connected and a faces mock created. A LoginController is then wired by
 * reflection to a shared MenuBean and licence management, so the menu that login builds is the one
 * the tests inspect. Session state written by one step is read by the next, for example the
 * customer chosen after login, which decides where the phase listener sends a request.
 */
package obvatia.webportal.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.primefaces.event.MenuActionEvent;
import org.primefaces.model.menu.DefaultMenuItem;

import dev.samstevens.totp.code.DefaultCodeGenerator;
import jakarta.faces.component.UIComponent;
import jakarta.faces.event.PhaseEvent;
import jakarta.faces.event.PhaseId;
import jakarta.faces.lifecycle.Lifecycle;
import jakarta.servlet.http.HttpSessionEvent;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.FacesMock;
import obvatia.webportal.controller.billing.StatementsAction;
import obvatia.webportal.controller.garment.RptCleanroomCustomerRuinAction;
import obvatia.webportal.listener.LoginPhaseListener;
import obvatia.webportal.listener.SessionListener;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.util.LicensedModuleManagement;

/** The start: log in, customer selection, menu and search navigation, log off, the login redirects. */
class StartTest {

	/**
	 * The navigation outcome of a successful logon that needs no customer choice.
	 */
	private static final String DASHBOARD = "/dashboard?faces-redirect=true";
	/**
	 * Page path of menu dialog 301, the statements page of the seed menu.
	 */
	private static final String STATEMENTS = "/pages/billing/showstatements";
	private FacesMock faces;
	private MenuBean menuBean;
	private LoginController login;

	@BeforeEach
	void setUp() throws Exception {
		FacesMock.connectServer();
		faces = new FacesMock();
		menuBean = new MenuBean();
		login = inject(inject(new LoginController(), "menuBean", menuBean), "licensedModuleManagement",
				new LicensedModuleManagement());
	}

	@AfterEach
	void tearDown() {
		faces.release();
		ProxyAppServer.disconnect();
	}

	/**
	 * Sets a private field by reflection and returns the bean, so the wiring calls can be nested.
	 */
	private static <T> T inject(T bean, String name, Object value) throws Exception {
		Field f = bean.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(bean, value);
		return bean;
	}

	private String logIn(String name, String password) {
		login.setLoginName(name);
		login.setPassword(password);
		return login.loginAction();
	}

	private MenuController menuController() throws Exception {
		return inject(new MenuController(), "loginController", login);
	}

	/**
	 * Types of the web events stored for the user, in the order the server returns them.
	 */
	private List<WebEventType> events(WEBUser user) {
		return ProxyAppServer.getInstance().getWebPortalMgr(null).getWebEvents(user.getID()).stream().map(e -> e.type).toList();
	}

	@Test
	void logInFillsTheSessionAndGoesToCustomerSelection() {
		// MULTI has several customers, so logon stops at the customer selection.
		assertEquals("/customerselection?faces-redirect=true", logIn("MULTI", "Welcome1!"));
		WEBUser user = (WEBUser) faces.session.get("webuser");
		assertEquals("MULTI", user.getLoginName());
		// All three customers of MULTI are offered, but none is chosen yet.
		assertEquals(3, ((List<?>) faces.session.get("customers")).size());
		assertNotNull(faces.session.get("plant"));
		assertInstanceOf(Long.class, faces.session.get("webUserSessionId"));
		assertEquals("OBV", faces.session.get("COMPANYNAME"));
		assertEquals("webportal@example.com", faces.session.get("WEBPORTALEMAIL"));
		assertEquals(Boolean.FALSE, faces.session.get("SHOWARINFOONWEB"));
		assertTrue(((Set<?>) faces.session.get("accessiblePages")).containsAll(
				List.of(STATEMENTS, "/pages/garment/rptCleanroomNotScanned", "/pages/changepassword", "/forcechangepassword")));
		assertNotNull(faces.session.get("allWebMenuGroups"));
		assertNotNull(menuBean.getMenu());
		assertNull(faces.session.get("customer"));
		// Logon records only the LOGIN event; choosing a customer comes later.
		assertEquals(List.of(WebEventType.LOGIN), events(user));
	}

	@Test
	void customerSelectionStoresTheCustomerAndGoesToTheDashboard() {
		logIn("MULTI", "Welcome1!");
		// Customer id 2 is the one with number 1002.
		login.setSelectedCustomerId(2);
		assertEquals(DASHBOARD, login.customerSelectionAction());
		assertEquals(1002, ((Customer) faces.session.get("customer")).getNumber());
		assertNotNull(faces.session.get("departments"));
		assertNotNull(faces.session.get("allDepartments"));

		// Changing the customer removes it from the session and goes back to the selection page.
		assertEquals("/customerselection?faces-redirect=true", login.changeCustomerAction());
		assertNull(faces.session.get("customer"));
	}

	@Test
	void aCustomerOutsideTheSessionIsRefused() {
		// SINGLE's customer list does not hold id 2, so choosing it is refused with a single
		// message.
		logIn("SINGLE", "Welcome1!");
		faces.session.remove("customer");
		login.setSelectedCustomerId(2);
		assertNull(login.customerSelectionAction());
		assertNull(faces.session.get("customer"));
		assertEquals(1, faces.messages.size());
	}

	@Test
	void aWebUserWithOneCustomerAndAWearerGoStraightToTheDashboard() {
		// A single customer is chosen automatically, so SINGLE goes straight to the dashboard.
		assertEquals(DASHBOARD, logIn("SINGLE", "Welcome1!"));
		assertEquals(1001, ((Customer) faces.session.get("customer")).getNumber());
		assertTrue(((Set<?>) faces.session.get("accessiblePages")).contains("/pages/twofactorauth"));

		// The session is cleared so the wearer logon starts fresh.
		faces.session.clear();
		assertEquals(DASHBOARD, logIn("anna.berg@example.com", "Welcome1!"));
		assertEquals(Boolean.TRUE, faces.session.get("KEY_ISWEARERPORTAL"));
		assertEquals(1L, faces.session.get("wearer_id"));
		assertNotNull(faces.session.get("wearer"));
		assertEquals("WEARERPORTAL", ((WEBUser) faces.session.get("webuser")).getLoginName());
		// a wearer logs on without a two-factor code, so the page is not his
		assertFalse(((Set<?>) faces.session.get("accessiblePages")).contains("/pages/twofactorauth"));
	}

	@Test
	void aWrongPasswordGivesAMessageAndNoSession() {
		// A wrong password and an unknown login each give one message and leave no user in the
		// session.
		assertNull(logIn("MULTI", "wrong"));
		assertNull(logIn("nobody@example.com", "Welcome1!"));
		assertNull(faces.session.get("webuser"));
		assertEquals(2, faces.messages.size());
		assertTrue(faces.messageTexts().contains("Wrong login name or password"));
	}

	@Test
	void twoFactorAsksForTheCodeAndRefusesAWrongOne() throws Exception {
		// The first attempt without a code stops and asks for one.
		assertNull(logIn("TWOFACTOR", "Welcome1!"));
		assertTrue(login.isTwoFactorRequired());
		assertNull(faces.session.get("webuser"));

		login.setTwoFactorCode("000000");
		assertNull(logIn("TWOFACTOR", "Welcome1!"));
		assertNull(faces.session.get("webuser"));
		assertTrue(faces.messageTexts().contains("The code is not valid."));

		// A valid code for the current 30-second step of the seed secret of TWOFACTOR completes
		// the logon and clears the request flag.
		login.setTwoFactorCode(new DefaultCodeGenerator().generate("MZYOYC6436VDHRGENHQGX76CEGUSPZZR",
				System.currentTimeMillis() / 30_000));
		assertEquals(DASHBOARD, logIn("TWOFACTOR", "Welcome1!"));
		assertFalse(login.isTwoFactorRequired());
	}

	@Test
	void logOffEndsTheSessionWithoutATimeoutEvent() {
		logIn("SINGLE", "Welcome1!");
		WEBUser user = (WEBUser) faces.session.get("webuser");
		// The SELECT_CUSTOMER event comes from the automatic choice at logon; the destroyed
		// session after an explicit log off adds no timeout event.
		assertEquals("/login?faces-redirect=true", login.logoffAction());
		assertTrue(faces.invalidated);
		new SessionListener().sessionDestroyed(new HttpSessionEvent(faces.httpSession));
		assertEquals(List.of(WebEventType.LOGIN, WebEventType.SELECT_CUSTOMER, WebEventType.LOGOFF), events(user));
	}

	@Test
	void aLogOffForALicenceChangeSaysWhyOnTheLoginPage() {
		logIn("SINGLE", "Welcome1!");
		// Logging off with the licence-change flag leaves a mark the next login page reads.
		assertEquals("/login?faces-redirect=true", login.logoffAction(true));
		faces.invalidated = false; // the next request has the new session
		// The new login page shows the licence message once and removes the mark from the session.
		new LoginController().init();
		assertTrue(faces.messageTexts().contains("licence changed"), faces.messageTexts());
		assertNull(faces.session.get("loggedOffDueToLicenseChange"));
	}

	@Test
	void aSessionThatTimesOutRecordsTheEvent() {
		logIn("SINGLE", "Welcome1!");
		WEBUser user = (WEBUser) faces.session.get("webuser");
		// A session destroyed without a log off ends with a SESSION_TIMEOUT event.
		new SessionListener().sessionDestroyed(new HttpSessionEvent(faces.httpSession));
		assertEquals(WebEventType.SESSION_TIMEOUT, events(user).get(events(user).size() - 1));
	}

	@Test
	void menuItemOpensItsPage() throws Exception {
		logIn("SINGLE", "Welcome1!");
		DefaultMenuItem item = menuBean.getWebMenuDialogById(301);
		faces.params.put("webMenuDialogId", "301");
		MenuActionEvent event = new MenuActionEvent(mock(UIComponent.class), item);
		assertEquals(STATEMENTS + "?faces-redirect=true", menuController().processAction(event));
		// The dialog id is remembered in the session and handed to the page through the flash,
		// both as the string from the request.
		assertEquals("301", faces.session.get("lastWebUserDialogId"));
		assertEquals("301", faces.flash.get("webMenuDialogId"));
	}

	@Test
	void searchBoxOpensThePageOfTheFoundItem() throws Exception {
		logIn("SINGLE", "Welcome1!");
		// The search matches part of a menu text; STATEM finds only the statements item.
		List<SearchedMenuItem> found = menuBean.completeMenuItem("STATEM");
		assertEquals(1, found.size());
		MenuController menu = menuController();
		menu.setCurrentSearchMenuItem(found.get(0));
		menu.processActionFromSearchMenu();
		// Search navigation redirects itself to the .xhtml page and completes the response instead
		// of returning an outcome.
		assertEquals(STATEMENTS + ".xhtml", faces.redirect);
		assertTrue(faces.responseComplete);
		assertEquals("301", faces.session.get("lastWebUserDialogId"));
	}

	@Test
	void processDialogOpensNothingForAnUnknownClassOrOneWithoutAPage() throws Exception {
		logIn("SINGLE", "Welcome1!");
		MenuController menu = menuController();
		// An unknown class, a class without a page and an empty name all give null and record no
		// dialog.
		assertNull(menu.processDialog("obvatia.webportal.controller.NoSuchAction"));
		assertNull(menu.processDialog(MenuController.class.getName()));
		assertNull(menu.processDialog(""));
		assertNull(faces.session.get("lastWebUserDialogId"));
	}

	@Test
	void pageAccessibilityFollowsTheMenuOfTheWebUser() {
		// The menu of LIMITED holds the statements page but not the cleanroom report; the menu
		// controller's own page is not blocked.
		logIn("LIMITED", "Welcome1!");
		UtilsController.checkPageAccessibility(StatementsAction.class);
		UtilsController.checkPageAccessibility(MenuController.class);
		assertNull(faces.redirect);
		UtilsController.checkPageAccessibility(RptCleanroomCustomerRuinAction.class);
		assertEquals("/error/access-denied.xhtml", faces.redirect);
		assertTrue(faces.responseComplete);
	}

	/**
	 * Runs the listener before the restore-view phase for the path and returns only the redirect
	 * that this call made.
	 */
	private String phase(String path) {
		faces.servletPath = path;
		faces.redirect = null;
		new LoginPhaseListener().beforePhase(new PhaseEvent(faces.context, PhaseId.RESTORE_VIEW, mock(Lifecycle.class)));
		return faces.redirect;
	}

	@Test
	void loginPhaseListenerSendsEachOneToTheRightPage() {
		// Without a logon every page but the login and forgot-password pages goes to login.
		assertEquals("/login.xhtml", phase("/pages/billing/showstatements.xhtml"));
		assertNull(phase("/login.xhtml"));
		assertNull(phase("/forgotpassword.xhtml"));

		logIn("MULTI", "Welcome1!");
		// Logged on without a customer, the dashboard sends to the selection, while changing the
		// password is allowed.
		assertEquals("/customerselection.xhtml", phase("/dashboard.xhtml"));
		assertNull(phase("/pages/changepassword.xhtml"));
		login.setSelectedCustomerId(1);
		login.customerSelectionAction();
		// Once a customer is chosen, the login page sends to the dashboard.
		assertEquals("/dashboard.xhtml", phase("/login.xhtml"));
		assertNull(phase("/dashboard.xhtml"));

		faces.session.clear();
		logIn("CHANGEPW", "Welcome1!");
		// A user marked to change the password is sent to the forced change page and may stay
		// there.
		assertEquals("/forcechangepassword.xhtml", phase("/dashboard.xhtml"));
		assertNull(phase("/forcechangepassword.xhtml"));
	}
}
