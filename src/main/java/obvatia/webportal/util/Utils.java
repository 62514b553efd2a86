package obvatia.webportal.util;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.proxy.ProxyAppServer;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.omnifaces.util.Faces;

/**
 * Static helpers for the session, the message bundle, Faces messages and web events.
 */
public class Utils {

	private static final Logger logger = LogManager.getLogger();

	public static final String MESSAGE_BUNDLE = "obvatia.webportal.messages";

	private Utils() {
	}

	public static HttpSession getSession() {
		// This creates a session when there is none.
		return (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(true);
	}

	/**
	 * Null when there is no Faces request or no session.
	 */
	public static Object getSessionAttribute(String name) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (facesContext == null) {
			return null;
		}
		// Passing false means a read never creates a session.
		HttpSession session = (HttpSession) facesContext.getExternalContext().getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	public static WEBUser getCurrentWebUser() {
		return (WEBUser) getSessionAttribute(Constants.KEY_WEBUSER);
	}

	public static Customer getCurrentCustomer() {
		return (Customer) getSessionAttribute(Constants.KEY_CUSTOMER);
	}

	/**
	 * The web user's language, else the language of the web user's plant.
	 */
	public static Language getCurrentWebUserLanguage() {
		WEBUser webUser = getCurrentWebUser();
		if (webUser == null) {
			return null;
		}
		// When the user has no language and no plant, the result is null.
		if (webUser.getLanguage() == null && webUser.getPlant() != null) {
			return webUser.getPlant().getLanguage();
		}
		return webUser.getLanguage();
	}

	public static WebLanguagesDTO getWebLanguagesDTO() {
		WEBUser webUser = getCurrentWebUser();
		if (webUser == null) {
			// With no logged-on user, an empty DTO is returned rather than null.
			return new WebLanguagesDTO();
		}
		return new WebLanguagesDTO(getCurrentWebUserLanguage(),
				webUser.getPlant() == null ? null : webUser.getPlant().getLanguage());
	}

	/**
	 * The session locale ("webUserLocale"), else the view's, else the default one.
	 */
	public static Locale getCurrentLocale() {
		Object locale = getSessionAttribute(Constants.KEY_CURRENT_LOCALE);
		// A session value that is not a Locale is ignored.
		if (locale instanceof Locale l) {
			return l;
		}
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (facesContext != null && facesContext.getViewRoot() != null) {
			return facesContext.getViewRoot().getLocale();
		}
		return Locale.getDefault();
	}

	/**
	 * The text of the key in the message bundle in the session locale; the key itself when missing.
	 */
	public static String translate(String key) {
		return getMessageResourceString(MESSAGE_BUNDLE, key, null, getCurrentLocale());
	}

	/**
	 * The text of the key in the given bundle (the portal's bundle when null), formatted with the
	 * parameters; the key itself when missing.
	 */
	public static String getMessageResourceString(String bundleName, String key, Object[] params, Locale locale) {
		if (key == null) {
			return null;
		}
		String text;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			// The context class loader is preferred, which matters in a servlet container, and the
			// class's own loader is the fallback. A null bundle name means the portal's bundle.
			ResourceBundle bundle = ResourceBundle.getBundle(bundleName == null ? MESSAGE_BUNDLE : bundleName,
					locale == null ? Locale.getDefault() : locale, loader != null ? loader : Utils.class.getClassLoader());
			// A missing key or a missing bundle both end in MissingResourceException, which
			// returns the key as the text.
			text = bundle.getString(key);
		} catch (MissingResourceException e) {
			logger.debug("Missing message key {}", key);
			return key;
		}
		// MessageFormat runs only when there are parameters, so text without them keeps quotes and
		// braces literally, e.g. "{0} rows" with {5} gives "5 rows".
		if (params != null && params.length > 0) {
			text = new MessageFormat(text, locale == null ? Locale.getDefault() : locale).format(params);
		}
		return text;
	}

	public static FacesMessage getMessageFromResourceFile(String key) {
		return getMessageFromResourceFile(key, null);
	}

	/**
	 * A message with the translated text of the key; keys starting with "error" give an error,
	 * the others an info message.
	 */
	public static FacesMessage getMessageFromResourceFile(String key, Object[] params) {
		String text = getMessageResourceString(MESSAGE_BUNDLE, key, params, getCurrentLocale());
		// The prefix decides the severity, e.g. "errorLogin" gives an error. A null key gives an
		// info message with null text.
		FacesMessage.Severity severity = key != null && key.startsWith("error") ? FacesMessage.SEVERITY_ERROR
				: FacesMessage.SEVERITY_INFO;
		return new FacesMessage(severity, text, null);
	}

	public static void addGlobalErrorMessage(String key) {
		FacesContext.getCurrentInstance().addMessage(null,
				new FacesMessage(FacesMessage.SEVERITY_ERROR, translate(key), null));
	}

