package obvatia.webportal.model;

import obvatia.webportal.annotations.PageBeanInitialized;
import obvatia.webportal.annotations.RestoreValuesIntercepted;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@PageBeanInitialized
@RestoreValuesIntercepted
public abstract class AbstractBean implements Serializable {

	protected static final Logger logger = LogManager.getLogger();
	
	/**
	 * Hook for subclasses, meant to run after the web user settings have been injected. Does nothing by default.
	 */
	public void actionAfterWebUserSettingsInjected() {};

	
}
