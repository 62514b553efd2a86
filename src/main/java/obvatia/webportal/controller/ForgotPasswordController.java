/*
 * Request-scoped controller that starts a password reset. It reads login and e-mail from the
 * injected bean, checks the proxy server and the e-mail format, builds a reset link carrying a
 * random token, and asks the portal manager to generate and send the mail. The manager's result
 * selects the message: 1 for unknown credentials, 2 for sending problems (including exceptions),
 * any other value for success.
 */
package obvatia.webportal.controller;

import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.ForgotPasswordBean;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.Utils;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;

import java.math.BigInteger;
import java.security.SecureRandom;

@Named
@RequestScoped
@AbsUtillityController
public class ForgotPasswordController extends AbstractController {

	@Inject
	private ForgotPasswordBean forgotPasswordBean;

	/**
	 * This method is called to send a reset password mail with a reset link to
	 * the customer.
	 */
	public void forgotPasswordAction() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		FacesContext facesContext = FacesContext.getCurrentInstance();
		String emailParam = forgotPasswordBean.getEmail();
		emailParam = emailParam.trim();
		String userName = forgotPasswordBean.getLogin();
		// The login is trimmed and upper-cased before lookup, so ' abc ' becomes 'ABC'.
		userName = userName.trim().toUpperCase();

		if (ProxyAppServer.getInstance() == null) {
			facesContext.addMessage("proxy", Utils.getMessageFromResourceFile("error.proxyappserver.missing"));
			return;
		}

		// Verify if the provided email address is valid
		boolean emailCheck = ABSStringUtils.isValidEmail(emailParam);
		if (!emailCheck) {
			Object[] messageArgs = new Object[2];
			messageArgs[0] = userName;
			messageArgs[1] = emailParam;
			facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.invalidemail", messageArgs));
			return;
		}

		String token = generateRandomAplhaNumericalToken();
		// the configured portal address, not the Host header that the request brings
		String requestUrl = ServletInitParams.getInstance().getPortalUrl() + request.getRequestURI() + "?resetpwdtoken=" + token;
		// Points the link at the reset page, e.g. /app/forgotpassword?resetpwdtoken=t becomes
		// /app/resetpassword?resetpwdtoken=t; replace acts on every occurrence.
		requestUrl = requestUrl.replace("/forgotpassword", "/resetpassword");

		// Starts at 2 so a failed call is reported as a mail-sending problem.
		int returnVal = 2;
		try {
			returnVal = ProxyAppServer.getInstance().getWebPortalMgr(null).generateResetPasswordMail(userName, emailParam, requestUrl, token);
		} catch (Exception ex) {
			logger.error("", ex);
			returnVal = 2;
		}

		// Unknown credentials reuse the invalid-email message with login and address as arguments.
		if (returnVal == 1) { // no valid credentials
			Object[] messageArgs = new Object[2];
			messageArgs[0] = userName;
			messageArgs[1] = emailParam;
			facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.invalidemail", messageArgs));
			return;
		} else if (returnVal == 2) { // problem when generating or sending the mail
			facesContext.addMessage("loginForm", Utils.getMessageFromResourceFile("error.forgotpassword.errorSendingMail"));
			return;
		}

		Object[] messageArgs = new Object[1];
		messageArgs[0] = emailParam;
		facesContext.addMessage("sent", Utils.getMessageFromResourceFile("message.resetpassword.success", messageArgs));
		return;
	}

	/**
	 * Loops until the token has at least 10 characters; a 130-bit number in base 32 has up to 26
	 * digits but is shorter when its leading bits are zero.
	 */
	private static String generateRandomAplhaNumericalToken() {
		String token = generateToken();
		while (token.length() < 10) {
			token = generateToken();
		}
		return token;
	}

	private static String generateToken() {
		// BigInteger(130, random) is uniform over 0 to 2^130-1, and toString(32) renders it with
		// the digits 0-9 and a-v.
		SecureRandom random = new SecureRandom();
		return new BigInteger(130, random).toString(32);
	}

	public ForgotPasswordBean getForgotPasswordBean() {
		return forgotPasswordBean;
	}

	public void setForgotPasswordBean(ForgotPasswordBean forgotPasswordBean) {
		this.forgotPasswordBean = forgotPasswordBean;
	}

	public void navigateToLogin() {
		// Navigates to the login page.
		UtilsController.navigateFromPage("/login");

	}
}
