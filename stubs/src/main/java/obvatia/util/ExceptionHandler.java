// Stand-in for outside code that can't be had: replaces the error reporting helper of the
// application server's shared utility library (obvatia.util.ExceptionHandler). It logs the error
// and, inside a Faces request, shows it to the user as a global error message.
package obvatia.util;

import java.io.IOException;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ExceptionHandler {

	private static final Logger logger = LogManager.getLogger();

	private ExceptionHandler() {
	}

	public static void handle(IOException e) {
		logger.error("I/O error", e);
		showMessage(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	public static void handleWithDialog(Exception e, String message) {
		logger.error(message, e);
		showMessage(message != null ? message : e.toString());
	}

	private static void showMessage(String text) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		if (facesContext != null) {
			facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, text, null));
		}
	}
}
