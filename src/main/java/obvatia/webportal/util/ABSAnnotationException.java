package obvatia.webportal.util;

/**
 * Thrown when a class lacks the annotation the portal needs from it (e.g. no @AbsMainPage).
 */
public class ABSAnnotationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception, so every caller of navigateRedirect(Class) must handle it.
	 */
	public ABSAnnotationException(String message) {
		super(message);
	}
}
