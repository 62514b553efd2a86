/*
 * View-scoped page controller that changes the e-mail address of either the logged-in web user or
 * the wearer held in the session. Both actions read the two address fields straight from request
 * parameters, check the proxy server, and take the current address from the session. They then
 * validate format, match and difference before calling the customer manager. Failures add a
 * message and return null, which keeps the page; on success the session object is updated and
 * messages are kept in the flash across the redirect.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.EmailValidator;
import obvatia.webportal.util.Utils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/changeemail")
public class ChangeEmailController extends AbstractController {

	/**
	 * Web-user variant: returns a redirect outcome on success and null, after adding a message
	 * under 'messages', on any failure.
	 */
	public String changeEmailAction() {

		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		String newEmailAddress;
		String retypeEmailAddress;
		// Reads the raw posted parameters by their client ids under loginForm rather than bound
		// bean properties; trim needs both fields to be present in the post.
		newEmailAddress = request.getParameter("loginForm:newEmailAddress");
		newEmailAddress = newEmailAddress.trim();
		retypeEmailAddress = request.getParameter("loginForm:retypeEmailAddress");
		retypeEmailAddress = retypeEmailAddress.trim();
		int chkEmail = 0;

		String oldEmailAddress = null;


		WEBUser webUser = null;

		// Checked before any session or validation work; this message is added globally (null
		// client id), unlike the later ones.
		if (ProxyAppServer.getInstance() == null) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			facesContext.addMessage(null, message);
			return null;
		}

		HttpSession session = request.getSession();
		// webUser and oldEmailAddress are only filled when the session holds a webuser attribute.
		if (session.getAttribute("webuser") != null) {
			webUser = (WEBUser) session.getAttribute("webuser");
			// Getting current email address
			oldEmailAddress = webUser.getEmailAddress();
			oldEmailAddress = oldEmailAddress.trim();
		}

		if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			facesContext.addMessage("messages", message);
			return null;
		}
		if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			facesContext.addMessage("messages", message);
			return null;
		}
		if (!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
			// Email addresses should be the same
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
			facesContext.addMessage("messages", message);
			return null;
		}
		// Also case-insensitive: changing only the letter case of the current address is rejected
		// as unchanged.
		if (oldEmailAddress.equalsIgnoreCase(newEmailAddress)) {
			// Email address shouldn't be the same with the old email address
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
			facesContext.addMessage("messages", message);
			return null;
		}

		try {
			// -1 fills the argument slot that the wearer variant fills with the wearer's id.
			chkEmail = ProxyAppServer.getInstance().getCustomerMgr(null).changeEmailAddress(webUser.getID(),
					oldEmailAddress, newEmailAddress, -1L);
		} catch (Exception e) {

			logger.error("", e);

			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
			logger.warn("USER : {}, {} has been unable to change his e-mail address.", webUser.getLoginName(),
					request.getRemoteHost());

			facesContext.addMessage("messages", message);
			return null;
		}
		// Zero means success; every other code is reported with the same failure message.
		if (chkEmail != 0) {

			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
			logger.warn("USER : {}, {} has been unable to change his e-mail address.", webUser.getLoginName(),
					request.getRemoteHost());
			facesContext.addMessage("messages", message);
			return null;
		}
		FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");

		facesContext.addMessage("messages", message);

		Utils.logWebUserAction(WebEventType.SAVE_DATA, "Changed email to: " + newEmailAddress, -1L);

		// Re-reads the session web user and updates it in place so later requests see the new
		// address without reloading it.
		webUser = (WEBUser) session.getAttribute("webuser");

		webUser.setEmailAddress(newEmailAddress);
		session.setAttribute("webuser", webUser);
		request.setAttribute("success", "success");
		logger.warn("USER : {}, {} has successfully changed his e-mail address.", webUser.getLoginName(),
				request.getRemoteHost());

		// Keeps the success message in the flash so it survives the redirect returned by
		// navigatePage.
		facesContext.getExternalContext().getFlash().setKeepMessages(true);
		return navigatePage();
	}

	/**
	 * Shared by success and cancel: dashboard when a current customer is selected, otherwise
	 * customer selection.
	 */
	private String navigatePage() {
		if (Utils.getCurrentCustomer() != null) {
			return MainServlet.navigateRedirect("/dashboard");
		} else {
			return MainServlet.navigateRedirect("/customerselection");
		}
	}

	/**
	 * Wearer variant: needs both wearer and webuser in the session, compares against the wearer's
	 * address, adds messages globally and redirects back to this page instead of to the dashboard.
	 */
	public String wearersChangeEmailAction() {

		FacesContext facesContext = FacesContext.getCurrentInstance();

		ExternalContext context = facesContext.getExternalContext();

		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		HttpSession session = request.getSession();

		String newEmailAddress;
		String retypeEmailAddress;
		newEmailAddress = request.getParameter("loginForm:newEmailAddress");
		newEmailAddress = newEmailAddress.trim();
		retypeEmailAddress = request.getParameter("loginForm:retypeEmailAddress");
		retypeEmailAddress = retypeEmailAddress.trim();
		int chkEmail = 0;

		String oldEmailAddress = null;

		WEBUser webUser = null;
		Wearer wearer = null;
		if (ProxyAppServer.getInstance() == null) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			facesContext.addMessage(null, message);
			return null;
		}

		if ((session.getAttribute("wearer") != null) && (session.getAttribute("webuser") != null)) {
			wearer = (Wearer) session.getAttribute("wearer");
			webUser = (WEBUser) session.getAttribute("webuser");

			// Getting current email address
			oldEmailAddress = wearer.getEmailAddress();
			oldEmailAddress = oldEmailAddress.trim();
		}

		if (!EmailValidator.isValidEmailAddress(newEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			facesContext.addMessage(null, message);
			return null;
		}
		if (!EmailValidator.isValidEmailAddress(retypeEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			facesContext.addMessage(null, message);
			return null;
		}
		if (!newEmailAddress.equalsIgnoreCase(retypeEmailAddress)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.notmatch");
			facesContext.addMessage(null, message);
			return null;
		}
		if (oldEmailAddress.equalsIgnoreCase(newEmailAddress)) {
			// Email address shouldn't be the same with the old email address
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.shouldnotsame");
			facesContext.addMessage(null, message);
			return null;
		}

		try {
			// Passes the wearer's id, so the manager changes the wearer's address; the web user's
			// id is passed as well.
			chkEmail = ProxyAppServer.getInstance().getCustomerMgr(null).changeEmailAddress(webUser.getID(),
					oldEmailAddress, newEmailAddress, wearer.getID());
		} catch (Exception e) {

			logger.error("", e);

			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changefail");
			logger.warn("USER : {}, {} has been unable to change his e-mail address.", webUser.getLoginName(),
					request.getRemoteHost());

			facesContext.addMessage(null, message);
			return null;
		}
		if (chkEmail != 0) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.failedtochange");
			logger.warn("USER : {}, {} has unable to change his e-mail address.", webUser.getLoginName(),
					request.getRemoteHost());
			facesContext.addMessage(null, message);
			return null;
		}
		FacesMessage message = Utils.getMessageFromResourceFile("error.changeemail.changesuccess");
		// The success message goes under 'changed' while the errors above are global.
		facesContext.addMessage("changed", message);
		System.out.println("changed");

		Utils.logWebUserAction(WebEventType.SAVE_DATA, "Changed email to: " + newEmailAddress);
		// Updates the session wearer so later reads of its address see the new value.
		wearer.setEmailAddress(newEmailAddress);
		session.setAttribute("wearer", wearer);

		request.setAttribute("success", "success");
		logger.warn("USER : {}, {} has successfully changed his e-mail address.", webUser.getLoginName(),
				request.getRemoteHost());
		facesContext.getExternalContext().getFlash().setKeepMessages(true);
		// Redirects to this same page; the flash keeps the 'changed' message across it.
		return MainServlet.navigateRedirect("/pages/changeemail");
	}

	public String cancelAction() {

		return navigatePage();
	}

	/**
	 * Returns a fixed outcome string for the wearer change-email view.
	 */
	public String wearerInit() {
		return "wearerchangeemailaddress";
	}

	@Override
	public String getPageTitle() {
		// Title text comes from the resource bundle for the current locale.
		return Utils.translate("app.changeemail.changeEmailAddress");
	}

}
