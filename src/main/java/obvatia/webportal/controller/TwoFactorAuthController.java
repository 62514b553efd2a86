/*
 * Lets the logged-in web user turn two-factor authentication on or off. At view creation it
 * records whether the user already has a secret and decodes the Base64 "qrProvider" context
 * parameter into a QR URL template. changeTwoFactorAuthStatus either disables 2FA on the server
 * and clears the session user's secret, or starts activation by generating a secret and filling
 * the template's "[secret]" and "[webuser]" placeholders. saveTwoFactorAuthInfo sends the secret,
 * the current time in seconds and the entered digits. Only a successful save stores the secret on
 * the user and redirects to the dashboard.
 */
package obvatia.webportal.controller;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.Base64;

@Named
@ViewScoped
@AbsMainPage(value = "/pages/twofactorauth")
public class TwoFactorAuthController extends AbstractController {

    private boolean userHasTwoFactorAuth;
    private boolean startedActivation;
    /**
     * Stays empty until enableTwoFactorAuth asks the server for a new secret.
     */
    private String secret = "";
    private String qrURL;
    /**
     * Unfilled copy of the decoded URL, so placeholders can be filled again for each activation.
     */
    private String qrTemplate;
    private Integer confirmationDigits;

    @PostConstruct
    public void postConstruct() {
        // A user counts as enrolled whenever a secret is present, whatever its value.
        setUserHasTwoFactorAuth(Utils.getCurrentWebUser().getTwoFactorAuthSecret() != null);

        String encodedQrUrl = FacesContext.getCurrentInstance().getExternalContext().getInitParameter("qrProvider");
        qrURL = new String(Base64.getDecoder().decode(encodedQrUrl));
        qrTemplate = qrURL;
        logger.debug("qrURL={}", qrURL);
    }

    @Override
    public String getPageTitle() {
        return Utils.translate("twoFactorAuth");
    }

    public String changeTwoFactorAuthStatus() {
        try {
            if (userHasTwoFactorAuth) {
                disableTwoFactorAuth();
                // The flag changes only after the server call returns; if it throws, the flag
                // keeps its old value.
                setUserHasTwoFactorAuth(false);
            } else {
                // Enabling only starts activation; userHasTwoFactorAuth remains false until the
                // code is confirmed and the save succeeds.
                enableTwoFactorAuth();
            }
        } catch (ServerArchipelException sae) {
            WEBUtilities.handleException("Changing two-factor authentication", sae, FacesContext.getCurrentInstance());
        }

        return null;
    }

    public String enableTwoFactorAuth() {
        setSecret(ProxyAppServer.getInstance().getWebPortalMgr(null).generateTwoFactorAuthSecret());
        logger.debug("Generated secret for WebUser name {}", Utils.getCurrentWebUser().getLoginName());

        setStartedActivation(true);
        if (qrURL != null) {
            // Filled from the template each time, so a second activation in the same view shows
            // its own secret.
            qrURL = qrTemplate.replace("[secret]", secret);
            qrURL = qrURL.replace("[webuser]", Utils.getCurrentWebUser().getLoginName());
        } else {
            logger.error("Property qrProvider from web.xml is null or missing!");
        }
        return null;
    }

    public String disableTwoFactorAuth() throws ServerArchipelException {
        ProxyAppServer.getInstance().getWebPortalMgr(null).disableTwoFactorAuth(Utils.getCurrentWebUser().getID());
        Utils.getCurrentWebUser().setTwoFactorAuthSecret(null);
        return null;
    }

    public String saveTwoFactorAuthInfo() {
        try {
            // Milliseconds are divided down to whole seconds: for example, 12_345_678 ms becomes
            // 12_345.
            boolean success = ProxyAppServer.getInstance().getWebPortalMgr(null).saveTwoFactorAuthInfo(Utils.getCurrentWebUser().getID(), (System.currentTimeMillis() / 1000L), secret, confirmationDigits);
            if (success) {
                Utils.getCurrentWebUser().setTwoFactorAuthSecret(secret);
                Utils.addGlobalInfoMessage("twoFactorAuthActivated");
                // Keeps the success message alive across the redirect.
                FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);
                return MainServlet.navigateRedirect("/dashboard");
            } else {
                FacesMessage message = Utils.getMessageFromResourceFile("invalidTwoFactorAuthCode");
                FacesContext.getCurrentInstance().addMessage("messages", message);
                // The entered digits are cleared for a retry, while the secret is kept so the QR
                // code already shown stays usable.
                confirmationDigits = null;
            }
        } catch (ServerArchipelException e) {
            WEBUtilities.handleException("Saving two-factor authentication", e, FacesContext.getCurrentInstance());
        }
        return null;
    }

    public boolean isUserHasTwoFactorAuth() {
        return userHasTwoFactorAuth;
    }

    public void setUserHasTwoFactorAuth(boolean userHasTwoFactorAuth) {
        this.userHasTwoFactorAuth = userHasTwoFactorAuth;
    }

    public boolean isStartedActivation() {
        return startedActivation;
    }

    public void setStartedActivation(boolean startedActivation) {
        this.startedActivation = startedActivation;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getQrURL() {
        return qrURL;
    }

    public void setQrURL(String qrURL) {
        this.qrURL = qrURL;
    }

    public Integer getConfirmationDigits() {
        return confirmationDigits;
    }

    public void setConfirmationDigits(Integer confirmationDigits) {
        this.confirmationDigits = confirmationDigits;
    }
}
