/*
 * Base class for page controllers: it carries two interceptor bindings to every subclass, gives
 * them a shared logger, and supplies page helpers for the title, back-button visibility and back
 * navigation. Subclasses override these helpers, whose defaults are null, false and a no-op.
 */
package obvatia.webportal.controller;

import obvatia.webportal.annotations.PageBeanInitialized;
import obvatia.webportal.annotations.SaveValuesIntercepted;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SaveValuesIntercepted
@PageBeanInitialized
public abstract class AbstractController implements Serializable {

	protected static final Logger logger = LogManager.getLogger();

	public void checkPageAccessibility() {
		// Passes the runtime class of the concrete controller rather than AbstractController
		// itself.
		UtilsController.checkPageAccessibility(this.getClass());
	}

	/**
	 * Servlet path of the current page without the .xhtml extension
	 */
	public String getCurrentPage() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		String currentPage = ((HttpServletRequest) context.getRequest()).getServletPath();
		// Strips the extension, so a servlet path of /pages/changeemail.xhtml yields
		// /pages/changeemail; replace removes every occurrence, not only a trailing one.
		return currentPage.replace(".xhtml", "");
	}

	public String getPageTitle() {
		return null;
	}

	public boolean isBackButtonVisible() {
		return false;
	}

	public void navigateToPreviousPage() {

	}
}
