/*
 * Tracks every live HTTP session in a static map shared by all instances, and records a web portal
 * event when a session that belongs to a signed-in web user ends. The servlet container calls
 * sessionCreated and sessionDestroyed, and other code reads the same map through
 * getActiveSessions.
 */
package obvatia.webportal.listener;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.webportal.util.Utils;

import jakarta.servlet.annotation.WebListener;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebListener
public class SessionListener implements HttpSessionListener {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Static and concurrent because the container may create and destroy sessions on many threads
	 * at once; keys are session IDs.
	 */
	private static final ConcurrentHashMap<String, HttpSession> activeSessions = new ConcurrentHashMap<String, HttpSession>();

	@Override
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		logger.info("session CREATED: {}", httpSessionEvent.getSession().getId());
		// Every new session starts with the server's default locale under "webUserLocale".
		httpSessionEvent.getSession().setAttribute("webUserLocale", Locale.getDefault());
		activeSessions.put(httpSessionEvent.getSession().getId(), httpSessionEvent.getSession());
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		logger.info("session DESTROYED: {}", httpSessionEvent.getSession().getId());
		// The session is dropped from the map before its attributes are read, so it is gone from
		// the map even if event creation fails.
		activeSessions.remove(httpSessionEvent.getSession().getId());

		Customer customer = (Customer) httpSessionEvent.getSession().getAttribute("customer");
		WEBUser webUser = (WEBUser) httpSessionEvent.getSession().getAttribute("webuser");
		Long sessionNumber = (Long) httpSessionEvent.getSession().getAttribute("webUserSessionId");
		// A session timeout event is logged only when both the web user and its session number are
		// present; the customer may be null.
		if (webUser != null && sessionNumber != null) {
			Utils.createWebPortalEvent(WebEventType.SESSION_TIMEOUT, null, -1L, customer, webUser, sessionNumber);
		}
	}

	/**
	 * Returns the live shared map rather than a copy, so callers see later changes and any change
	 * they make affects the tracking.
	 */
	public static ConcurrentMap<String, HttpSession> getActiveSessions() {
		return activeSessions;
	}
}
