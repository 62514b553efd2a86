/*
 * Reads the start-up settings into the ServletInitParams instance, copies sample documents into
 * the configured document folder, and connects the application server, which destroy disconnects
 * again. Every setting goes through param, so a system property "webportal.<name>" wins over the
 * init parameter, and intParam turns blank or non-numeric values into 0. The static helpers turn a
 * page path, or the page named by a class's @AbsMainPage, into a redirecting Faces outcome.
 */
package obvatia.webportal.servlet;

import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSAnnotationException;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loaded on start-up (declared in web.xml): fills ServletInitParams from its init parameters and
 * connects the application server.
 */
public class MainServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	private static final String REDIRECT = "?faces-redirect=true";

	@Override
	public void init() throws ServletException {
		ServletInitParams params = ServletInitParams.getInstance();
		params.setUserName(param("userName"));
		params.setPassword(param("password"));
		params.setStationNumber(param("stationNumber"));
		params.setNsServer(param("nsServer"));
		params.setNsPort(param("nsPort"));
		params.setReportServer(param("reportServer"));
		params.setReportServerPort(intParam("reportServerPort"));
		params.setReportServerRMIPort(intParam("reportServerRMIPort"));
		params.setDocumentFilePath(param("documentFilePath"));
		params.setAutoCreateCustomInformationFolders(Boolean.parseBoolean(param("autoCreateCustomInformationFolders")));
		params.setBiContentHeight(intParam("biContentHeight"));
		params.setInitialContextFactory(param("initialContextFactory"));
		params.setUrlProvider(param("urlProvider"));
		params.setNoRevision(param("noRevision"));
		params.setDebugMode(param("debugMode"));
		params.setRowsPerPageForGrids(param("rowsPerPageForGrids"));
		params.setCaptchaPrivateKey(param("captchPrivateKey"));
		params.setMaxSearchRows(intParam("maxSearchRows"));
		params.setPortalUrl(param("portalUrl"));
		// Seeding runs only with a non-blank path, because new File(null) would throw.
		if (params.getDocumentFilePath() != null && !params.getDocumentFilePath().isBlank()) {
			seedDocuments("/WEB-INF/seed-documents/", new File(params.getDocumentFilePath()));
		}

		// blank settings are left out, so the application server uses its defaults
		Map<String, String> settings = new HashMap<>();
		// Only these four names reach connect, and their values are trimmed; reportServer and
		// reportServerPort are also read into params above, where reportServer is not trimmed.
		for (String name : new String[] { "dataFile", "mailOutbox", "reportServer", "reportServerPort" }) {
			String value = param(name);
			if (value != null && !value.isBlank()) {
				settings.put(name, value.trim());
			}
		}
		// Any failure is caught here, so init still completes and the servlet stays loaded.
		try {
			ProxyAppServer.connect(settings);
			logger.info("Connected the application server");
		} catch (Exception e) {
			// the portal still starts; its pages report the missing application server
			logger.error("Failed to connect the application server", e);
		}
	}

	/**
	 * Copies the shipped sample documents into each document folder that is missing or empty.
	 */
	private void seedDocuments(String resource, File folder) {
		// getResourcePaths gives null when the resource folder does not exist, and then there is
		// nothing to copy.
		Set<String> paths = getServletContext().getResourcePaths(resource);
		if (paths == null) {
			return;
		}
		// list() gives null when the folder does not exist yet, which counts as empty. Emptiness
		// is judged once, before the loop, so files copied in this call do not stop the rest.
		String[] present = folder.list();
		boolean empty = present == null || present.length == 0;
		for (String path : paths) {
			// Only the last name segment is used, e.g. "/WEB-INF/seed-documents/forms/" gives
			// folder/forms and ".../forms/a.pdf" gives forms/a.pdf.
			File target = new File(folder, Paths.get(path).getFileName().toString());
			// Entries ending in "/" are subfolders; each one is checked for emptiness on its own,
			// even when the parent folder is not empty.
			if (path.endsWith("/")) {
				seedDocuments(path, target);
			} else if (empty) {
				try (InputStream in = getServletContext().getResourceAsStream(path)) {
					// The folder may not exist yet, so it is created before the copy. Files.copy
					// without options throws when the target exists; that and any other
					// IOException are only logged.
					Files.createDirectories(folder.toPath());
					Files.copy(in, target.toPath());
				} catch (IOException e) {
					logger.error("Failed to copy sample document {}", path, e);
				}
			}
		}
	}

	@Override
	public void destroy() {
		ProxyAppServer.disconnect();
		super.destroy();
	}

	/**
	 * The init parameter, unless a system property "webportal.<name>" points it elsewhere.
	 */
	private String param(String name) {
		// With neither a system property nor an init parameter, the result is null.
		return System.getProperty("webportal." + name, getInitParameter(name));
	}

	private int intParam(String name) {
		String value = param(name);
		if (value == null || value.isBlank()) {
			return 0;
		}
		try {
			// The value is trimmed first, so " 8080 " gives 8080, while "80a" is logged and gives
			// 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			logger.error("Init parameter {} is not a number: {}", name, value);
			return 0;
		}
	}

	/**
	 * The navigation outcome that redirects to the page, e.g. "/login" gives "/login?faces-redirect=true".
	 */
	public static String navigateRedirect(String page) {
		return page + REDIRECT;
	}

	/**
	 * The redirecting outcome of the page named by the class's @AbsMainPage.
	 */
	public static String navigateRedirect(Class<?> clazz) throws ABSAnnotationException {
		AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
		// getAnnotation gives null when the class has no @AbsMainPage, which turns into the
		// checked exception rather than an outcome.
		if (mainPage == null) {
			throw new ABSAnnotationException("Class " + clazz.getName() + " has no @AbsMainPage annotation");
		}
		return navigateRedirect(mainPage.value());
	}

	public static void logStackTrace(Exception e) {
		logger.error(e.getMessage(), e);
	}
}
