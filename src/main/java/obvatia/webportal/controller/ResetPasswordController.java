/*
 * Backs the reset-password page, which is reached through a link carrying a token in the
 * "resetpwdtoken" request parameter. When the view is built, the token is looked up and classified
 * as OK, EXPIRED or NOT_FOUND, and token and validity are stored in the injected form bean.
 * resetPasswordAction checks the entered passwords, looks the token up again together with the
 * upper-cased user name, and hands the change to ForceChangePasswordController. Both paths share
 * getWebUserResetPassword and validateWebUserResetPassword, so the one-day validity rule is
 * applied the same way in each.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.WebUserResetPassword;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.ResetPasswordBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.List;

@Named
@ViewScoped
@AbsUtillityController
public class ResetPasswordController extends AbstractController {

    /**
     * Name of the request parameter that carries the token in the reset link.
     */
    public static final String RESET_PWD_TOKEN_NAME = "resetpwdtoken";

    @Inject
    private ResetPasswordBean form;

    @Inject
    private ForceChangePasswordController changePasswordController;

    /**
     * Runs once per view; a missing token gets the same message as an unknown one, and validToken
     * stays false.
     */
    @PostConstruct
    private void postConstruct() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();

        String token = request.getParameter(RESET_PWD_TOKEN_NAME);

        boolean validToken = false;
        if (token != null) {
            WebUserResetPassword.TOKEN_VALIDITY tokenValidity = checkTokenValidity(token, null);
            if (tokenValidity == WebUserResetPassword.TOKEN_VALIDITY.EXPIRED) {
                Utils.addGlobalErrorMessage("message.resetpassword.tokenExpired");
            }

            if (tokenValidity == WebUserResetPassword.TOKEN_VALIDITY.NOT_FOUND) {
                Utils.addGlobalErrorMessage("message.resetpassword.invalidTokenFound");
            }
            validToken = (tokenValidity == WebUserResetPassword.TOKEN_VALIDITY.OK);
        } else {
            Utils.addGlobalErrorMessage("message.resetpassword.invalidTokenFound");
        }

        form.setToken(token);
        form.setValidToken(validToken);
    }

    /**
     * The login name is not checked here (null is passed); a lookup failure is reported and then
     * classified as NOT_FOUND because the record stays null.
     */
    private WebUserResetPassword.TOKEN_VALIDITY checkTokenValidity(String token, String webUserLoginName) {
        WebUserResetPassword webUserResetPassword = null;
        try {
            webUserResetPassword = getWebUserResetPassword(token, webUserLoginName);
        } catch (Exception e) {
            WEBUtilities.handleException("ResetPassword: Cannot validate token!", e, FacesContext.getCurrentInstance());
        }
        return validateWebUserResetPassword(webUserResetPassword);
    }

    /**
     * The token is valid for one calendar day from its stored timestamp: one stamped 09:30 has a
     * deadline of 09:30 the next day, and is EXPIRED once compareTimestamps returns a negative
     * value for (deadline, now).
     */
    private WebUserResetPassword.TOKEN_VALIDITY validateWebUserResetPassword(WebUserResetPassword webUserResetPassword) {
        if (webUserResetPassword != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(webUserResetPassword.getTimestamp());
            cal.add(Calendar.DATE, 1);
            Timestamp maxValidityTime = new Timestamp(cal.getTimeInMillis());
            Timestamp now = Timestamp.valueOf(LocalDateTime.now());

            if (ABSDateUtils.compareTimestamps(maxValidityTime, now, false) < 0) {
                return WebUserResetPassword.TOKEN_VALIDITY.EXPIRED;
            }
            return WebUserResetPassword.TOKEN_VALIDITY.OK;
        }
        return WebUserResetPassword.TOKEN_VALIDITY.NOT_FOUND;
    }

    /**
     * Conditions are ANDed; when several rows match, only the first is used, and a null or empty
     * result yields null.
     */
    private WebUserResetPassword getWebUserResetPassword(String token, String webUserLoginName) throws ServerArchipelException {
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("TOKEN", SelectionCriteria.EQUAL, token, SelectionCriteria.AND);
        if (webUserLoginName != null) {
            sc.addCondition("WEBUSER_LOGIN_NAME", SelectionCriteria.EQUAL, webUserLoginName, SelectionCriteria.AND);
        }

        List<WebUserResetPassword> data = ProxyAppServer.getInstance().getWebPortalMgr(null).genericGetAll(sc, WebUserResetPassword.class);
        if (data != null && !data.isEmpty()) {
            return data.get(0);
        }
        return null;
    }

    public void resetPasswordAction() {
        String token = form.getToken();
        String password = form.getPassword();
        String passwordRetype = form.getRetypePassword();
        String userName = form.getUserName();
        // Both the lookup and the password change receive the upper-cased name, so "jsmith" is
        // matched as "JSMITH".
        userName = userName == null ? null : userName.toUpperCase();

        // Whitespace-only input counts as empty, but the untrimmed values are compared and passed
        // on.
        if (password == null || "".equals(password.trim())) {
            Utils.addGlobalErrorMessage("app.resetpassword.pwd.required");
            return;
        }

        if (passwordRetype == null || "".equals(passwordRetype.trim())) {
            Utils.addGlobalErrorMessage("app.resetpassword.retypepwd.required");
            return;
        }

        if (!passwordRetype.equals(password)) {
            Utils.addGlobalErrorMessage("message.resetpassword.passwordsDontMatch");
            return;
        }

        WebUserResetPassword webUserResetPassword = null;

        try {
            // The token is looked up again, this time also by user name, so a token belonging to
            // another user yields NOT_FOUND; a null user name drops that condition.
            webUserResetPassword = getWebUserResetPassword(token, userName);
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("ResetPassword: Cannot validate token!", e, FacesContext.getCurrentInstance());
        }

        WebUserResetPassword.TOKEN_VALIDITY tokenValidity = validateWebUserResetPassword(webUserResetPassword);

        if (tokenValidity == WebUserResetPassword.TOKEN_VALIDITY.EXPIRED) {
            Utils.addGlobalErrorMessage("message.resetpassword.tokenExpired");
            return;
        }

        if (tokenValidity == WebUserResetPassword.TOKEN_VALIDITY.NOT_FOUND) {
            Utils.addGlobalErrorMessage("message.resetpassword.invalidTokenFound");
            return;
        }

        // On false the action ends here and the user stays on the page.
        if (!changePasswordController.validateAndChangeWebUserPassword(
                userName,
                webUserResetPassword,
                password,
                passwordRetype,
                null,
                "",
                false)) {
            return;
        }

        Utils.addGlobalInfoMessage("message.resetpassword.changesuccess");
        FacesContext context = FacesContext.getCurrentInstance();
        // Keeping flash messages lets the success message survive the redirect to the login page.
        context.getExternalContext().getFlash().setKeepMessages(true);
        navigateToLogin();
    }

    public void navigateToLogin() {
        UtilsController.navigateFromPage("/login");
    }

    public ResetPasswordBean getForm() {
        return form;
    }

    public void setForm(ResetPasswordBean form) {
        this.form = form;
    }

    public ForceChangePasswordController getChangePasswordController() {
        return changePasswordController;
    }

    public void setChangePasswordController(ForceChangePasswordController changePasswordController) {
        this.changePasswordController = changePasswordController;
    }
}
