/*
 * Before restore view, this listener routes each request by session state. Users who are not
 * logged in go to login, users flagged for a password change go to forcechangepassword, and
 * logged-in users without a customer go to customer selection. Users with a customer who open
 * login or customer selection go to the dashboard. The checks run in that order, and each of the
 * first three returns right after navigating.
 */
package obvatia.webportal.listener;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.PhaseEvent;
import jakarta.faces.event.PhaseId;
import jakarta.faces.event.PhaseListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;

public class LoginPhaseListener implements PhaseListener {

  @Override
  public void afterPhase(PhaseEvent event) {

  }

  @Override
  public void beforePhase(PhaseEvent event) {

    FacesContext faces = event.getFacesContext();
    ExternalContext context = faces.getExternalContext();
    HttpServletRequest request = (HttpServletRequest) context.getRequest();
    HttpSession session = request.getSession();
    // The user may be null before logon; it is dereferenced only after isWEBUserLogonOk is true,
    // because && short-circuits.
    WEBUser webUser = (WEBUser) session.getAttribute("webuser");

    String requestOriginatingPath = request.getServletPath();

    if (shouldRedirectToLoginPage(session, requestOriginatingPath)) {
      UtilsController.navigateFromPage("/login");
      return;
    }

    if (shouldRedirectToForceChangePasswordPage(session, requestOriginatingPath, webUser)) {
      UtilsController.navigateFromPage("/forcechangepassword");
      return;
    }

    if (shouldRedirectToCustomerSelectionPage(session, requestOriginatingPath)) {
      Utils.logWebUserAction(WebEventType.SELECT_CUSTOMER, null);
      UtilsController.navigateFromPage("/customerselection");
      return;
    }

    // There is no return after this redirect, so the development menu rebuild below still runs.
    if (shouldRedirectToMainDashboard(session, requestOriginatingPath)) {
      Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);
      UtilsController.navigateFromPage("/dashboard");
    }

    if (UtilsController.isDevelopmentEnvironment()) {
      // In development only, the menu model is rebuilt from the session's allWebMenuGroups when
      // the bean exists but has no menu yet.
      MenuBean menuBean = faces.getApplication().evaluateExpressionGet(faces, "#{menuBean}",
          MenuBean.class);
      ArrayList<WebMenuGroup> webMenuGroups =
          menuBean == null ? null : (ArrayList<WebMenuGroup>) session.getAttribute("allWebMenuGroups");

      if (menuBean != null && webMenuGroups != null && menuBean.getMenu() == null)
        menuBean.buildMenuModel(webMenuGroups);
    }

  }

  @Override
  public PhaseId getPhaseId() {

    return PhaseId.RESTORE_VIEW;
  }

  /**
   * These paths stay reachable without logon. The test uses contains, so any path holding one of
   * these substrings is also exempt.
   */
  private boolean shouldRedirectToLoginPage(HttpSession session, String requestOriginatingPath) {
    return (!WEBUtilities.isWEBUserLogonOk(session))
        && (!requestOriginatingPath.contains("/login"))
        && (!requestOriginatingPath.contains("/forgotpassword"))
        && (!requestOriginatingPath.contains("/error/error"))
        && (!requestOriginatingPath.contains("/error/404"))
        && (!requestOriginatingPath.contains("/error/access-denied"))
        && (!requestOriginatingPath.contains("/resetpassword"));
  }

  private boolean shouldRedirectToForceChangePasswordPage(HttpSession session,
      String requestOriginatingPath, WEBUser webUser) {
    return (WEBUtilities.isWEBUserLogonOk(session)) && (webUser.isChangePasswordNextLogin())
        && (!requestOriginatingPath.contains("/forcechangepassword"));
  }

  /**
   * These pages may be used after logon before a customer has been chosen in the session.
   */
  private boolean shouldRedirectToCustomerSelectionPage(HttpSession session,
      String requestOriginatingPath) {
    return WEBUtilities.isWEBUserLogonOk(session)
        && (!requestOriginatingPath.contains("/customerselection"))
        && (!requestOriginatingPath.contains("/pages/changeemail"))
        && (!requestOriginatingPath.contains("/pages/changepassword"))
        && (!requestOriginatingPath.contains("/forcechangepassword"))
        && (!requestOriginatingPath.contains("/resetpassword"))
        && (!requestOriginatingPath.contains("/pages/twofactorauth"))
        && (session.getAttribute("customer") == null);
  }

  /**
   * For example, a logged-in user with a customer in the session who requests the login page is
   * sent to the dashboard.
   */
  private boolean shouldRedirectToMainDashboard(HttpSession session,
      String requestOriginatingPath) {
    return (WEBUtilities.isWEBUserLogonOk(session))
        && (session.getAttribute("customer") != null) && (
            requestOriginatingPath.contains("/login")
                || requestOriginatingPath.contains("/customerselection"));
  }

}
