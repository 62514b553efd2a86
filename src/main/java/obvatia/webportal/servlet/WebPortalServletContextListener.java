/*
 * Sets up logging when the web application starts. It passes the deployment's real filesystem path
 * to LoggerConfiguration and aborts startup with LoggerNotFoundException when no logger context
 * comes back.
 */
package obvatia.webportal.servlet;

import obvatia.LoggerConfiguration;
import obvatia.bl.applicationaccess.log4j2.LoggerNotFoundException;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import org.apache.logging.log4j.core.LoggerContext;

@WebListener
public class WebPortalServletContextListener implements ServletContextListener {
 
	@Override
	public void contextInitialized(ServletContextEvent event) {
		String realPath = event.getServletContext().getRealPath("");
		LoggerContext loggerContext = LoggerConfiguration.initLoggerForWeb(realPath);
		if (loggerContext == null) {
			throw new LoggerNotFoundException();
		}
		
	}
}