	public static void addGlobalInfoMessage(String key) {
		FacesContext.getCurrentInstance().addMessage(null,
				new FacesMessage(FacesMessage.SEVERITY_INFO, translate(key), null));
	}

	/**
	 * The month's name (1 = January) in the session locale.
	 */
	public static String getMonthName(int month) {
		// Out-of-range values come back as the number, e.g. 13 gives "13".
		if (month < 1 || month > 12) {
			return String.valueOf(month);
		}
		return Month.of(month).getDisplayName(TextStyle.FULL, getCurrentLocale());
	}

	/**
	 * Invokes on the bean the getter of the field as declared on the given class (getX or isX),
	 * null when there is none or it fails.
	 */
	public static Object runGetter(Class<?> clazz, Field field, Object bean) {
		// The declared class is tried first, then the runtime class. A failing getter returns null
		// at once, without trying the second class. A bean that is not an instance of clazz fails
		// the invoke and gives null.
		for (Class<?> c : new Class<?>[] { clazz, bean.getClass() }) {
			Method method = findGetter(c, field.getName());
			if (method != null) {
				try {
					return method.invoke(bean);
				} catch (ReflectiveOperationException | IllegalArgumentException e) {
					logger.error("Failed to run getter {} on {}", method.getName(), bean.getClass().getName(), e);
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * The public getter (getX or isX, no arguments) of the property on the class, null when none.
	 */
	public static Method findGetter(Class<?> clazz, String property) {
		// "name" gives "getName" and "isName". An empty property name throws here.
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		// The order of getMethods is unspecified, so when both getX and isX exist, either may be
		// returned.
		for (Method method : clazz.getMethods()) {
			if (method.getParameterCount() == 0
					&& (method.getName().equals("get" + suffix) || method.getName().equals("is" + suffix))) {
				return method;
			}
		}
		return null;
	}

	/**
	 * Reads the flash attribute and sets it again, so it is kept for the next request.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getToSetFlashAttribute(String name) {
		// A flash attribute lives through one redirect; putting it back keeps it for another.
		Object value = Faces.getFlashAttribute(name);
		if (value != null) {
			Faces.setFlashAttribute(name, value);
		}
		return (T) value;
	}

	/**
	 * Records a web event of the current session, for the last menu dialog opened.
	 */
	public static void logWebUserAction(WebEventType type, String info) {
		// -1 means no dialog, and createWebPortalEvent leaves out the dialog tag for it.
		long dialogId = -1L;
		Object lastDialogId = getSessionAttribute(Constants.LAST_WEBMENUDIALOG_ID);
		if (lastDialogId != null) {
			try {
				// Reading through toString accepts a Long, Integer or String attribute; anything
				// unparsable counts as -1.
				dialogId = Long.parseLong(lastDialogId.toString());
			} catch (NumberFormatException e) {
				dialogId = -1L;
			}
		}
		logWebUserAction(type, info, dialogId);
	}

	/**
	 * Records a web event of the current session; nothing happens without a logged-on web user.
	 */
	public static void logWebUserAction(WebEventType type, String info, long webMenuDialogId) {
		WEBUser webUser = getCurrentWebUser();
		// The attribute must be a Long; any other type throws ClassCastException here.
		Long webUserSessionId = (Long) getSessionAttribute(Constants.KEY_WEBUSERSESSION_ID);
		if (webUser == null || webUserSessionId == null) {
			logger.debug("No web user in the session, event {} not recorded", type);
			return;
		}
		createWebPortalEvent(type, info, webMenuDialogId, getCurrentCustomer(), webUser, webUserSessionId);
	}

	/**
	 * Stores a web event through the application server. Needs no Faces request, so it also works
	 * when a session ends.
	 */
	public static void createWebPortalEvent(WebEventType type, String info, long webMenuDialogId, Customer customer,
			WEBUser webUser, Long webUserSessionId) {
		ProxyAppServer server = ProxyAppServer.getInstance();
		if (server == null || webUser == null || webUserSessionId == null) {
			logger.warn("Web event {} not recorded: no application server, web user or session", type);
			return;
		}
		// "Opened" with customer 42 and dialog 7 gives "Opened [customer 42] [dialog 7]". Null
		// info with dialog 7 only gives "[dialog 7]".
		StringBuilder text = new StringBuilder(info == null ? "" : info);
		if (customer != null) {
			text.append(text.length() > 0 ? " " : "").append("[customer ").append(customer.getNumber()).append("]");
		}
		if (webMenuDialogId != -1L) {
			text.append(text.length() > 0 ? " " : "").append("[dialog ").append(webMenuDialogId).append("]");
		}
		try {
			// Failures are only logged, so recording an event never breaks the caller.
			server.getWebPortalMgr(null).createWebEvent(webUserSessionId, webUser.getID(), type, text.toString());
		} catch (Exception e) {
			logger.error("Failed to record web event {} for web user {}", type, webUser.getID(), e);
		}
	}
}
