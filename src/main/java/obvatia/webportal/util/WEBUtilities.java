package obvatia.webportal.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.exceptions.NoDataFoundException;
import obvatia.newprintingengine.ReportEngineNew;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers for error handling, sorting, multi-language descriptions and the logon check.
 */
public class WEBUtilities {

	private static final Logger logger = LogManager.getLogger();

	private WEBUtilities() {
	}

	/**
	 * Logs the error and shows it as an error message; NoDataFoundException shows the no-data text.
	 */
	public static void handleException(String info, Throwable t, FacesContext facesContext) {
		FacesMessage message;
		// Missing data is a warning with the generic no-data text and is logged at info level, not
		// as an error.
		if (t instanceof NoDataFoundException) {
			logger.info("{}: no data found", info);
			message = new FacesMessage(FacesMessage.SEVERITY_WARN, Utils.translate("table.message.noinformationfound"), null);
		} else {
			logger.error(info, t);
			// The detail is the message, else the exception's class name; it is null when t is
			// null.
			String detail = t == null ? null : (t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName());
			message = new FacesMessage(FacesMessage.SEVERITY_ERROR, info, detail);
		}
		// Without a FacesContext the error is only logged.
		if (facesContext != null) {
			facesContext.addMessage(null, message);
		}
	}

	public static boolean isWEBUserLogonOk(HttpSession session) {
		return session != null && session.getAttribute(Constants.KEY_WEBUSER) != null;
	}

	/**
	 * The persistent object id of the item whose value reads as the code, null when none does.
	 */
	public static Long retreiveIdForAbsSelectItem(List<AbsSelectItem> items, String code) {
		if (items == null || code == null) {
			return null;
		}
		for (AbsSelectItem item : items) {
			// Values are compared as strings, so a numeric value 5 matches code "5"; the first
			// match wins.
			if (code.equals(String.valueOf(item.getValue()))) {
				return item.getPersistentObjectId();
			}
		}
		return null;
	}

	public static <T> void sortCollection(ArrayList<T> list, String propertyPath) {
		sortCollection(list, propertyPath, true);
	}

	/**
	 * Sorts by a bean property path such as "department.number"; null values come first when ascending.
	 */
	public static <T> void sortCollection(ArrayList<T> list, String propertyPath, boolean ascending) {
		if (list == null || list.size() < 2) {
			return;
		}
		Comparator<T> comparator = (a, b) -> compareValues(readProperty(a, propertyPath), readProperty(b, propertyPath));
		// Reversing also moves nulls last when sorting descending.
		list.sort(ascending ? comparator : comparator.reversed());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			// A null sorts before any value; two nulls are equal.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		// The natural order is used only when b is of a's class or a subclass; otherwise both are
		// compared as strings, so Integer 10 and Long 9 give "10" before "9".
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	private static Object readProperty(Object bean, String propertyPath) {
		Object value = bean;
		// A null partway along the path makes the whole value null. A missing getter throws out of
		// the sort.
		for (String property : propertyPath.split("\\.")) {
			if (value == null) {
				return null;
			}
			Method getter = Utils.findGetter(value.getClass(), property);
			if (getter == null) {
				throw new IllegalArgumentException("No property " + property + " on " + value.getClass().getName());
			}
			try {
				value = getter.invoke(value);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot read " + propertyPath, e);
			}
		}
		return value;
	}

	/**
	 * Makes the object's description readable in the user's language: when it has none in that
	 * language, the one in the fallback language or else the plant's is added for it. Returns the
	 * description, null when there is none.
	 */
	public static String prepareMLDescription(PersistentObjectDesc object, Language language, Language plantLanguage,
			Language fallbackLanguage) {
		if (object == null) {
			return null;
		}
		DescriptionObject description = object.getDescription(language);
		if (description != null) {
			return description.getDescription();
		}
		// The fallback language is tried before the plant's.
		for (Language other : new Language[] { fallbackLanguage, plantLanguage }) {
			DescriptionObject otherDescription = object.getDescription(other);
			if (otherDescription != null) {
				if (language != null) {
					// This adds to the object's own descriptions, so the next lookup in the user's
					// language finds it directly. Nothing is added when language is null.
					object.getDescriptions().add(new DescriptionObject(language.getID(), otherDescription.getDescription()));
				}
				return otherDescription.getDescription();
			}
		}
		return null;
	}

	/**
	 * Logs the report's name and parameters (debug level).
	 */
	public static void debugReportPrinting(ReportEngineNew ren) {
		// The check skips the parameter loop when debug logging is off.
		if (!logger.isDebugEnabled()) {
			return;
		}
		logger.debug("Printing report {}", ren.getReportName());
		for (Map.Entry<String, String> parameter : ren.getParameters().entrySet()) {
			logger.debug("\t{} = {}", parameter.getKey(), parameter.getValue());
		}
	}
}
