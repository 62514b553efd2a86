/*
 * Session-scoped controller that logs a web user or a wearer on and off, and sets the customer
 * they work for. loginAction checks the credentials through the application server's web portal
 * manager. It tries a wearer login only when the name contains "@", and asks for a six-digit code
 * when the web user has a two-factor secret. startSession then fills the HTTP session and stores
 * the web user last. With exactly one customer selectCustomer runs at once; otherwise the user
 * goes to the customer selection, where customerSelectionAction picks by selectedCustomerId.
 * logoffAction(true) leaves a flag in a fresh session that init turns into a warning.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.WebPortalMgr;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.LicensedModuleEnum;
import obvatia.webportal.util.LicensedModuleManagement;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;


/**
 * Logs a web user (or a wearer of the wearer portal) on and off, and selects the customer to work for.
 */
@Named
@SessionScoped
@AbsUtillityController
public class LoginController extends AbstractController {

	private static final long serialVersionUID = 1L;

	/**
	 * Views opened with MainServlet.navigateRedirect after login and when the customer is changed.
	 */
	private static final String CUSTOMER_SELECTION = "/customerselection";
	private static final String DASHBOARD = "/dashboard";

	/**
	 * Rebuilt from the web user's menu groups in startSession.
	 */
	@Inject
	private MenuBean menuBean;

	/**
	 * Writes the licensed module flags into the session on each customer selection.
	 */
	@Inject
	private LicensedModuleManagement licensedModuleManagement;

	private String loginName;
	/**
	 * Cleared on a wrong login and once the session has started; it stays set while the two-factor
	 * code is asked for, so the second submit logs in again with it.
	 */
	private String password;
	private String twoFactorCode;
	/**
	 * Set when a web user with a secret submitted no code; reset to false only after the session
	 * has started.
	 */
	private boolean twoFactorRequired;
	/**
	 * Bound id that customerSelectionAction looks for among the session's customers; 0 until set.
	 */
	private long selectedCustomerId;

