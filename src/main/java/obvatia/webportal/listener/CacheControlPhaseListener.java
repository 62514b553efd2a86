/*
 * Before each render-response phase, this listener adds no-cache, framing and content-sniffing
 * headers to the response. For BI content pages it may set a BI session-token cookie when OAS use
 * is configured. On the login page it extends the existing Content-Security-Policy header with a
 * nonce generated once per request. The nonce is also stored in the request attribute
 * captchaNonce, so rendering code can use the same value.
 */
package obvatia.webportal.listener;

import obvatia.util.ABSStringUtils;
import obvatia.util.ASCIIRandomizationRange;
import obvatia.webportal.util.OASUtils;
import obvatia.webportal.util.Utils;

import jakarta.faces.context.FacesContext;
import jakarta.faces.event.PhaseEvent;
import jakarta.faces.event.PhaseId;
import jakarta.faces.event.PhaseListener;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CacheControlPhaseListener implements PhaseListener {
  private static final long serialVersionUID = 1112L;
  private static final Logger logger = LogManager.getLogger();

  @Override
  public PhaseId getPhaseId() {
    return PhaseId.RENDER_RESPONSE;
  }

  @Override
  public void afterPhase(PhaseEvent event) {}

  private void updateCSPResponseHeader(HttpServletResponse response, boolean isLoginPage) {

    // The header already on the response is extended rather than replaced. A trailing ';' is
    // removed so the appended script sources continue its last directive before the new directives
    // are added.
    String newCSPHeader = response.getHeader("Content-Security-Policy");
    // remove the trailing ';'
    if (newCSPHeader.charAt(newCSPHeader.length() - 1) == ';') {
      newCSPHeader = newCSPHeader.substring(0, newCSPHeader.length() - 1);
    }

    HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance()
        .getExternalContext().getRequest();

    if (isLoginPage)
      logger.debug("New CSP Header: {} Request attribute KEY_CAPTCHA_NONCE: {}", newCSPHeader,
          request.getAttribute("captchaNonce"));

    // When captchaNonce is already set on the request, the header is left unchanged, so a second
    // render in the same request does not add a second nonce.
    if (isLoginPage && request.getAttribute("captchaNonce") == null) {
      // add nonce + strict-dynamic for the script-src section
      String randomNonce = "GCPT" + ABSStringUtils.getRandomString(44, ASCIIRandomizationRange.ALPHA_NUMERICAL);
      newCSPHeader = newCSPHeader + " 'nonce-" + randomNonce
          + "' 'unsafe-inline' 'strict-dynamic' https: http:; object-src 'none'; base-uri 'none';";
      request.setAttribute("captchaNonce", randomNonce);
      response.setHeader("Content-Security-Policy", newCSPHeader);
      logger.debug("Generated random GCPT nonce: {}", randomNonce);

    }
  }

  @Override
  public void beforePhase(PhaseEvent event) {

    FacesContext facesContext = event.getFacesContext();
    HttpServletResponse response =
        (HttpServletResponse) facesContext.getExternalContext().getResponse();

    // addHeader appends rather than replaces, so the response carries three separate Cache-Control
    // headers.
    response.addHeader("Pragma", "no-cache");
    response.addHeader("Cache-Control", "no-cache");
    response.addHeader("Cache-Control", "no-store");
    response.addHeader("Cache-Control", "must-revalidate");
    response.addHeader("Expires", "0");
    
    response.addHeader("X-Frame-Options", "SAMEORIGIN");
    response.addHeader("X-Content-Type-Options", "nosniff");
    

    // This is a substring test on the servlet path, so any path containing the BI content segment
    // qualifies.
    boolean isBIPage = facesContext.getExternalContext().getRequestServletPath()
        .indexOf("/pages/costinfo/bicontent") >= 0;

    if (isBIPage) {
      checkBIConfig(facesContext, response);
    }

    boolean isLoginPage =
        facesContext.getExternalContext().getRequestServletPath().indexOf("login.xhtml") >= 0;

    // for the login page include the CAPTCHA nonce in CSP header
    updateCSPResponseHeader(response, isLoginPage);

  }

  private void checkBIConfig(FacesContext facesContext, HttpServletResponse response) {

    // A missing init parameter, or any value other than "true" ignoring case, parses to false and
    // skips the cookie.
    boolean useOAS = Boolean.parseBoolean(
        FacesContext.getCurrentInstance().getExternalContext().getInitParameter("useOAS"));

    if (!useOAS)
      return;

    String webPortalServerName = facesContext.getExternalContext().getRequestServerName();
    HttpSession session = Utils.getSession();
    String biServerName = (String) session.getAttribute("BISERVERNAME");

    // The domain is everything after the first dot of the BI server name, so "bi.corp.local" gives
    // "corp.local".
    String sesstokDomain = biServerName.substring(biServerName.indexOf(".") + 1, biServerName.length());

    // A mismatch is only logged; the cookie is still issued for the derived domain.
    if (!webPortalServerName.contains(sesstokDomain))
      // Error
      logger
          .error("Incorrect configuration detected! Different domains used by "
              + "ABSWebPortal: {} and Oracle Analytics Server: {} resulting in sesstokDomain: {}",
              webPortalServerName, biServerName, sesstokDomain);

    // getAuthToken from OAS
    logInOAS(response, sesstokDomain);
  }

  /**
   * The cookie is added only when a token was obtained. It is HttpOnly and Secure, has path "/",
   * and is scoped to the given domain so that hosts in that domain receive it.
   */
  public void logInOAS(HttpServletResponse response, String sesstokDomain) {

    String authToken = OASUtils.getAuthToken();
    logger.debug("Got authToken: {}", authToken != null);
    if (authToken != null) {

      Cookie sesstokCookie = new Cookie("ORA_BI_SESSTOK", authToken);
      sesstokCookie.setHttpOnly(true);
      sesstokCookie.setSecure(true);
      sesstokCookie.setPath("/");
      sesstokCookie.setDomain(sesstokDomain);

      response.addCookie(sesstokCookie);
    }
  }

}
