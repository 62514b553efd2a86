/*
 * Pairs each licensed module with the session attribute name that holds its Boolean flag, so each
 * flag can be found from its module or from its constant.
 */
package obvatia.webportal.util;

import obvatia.bl.ABSModules;

/**
 * Licensed modules whose flag the session keeps, with the session attribute holding it (Boolean).
 */
public enum LicensedModuleEnum {

	WEB_WEARER_PRICES_REPORT(ABSModules.WEBWEARERPRICESREPORT, Constants.KEY_WEB_WEARER_PRICES_REPORT),
	WEB_LINEN_ASSISTANT_WEEK_REPORT(ABSModules.WEBLINENASSISTANTWEEKREPORT, Constants.KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT),
	CREDITCARDINTERFACE(ABSModules.CREDITCARDINTERFACE, Constants.KEY_CREDITCARDINTERFACE_MODULE),
	INVOICEPERACTIVITY(ABSModules.INVOICEPERACTIVITY, Constants.KEY_INVOICEPERACTIVITY_MODULE),
	ONE_TIME_CHARGE(ABSModules.ONETIMECHARGE, Constants.KEY_ONE_TIME_CHARGE_MODULE),
	CONTACTMANAGER(ABSModules.CONTACTMANAGER, Constants.KEY_CONTACTMANAGER_MODULE),
	WEBSCANRESIDENTIAL(ABSModules.WEBSCANRESIDENTIAL, Constants.KEY_WEBSCANRESIDENTIAL),
	// the budget control flags the pages read ("budgetcontrol", "budgetcontrolrealloc") are derived from these
	BUDGETCONTROL(ABSModules.BUDGETCONTROL, ABSModules.BUDGETCONTROL.name()),
	/**
	 * For the two budget control constants the attribute name is whatever name() returns for the
	 * module, not a Constants key, so they are stored under the module's own name.
	 */
	BUDGETCONTROLREALLOCATE(ABSModules.BUDGETCONTROLREALLOCATE, ABSModules.BUDGETCONTROLREALLOCATE.name());

	/**
	 * Both fields are final and set only by the constructor, so each constant's module and
	 * attribute name never change.
	 */
	private final ABSModules module;
	private final String sessionAttributeName;

	LicensedModuleEnum(ABSModules module, String sessionAttributeName) {
		this.module = module;
		this.sessionAttributeName = sessionAttributeName;
	}

	public ABSModules getModule() {
		return module;
	}

	public String getSessionAttributeName() {
		return sessionAttributeName;
	}
}