	/**
	 * A session started by logoffAction(true) says on the login page why the user was logged off.
	 */
	@PostConstruct
	public void init() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// No FacesContext means the bean was created outside a Faces request, so there is nowhere
		// to put the message.
		if (facesContext == null) {
			return;
		}
		// getSession(false) keeps init from creating a session of its own.
		HttpSession session = (HttpSession) facesContext.getExternalContext().getSession(false);
		if (session != null && session.getAttribute(Constants.KEY_LOGGED_OFF_DUE_TO_LICENSE_CHANGE) != null) {
			// Removed so the warning shows only once.
			session.removeAttribute(Constants.KEY_LOGGED_OFF_DUE_TO_LICENSE_CHANGE);
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
					Utils.translate("message.logoff.licenseChanged"), null));
		}
	}

	/**
	 * Checks the login name (or a wearer's e-mail address) and password, and the two-factor code when
	 * the web user has a secret; then fills the session and goes on to the customer selection, or
	 * to the dashboard when there is one customer.
	 */
	public String loginAction() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ProxyAppServer server = ProxyAppServer.getInstance();
		if (server == null) {
			// A null outcome keeps the user on the login page with the message.
			facesContext.addMessage(null, Utils.getMessageFromResourceFile("error.proxyappserver.missing"));
			return null;
		}
		WebPortalMgr mgr = server.getWebPortalMgr(null);
		String name = loginName == null ? "" : loginName.trim();

		WEBUser webUser = null;
		Wearer wearer = null;
		try {
			webUser = mgr.loginWebUser(name, password);
			// Only when no web user matches and the name looks like an e-mail address is the
			// wearer login tried; a found wearer is mapped to the wearer portal's web user.
			if (webUser == null && name.contains("@")) {
				wearer = mgr.loginWearer(name, password);
				webUser = wearer == null ? null : mgr.getWearerPortalWebUser(wearer);
			}
		} catch (Exception e) {
			// Any exception leaves webUser null, so it is reported to the user as a wrong login.
			logger.error("Login of {} failed", name, e);
		}
		if (webUser == null) {
			logger.warn("Wrong login name or password for {}", name);
			password = null;
			Utils.addGlobalErrorMessage("error.login.invalid");
			return null;
		}

		// Only web users are asked for a code; a wearer never is.
		if (wearer == null && webUser.getTwoFactorAuthSecret() != null) {
			// First submit without a code: the page asks for it and the password is kept for the
			// next submit.
			if (twoFactorCode == null || twoFactorCode.isBlank()) {
				twoFactorRequired = true;
				facesContext.addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_INFO, Utils.translate("message.login.twoFactorCodeRequired"), null));
				return null;
			}
			// the application server checks the six-digit code at the current time
			String code = twoFactorCode.trim();
			// The regex rejects e.g. "12345" or "12a456" before Integer.valueOf can throw;
			// "012345" is passed as 12345.
			if (!code.matches("\\d{6}") || !mgr.verifyTwoFactorCode(webUser.getTwoFactorAuthSecret(),
					Instant.now().getEpochSecond(), Integer.valueOf(code))) {
				logger.warn("Wrong two-factor code for {}", name);
				// Only the code is cleared, so the user retypes just the code.
				twoFactorCode = null;
				Utils.addGlobalErrorMessage("invalidTwoFactorAuthCode");
				return null;
			}
		}

		ArrayList<Customer> customers;
		try {
			customers = startSession(server, mgr, webUser, wearer);
		} catch (Exception e) {
			logger.error("Failed to start the session of {}", name, e);
			// Only the web user is removed; the attributes written before the failure stay in the
			// session.
			Utils.getSession().removeAttribute(Constants.KEY_WEBUSER);
			Utils.addGlobalErrorMessage("error.login.failed");
			return null;
		}
		password = null;
		twoFactorCode = null;
		twoFactorRequired = false;

		// A single customer skips the selection page.
		if (customers.size() == 1) {
			return selectCustomer(customers.get(0));
		}
		return MainServlet.navigateRedirect(CUSTOMER_SELECTION);
	}

	private ArrayList<Customer> startSession(ProxyAppServer server, WebPortalMgr mgr, WEBUser webUser, Wearer wearer)
			throws Exception {
		HttpSession session = Utils.getSession();
		Plant plant = webUser.getPlant();

		// The returned list is filtered in place below and then stored in the session.
		ArrayList<Customer> customers = mgr.getCustomersForWebUser(webUser.getID());
		if (wearer != null) {
			// a wearer works only for the customer he wears for
			customers.removeIf(c -> c.getID() != wearer.getCustomerId());
			session.setAttribute(Constants.KEY_ISWEARERPORTAL, Boolean.TRUE);
			session.setAttribute(Constants.KEY_WEARER, wearer);
			session.setAttribute("wearer_id", wearer.getID());
		}
		ArrayList<WebMenuGroup> webMenuGroups = mgr.getWebMenuGroups(webUser.getID());

		session.setAttribute(Constants.KEY_PLANT, plant);
		session.setAttribute(Constants.KEY_CUSTOMERS, customers);
		// The new web user session's id is what gets stored.
		session.setAttribute(Constants.KEY_WEBUSERSESSION_ID, mgr.createWebUserSession(webUser.getID()));
		session.setAttribute(Constants.KEY_CURRENT_LOCALE, localeOf(webUser));
		session.setAttribute(Constants.KEY_ALL_WEBMENUGROUPS, webMenuGroups);
		// The set that UtilsController.checkPageAccessibility checks each controller's page
		// against.
		session.setAttribute(Constants.KEY_ACCESSIBLE_PAGES, accessiblePages(webMenuGroups, webUser, wearer));
		String companyName = server.getSettingValue(plant, Constants.KEY_COMPANYSHORTNAME);
		// A missing company short name is stored as "".
		session.setAttribute(Constants.KEY_COMPANYSHORTNAME, companyName == null ? "" : companyName);
		session.setAttribute("SHOWARINFOONWEB", server.getBooleanSettingValue(plant, "SHOWARINFOONWEB"));
		String portalEmail = server.getSettingValue(plant, "WEBPORTALEMAIL");
		// A blank WEBPORTALEMAIL setting falls back to the plant's e-mail address, and to null
		// when there is no plant.
		session.setAttribute("WEBPORTALEMAIL", portalEmail != null && !portalEmail.isBlank() ? portalEmail
				: plant == null ? null : plant.getEMail());
		menuBean.buildMenuModel(webMenuGroups);
		// set last: from now on the session counts as logged on
		session.setAttribute(Constants.KEY_WEBUSER, webUser);

		// the application server records the LOGIN event when it opens the web user session
		logger.info("{} logged on ({} customers)", wearer != null ? wearer.getEmailAddress() : webUser.getLoginName(),
				customers.size());
		return customers;
	}

	/**
	 * The web user's language wins over the plant's; without a usable code the JVM default locale
	 * is used.
	 */
	private static Locale localeOf(WEBUser webUser) {
		obvatia.bl.customer.Language language = webUser.getLanguage() != null ? webUser.getLanguage()
				: webUser.getPlant() != null ? webUser.getPlant().getLanguage() : null;
		if (language == null || language.getCode() == null || language.getCode().isBlank()) {
			return Locale.getDefault();
		}
		// The code is trimmed and lowercased as a language tag, so " DE " gives the locale "de".
		return Locale.forLanguageTag(language.getCode().trim().toLowerCase(Locale.ROOT));
	}

	/**
	 * The @AbsMainPage pages of the menu dialogs' controller classes, and the account pages the web
	 * user (or the wearer) may use.
	 */
	private static HashSet<String> accessiblePages(List<WebMenuGroup> webMenuGroups, WEBUser webUser, Wearer wearer) {
		HashSet<String> pages = new HashSet<>();
		if (webMenuGroups != null) {
			for (WebMenuGroup group : webMenuGroups) {
				for (WebMenuDialog dialog : group.getWebMenuDialogs()) {
					// Dialogs without an action add no page.
					if (dialog.getAction() == null || dialog.getAction().isBlank()) {
						continue;
					}
					try {
						// The action is taken as a fully qualified class name; a class without
						// @AbsMainPage adds nothing.
						AbsMainPage mainPage = Class.forName(dialog.getAction().trim()).getAnnotation(AbsMainPage.class);
						if (mainPage != null) {
							pages.add(mainPage.value());
						}
					} catch (ClassNotFoundException e) {
						// An unknown class is only logged, and the login goes on.
						logger.warn("Menu dialog {} names the unknown class {}", dialog.getID(), dialog.getAction());
					}
				}
			}
		}
		// The forced password change page is always reachable.
		pages.add(ForceChangePasswordController.class.getAnnotation(AbsMainPage.class).value());
		if (wearer == null) {
			// a wearer logs on without a two-factor code
			pages.add(TwoFactorAuthController.class.getAnnotation(AbsMainPage.class).value());
		}
		// A non-zero flag allows the page.
		if (webUser.getAllowChangePassword() != 0) {
			pages.add(ChangePasswordController.class.getAnnotation(AbsMainPage.class).value());
		}
		if (webUser.getAllowChangeEmail() != 0) {
			pages.add(ChangeEmailController.class.getAnnotation(AbsMainPage.class).value());
		}
		return pages;
	}

	/**
	 * Makes one of the session's customers the current one: stores it, its departments of the web
	 * user and the licensed module flags, then goes to the dashboard.
	 */
	public String selectCustomer(Customer customer) {
		WEBUser webUser = Utils.getCurrentWebUser();
		ProxyAppServer server = ProxyAppServer.getInstance();
		// A customer whose id is not in the list stored at login is rejected like a missing one.
		if (customer == null || webUser == null || server == null || !isSessionCustomer(customer.getID())) {
			Utils.addGlobalErrorMessage("error.customerselection.invalid");
			return null;
		}
		HttpSession session = Utils.getSession();
		try {
			WebPortalMgr mgr = server.getWebPortalMgr(null);
			// The departments are loaded before anything is stored, so a failure here leaves no
			// customer in the session.
			ArrayList<Department> departments = mgr.getDepartmentsForWebUser(webUser.getID(), customer.getID());
			session.setAttribute(Constants.KEY_CUSTOMER, customer);
			session.setAttribute(Constants.KEY_DEPARTMENTS, departments);
			session.setAttribute(Constants.KEY_ALL_DEPARTMENTS, mgr.hasAllDepartments(webUser.getID(), customer.getID()));
		} catch (Exception e) {
			logger.error("Failed to select customer {}", customer.getID(), e);
			// Covers a failure in hasAllDepartments after the customer was already stored.
			session.removeAttribute(Constants.KEY_CUSTOMER);
			Utils.addGlobalErrorMessage("error.customerselection.failed");
			return null;
		}
		licensedModuleManagement.storeLicensedModuleInfoIntoSessionAttributes(webUser.getPlant(),
				Arrays.asList(LicensedModuleEnum.values()), true, true);
		Utils.logWebUserAction(WebEventType.SELECT_CUSTOMER, customer.getNumber() + " " + customer.getName(), -1L);
		return MainServlet.navigateRedirect(DASHBOARD);
	}

	/**
	 * Selects the customer whose id is in selectedCustomerId.
	 */
	public String customerSelectionAction() {
		// A linear search over the session's customers; with no match, e.g. the default 0, the
		// selection is invalid.
		for (Customer customer : getCustomers()) {
			if (customer.getID() == selectedCustomerId) {
				return selectCustomer(customer);
			}
		}
		Utils.addGlobalErrorMessage("error.customerselection.invalid");
		return null;
	}

	/**
	 * Drops the current customer and goes back to the customer selection.
	 */
	public String changeCustomerAction() {
		// Removes only what selectCustomer stored; the login attributes stay.
		HttpSession session = Utils.getSession();
		session.removeAttribute(Constants.KEY_CUSTOMER);
		session.removeAttribute(Constants.KEY_DEPARTMENTS);
		session.removeAttribute(Constants.KEY_ALL_DEPARTMENTS);
		return MainServlet.navigateRedirect(CUSTOMER_SELECTION);
	}

	@SuppressWarnings("unchecked")
	public List<Customer> getCustomers() {
		List<Customer> customers = (List<Customer>) Utils.getSessionAttribute(Constants.KEY_CUSTOMERS);
		// An empty list when nothing was stored; adding to it changes nothing in the session.
		return customers == null ? new ArrayList<>() : customers;
	}

	private boolean isSessionCustomer(long customerId) {
		return getCustomers().stream().anyMatch(c -> c.getID() == customerId);
	}

	public String logoffAction() {
		return logoffAction(false);
	}

	/**
	 * Ends the session and goes back to the login page; with true the login page says the user was
	 * logged off because the licence changed.
	 */
	public String logoffAction(boolean licenseChanged) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext context = facesContext.getExternalContext();
		// Logged first, while the session still holds the web user.
		Utils.logWebUserAction(WebEventType.LOGOFF, licenseChanged ? "licence changed" : null, -1L);

		HttpSession session = (HttpSession) context.getSession(false);
		if (session != null) {
			// a log off is no session timeout
			session.removeAttribute(Constants.KEY_WEBUSER);
			// Keeps the Faces messages across the redirect through the flash.
			context.getFlash().setKeepMessages(true);
			session.invalidate();
		}
		if (licenseChanged) {
			((HttpSession) context.getSession(true)).setAttribute(Constants.KEY_LOGGED_OFF_DUE_TO_LICENSE_CHANGE, Boolean.TRUE);
		}
		return MainServlet.navigateRedirect("/login");
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTwoFactorCode() {
		return twoFactorCode;
	}

	public void setTwoFactorCode(String twoFactorCode) {
		this.twoFactorCode = twoFactorCode;
	}

	public boolean isTwoFactorRequired() {
		return twoFactorRequired;
	}

	public long getSelectedCustomerId() {
		return selectedCustomerId;
	}

	public void setSelectedCustomerId(long selectedCustomerId) {
		this.selectedCustomerId = selectedCustomerId;
	}
}
