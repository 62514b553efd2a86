/*
 * View-scoped page controller that changes the login password for a web user or, in the wearer
 * portal, for the wearer in the session. changePasswordAction reads the injected form, checks the
 * current password and that the new one differs, then calls validateAndChangeWebUserPassword. That
 * method checks the retype, reads the plant's complexity and minimum-length settings, performs the
 * change, reloads the web user and maps the result code to messages. The session attribute
 * KEY_ISWEARERPORTAL selects the wearer branch in both methods; on success the injected
 * LoginController's logoff outcome is returned.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSCripto;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ChangePasswordBean;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/changepassword")
public class ChangePasswordController extends AbstractController {

	@Inject
	private ChangePasswordBean form;

	@Inject
	private LoginController loginController;

	public ChangePasswordBean getForm() {
		return form;
	}

	public void setForm(ChangePasswordBean form) {
		this.form = form;
	}

	public LoginController getLoginController() {
		return loginController;
	}

	public void setLoginController(LoginController loginController) {
		this.loginController = loginController;
	}

	/**
	 * Returns null, keeping the page with a message, on any rejected step.
	 */
	public String changePasswordAction() {

		String oldPassword = form.getOldPassword();
		String newPassword = form.getNewPassword();
		String retypePassword = form.getRetypePassword();


		String chkPassword = null;// Current Password
		// Starts true, so the web-user path, which does not verify the old password here, passes;
		// only the wearer branch can clear it.
		boolean oldPasswordValid = true;

		String userName = null;

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();
		FacesContext facesContext = FacesContext.getCurrentInstance();

		if (ProxyAppServer.getInstance() == null) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.proxyappserver.missing");
			FacesContext.getCurrentInstance().addMessage("proxy", message);
			return null;
		}

		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Wearer wearer = (Wearer) session.getAttribute("wearer");

		if (webUser != null) {
			if (session.getAttribute("KEY_ISWEARERPORTAL") != null) {
				try {
					// The wearer's stored password is decrypted and compared exactly; if
					// decryption throws, chkPassword stays null and the old password is treated as
					// wrong.
					chkPassword = ABSCripto.decryptPassword(wearer.getPassword());
				} catch (Exception e) {
					logger.error("Error getting Wearer Password", e);
				}
				// In the wearer portal the wearer's e-mail address serves as the user name in log
				// lines.
				userName = wearer.getEmailAddress();
				if (!(oldPassword.equals(chkPassword))) {
					oldPasswordValid = false;
				}
			} else {
				userName = webUser.getLoginName();
			}
		}
		if (oldPasswordValid == false) {
			// Current Passwords do not match!
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.notcorrect");
			facesContext.addMessage("verify", message);
			return null;
		} else if (oldPassword.equalsIgnoreCase(newPassword)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.samepassword");
			facesContext.addMessage("verify", message);
			return null;
		}

		if (!validateAndChangeWebUserPassword(userName, webUser, newPassword, retypePassword, wearer, oldPassword, true)) {
			return null;
		}

		FacesMessage message = Utils.getMessageFromResourceFile("message.changepassword.success");
		facesContext.addMessage("changed", message);

		request.setAttribute("success", "success");
		// Returns whatever outcome the login controller's logoff action yields, ending the session
		// flow after the change.
		return loginController.logoffAction();
	}

	/**
	 * Returns true on success and false after adding a message. Result codes: 0 success, 1 wrong
	 * current password, any other value a failure shown with a complexity-specific message.
	 * autoLogin decides whether the reloaded web user replaces the session copy.
	 */
	public boolean validateAndChangeWebUserPassword(String userName, WEBUser webUser, String newPassword,
			String retypePassword, Wearer wearer, String  oldPassword, boolean autoLogin) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext context = facesContext.getExternalContext();
		HttpServletRequest request = ((HttpServletRequest) context.getRequest());
		HttpSession session = request.getSession();


		// Exact, case-sensitive comparison, unlike the same-password check in
		// changePasswordAction.
		if (!newPassword.equals(retypePassword)) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.notmatch");
			facesContext.addMessage("newnotmatch", message);
			return false;
		}
		// Both settings stay 0 if loading fails; complexity 0 then leads to the generic changefail
		// message.
		int passwordComplexity = 0;
		int minPwdLength = 0;

		try {
			passwordComplexity = ProxyAppServer.getInstance().getIntegerSettingValue(webUser.getPlant(),
					"PASSWORDCOMPLEXITY");
		} catch (Exception e) {
			logger.error("Error getting SystemSetting {}", "PASSWORDCOMPLEXITY", e);
		}

		try {
			minPwdLength = ProxyAppServer.getInstance().getIntegerSettingValue(webUser.getPlant(),
					"MINPASSWLENGTH");
		} catch (Exception e) {
			logger.error("Error getting SystemSetting {}", "MINPASSWLENGTH", e);

		}

		int checkPass = 0;

		try {
			// Web-user portal: the portal manager checks the old password and stores the new one.
			// Wearer portal: the web user's validatePassword checks the rules, and only a 0 result
			// triggers the wearer update keyed by the session's wearer_id.
			if (session.getAttribute("KEY_ISWEARERPORTAL") == null) {
				checkPass = ProxyAppServer.getInstance().getWebPortalMgr(null).changeWebUserPassword(webUser.getID(),
						oldPassword, newPassword, false);
			} else {
				checkPass = webUser.validatePassword(oldPassword, newPassword, passwordComplexity, minPwdLength,
						webUser.getLoginName(), wearer != null);
				if (checkPass == 0) {
					ProxyAppServer.getInstance().getCustomerMgr(null)
							.changeWearerPassword((Long) session.getAttribute("wearer_id"), newPassword);
				}
			}
			// Reloads the web user after every attempt that did not throw, including rejected
			// ones.
			webUser = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(webUser.getID(), WEBUser.class);
			if (autoLogin) {
				session.setAttribute("webuser", webUser);
			}
		} catch (Exception ex) {
			logger.error("Change password error:", ex);
			// -1 sends any exception to the generic failure branch below.
			checkPass = -1;
		}

		if (checkPass == 1) {
			// Current Passwords do not match!
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.notcorrect");
			facesContext.addMessage("verify", message);
			return false;
		} else if (checkPass != 0 && checkPass != 1) {
			FacesMessage message = Utils.getMessageFromResourceFile("error.changepassword.changefail");
			// Complexity 1 passes the minimum length as the argument, so MINPASSWLENGTH 8 fills 8
			// into complexity1; complexity 2 joins three translated lines with spaces; any other
			// value keeps changefail.
			switch (passwordComplexity) {
			case 1:
				Object[] messageArgs = new Object[1];
				messageArgs[0] = minPwdLength;
				message = Utils.getMessageFromResourceFile("error.changepassword.complexity1", messageArgs);
				break;
			case 2:
				String translate = Utils.translate("error.changepassword.complexity20") + " "
						+ Utils.translate("error.changepassword.complexity21") + " "
						+ Utils.translate("error.changepassword.complexity22");
				message = new FacesMessage(translate);
				break;

			}
			facesContext.addMessage("notchanged", message);
			logger.warn("USER : {}, {} is unable to update the login password.", userName, request.getRemoteHost());
			return false;
		}

		// The audit entry differs by portal: wearer e-mail, number and name when e-mail and name
		// are present, otherwise fixed text.
		if (session.getAttribute("KEY_ISWEARERPORTAL") != null) {
			if ((wearer != null) && (wearer.getEmailAddress() != null) && (wearer.getFullName() != null)) {
				Utils.logWebUserAction(WebEventType.SAVE_DATA, wearer.getEmailAddress() + " - "
						+ wearer.getWearerNumber() + " - " + wearer.getFullName(), -1L);
			}
		} else {
			Utils.logWebUserAction(WebEventType.SAVE_DATA, "Changed password", -1L);
		}
		logger.warn("USER : {}, {} has updated his login password successfully.", userName, request.getRemoteHost());
		return true;
	}

	/**
	 * Clears the customer and web user from the session and redirects to the
	 * login page.
	 * 
	 * @return login navigation
	 */
	public String redirectAfterPasswordChanged() {
		// Setting an attribute to null removes it from the session, so these three entries are
		// cleared.
		HttpSession session = Utils.getSession();
		session.setAttribute("customer", null);
		session.setAttribute("webUserSessionId", null);
		session.setAttribute("webuser", null);
		return MainServlet.navigateRedirect("/login");
	}

	public String cancelAction() {
		// Cancel always goes to customer selection, whether or not a customer is selected.
		return MainServlet.navigateRedirect("/customerselection");
	}

	@Override
	public String getPageTitle() {
		return Utils.translate("app.changepassword.changePassword");
	}
}
