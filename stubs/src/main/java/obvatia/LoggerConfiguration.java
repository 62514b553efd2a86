// Stand-in for outside code that can't be had: replaces the logging set-up of the application
// server's shared library (obvatia.LoggerConfiguration). It configures log4j2 for the web
// application from <real path>/WEB-INF/log4j2.xml, or from log4j2.xml on the class path.
package obvatia;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;

public final class LoggerConfiguration {

	private LoggerConfiguration() {
	}

	/** The configured logger context, or null when logging could not be configured. */
	public static LoggerContext initLoggerForWeb(String realPath) {
		try {
			URI location = null;
			if (realPath != null) {
				File file = new File(new File(realPath, "WEB-INF"), "log4j2.xml");
				if (file.isFile()) {
					location = file.toURI();
				}
			}
			ClassLoader loader = LoggerConfiguration.class.getClassLoader();
			if (location == null) {
				URL resource = loader.getResource("log4j2.xml");
				if (resource == null) {
					System.err.println("No log4j2.xml found in WEB-INF nor on the class path");
					return null;
				}
				location = resource.toURI();
			}
			LoggerContext context = Configurator.initialize("webportal", loader, location);
			if (context == null) {
				return null;
			}
			// a context started before (by an earlier logger) keeps its configuration unless told again
			if (!location.equals(context.getConfigLocation())) {
				context.setConfigLocation(location);
			}
			Logger logger = LogManager.getLogger(LoggerConfiguration.class);
			logger.info("Logging configured from {}", location);
			return context;
		} catch (Exception e) {
			System.err.println("Logging could not be configured: " + e);
			return null;
		}
	}
}
