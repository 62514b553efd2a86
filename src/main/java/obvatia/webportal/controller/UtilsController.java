/*
 * Static helpers that redirect within the application and check whether the logged-on user may
 * open a controller's page. checkPageAccessibility compares the controller's @AbsMainPage value
 * with the set LoginController stores at login, and sends anyone else to the access-denied page
 * through navigateFromPage.
 */
package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;

import jakarta.faces.application.ProjectStage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;

import java.io.IOException;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Navigation and page access helpers.
 */
public class UtilsController {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * No suffix: navigateFromPage adds ".xhtml".
	 */
	public static final String ACCESS_DENIED_PAGE = "/error/access-denied";

	private UtilsController() {
	}

	/**
	 * Redirects to the page (e.g. "/login") under the context path and completes the Faces
	 * response; a page without an extension gets ".xhtml".
	 */
	public static void navigateFromPage(String page) {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext context = facesContext.getExternalContext();
		String path = page;
		int query = path.indexOf('?');
		String file = query >= 0 ? path.substring(0, query) : path;
		// Only the last path segment is checked: "/login" becomes "/login.xhtml", "/orders?id=3"
		// becomes "/orders.xhtml?id=3", "/report.pdf" stays as it is.
		if (!file.substring(file.lastIndexOf('/') + 1).contains(".")) {
			path = file + ".xhtml" + (query >= 0 ? path.substring(query) : "");
		}
		try {
			// The path is put after the context path, e.g. "/portal" + "/login.xhtml".
			context.redirect(context.getRequestContextPath() + path);
		} catch (IOException | IllegalStateException e) {
			logger.error("Failed to redirect to {}", path, e);
		}
		// Completed even when the redirect failed, so the rest of the Faces lifecycle is skipped.
		facesContext.responseComplete();
	}

	/**
	 * Lets @AbsUtillityController classes and pages in the session's "accessiblePages" through;
	 * sends everything else to the access-denied page.
	 */
	@SuppressWarnings("unchecked")
	public static void checkPageAccessibility(Class<? extends AbstractController> clazz) {
		if (clazz.isAnnotationPresent(AbsUtillityController.class)) {
			return;
		}
		AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
		Set<String> accessiblePages = (Set<String>) Utils.getSessionAttribute(Constants.KEY_ACCESSIBLE_PAGES);
		// A controller without @AbsMainPage, or a session without the set (not logged on), is
		// denied.
		if (mainPage != null && accessiblePages != null && accessiblePages.contains(mainPage.value())) {
			return;
		}
		logger.warn("Access denied to {} ({})", mainPage == null ? "-" : mainPage.value(), clazz.getName());
		navigateFromPage(ACCESS_DENIED_PAGE);
	}

	public static boolean isDevelopmentEnvironment() {
		return FacesContext.getCurrentInstance().isProjectStage(ProjectStage.Development);
	}
}
