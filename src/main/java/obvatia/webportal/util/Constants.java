/*
 * Holds shared string keys and a few flags for the portal. Each key is a fixed text under which a
 * value is stored or looked up, so code that writes and code that reads the same value must use
 * the same constant. LicensedModuleManagement, for example, reads the customer from the HTTP
 * session under KEY_CUSTOMER and stores a Boolean there under KEY_BUDGET_CONTROL. Changing a
 * string value changes the key, which separates it from values already written under the old text.
 */
package obvatia.webportal.util;

import obvatia.bl.ABSModules;

public class Constants {

	public static final String KEY_SELECTED_OBJECT = "selectedObject";

	public static final String KEY_INVALIDVERSION = "invalidVersionFound";
	public static final String KEY_VERSION = "version";
	public static final String KEY_VERSION_FULL = "versionFull";

	public static final String KEY_COMMUNICATION_OK = "communication_with_ABS_server_is_ok";
	public static final String KEY_CURRENT_BUSINESSUNIT = "businessUnit";
	public static final String KEY_WEB_SERVER_PLANT = "web_server_plant";
	public static final String KEY_DATABASE_CODE = "dbcode";
	public static final String KEY_WORKSTATION = "workstation";

	/**
	 * Each of these takes the enum constant's name as its value. That makes it equal to the key
	 * under which the modules-per-plant map reports that module, because LicensedModuleManagement
	 * looks modules up with module.name(). Renaming an enum constant therefore changes the key.
	 */
	public final static String KEY_WEB_WEARER_PRICES_REPORT = ABSModules.WEBWEARERPRICESREPORT.name();
	public final static String KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT = ABSModules.WEBLINENASSISTANTWEEKREPORT.name();
	public final static String KEY_CREDITCARDINTERFACE_MODULE = ABSModules.CREDITCARDINTERFACE.name();
	public final static String KEY_INVOICEPERACTIVITY_MODULE = ABSModules.INVOICEPERACTIVITY.name();
	public final static String KEY_ONE_TIME_CHARGE_MODULE = ABSModules.ONETIMECHARGE.name();
	public final static String KEY_CONTACTMANAGER_MODULE = ABSModules.CONTACTMANAGER.name();

	/**
	 * A key's case is part of its text, so "ISDEFAULTSS" and "isdefaultss" are different Strings.
	 */
	public final static String KEY_SHOWEXPECTEDFULFILLMENT = "SHOWEXPECTEDFULFILLMENT";
	public final static String KEY_REPAIRFRONTBACKCOLOR = "REPAIRFRONTBACKCOLOR";
	public final static String KEY_DELOBSOLETEINTERNETORDERS = "DELOBSOLETEINTERNETORDERS";
	public final static String KEY_ISDEFAULTSS = "ISDEFAULTSS";
	public final static String KEY_ISFIXEDSS = "ISFIXEDSS";
	public final static String KEY_LICENSE_VERSION = "licenseVersion";
	public final static String KEY_LOGGED_OFF_DUE_TO_LICENSE_CHANGE = "loggedOffDueToLicenseChange";

	public static final String KEY_WEBUSER = "webuser";

	public static final String KEY_CURRENT_LOCALE = "webUserLocale";
	public static final String KEY_SERVER_TIMEZONE = "serverTimezone";

	public static final String KEY_CUSTOMER = "customer";
	public final static String KEY_CUSTOMER_WEARER = "customerWearer";
	public final static String KEY_CUSTOMERS = "customers";
	public static final String KEY_FLAGS = "flags";
	public static final String KEY_WEBUSERSESSION_ID = "webUserSessionId";
	/**
	 * The stored text says WebUserDialog while the constant names say WEBMENUDIALOG. Only the text
	 * decides the key, so lookups must go through these constants rather than a literal spelled
	 * after the name.
	 */
	public static final String LAST_WEBMENUDIALOG_ID = "lastWebUserDialogId";
	public static final String LAST_WEBMENUDIALOG_CODE = "lastWebUserDialogCode";
	public static final String LAST_BI_URL = "lastBiUrl";
	public static final String KEY_ALL_WEBMENUGROUPS = "allWebMenuGroups";
	public static final String KEY_PLANT = "plant";
	public static final String KEY_SHOW_REPAIR_POINTER = "showRepairPointer";

	public static final String KEY_WEB_USER_MSG_LOGIN = "welcomeMessageWebUser";
	public static final String KEY_PLANT_MSG_LOGIN = "welcomeMessagePlant";

	public static final String KEY_DELIVERY_POLICY = "deliverypolicy";
	public static final String KEY_CUSTOMER_LOCALE = "customerlocale";
	public static final String KEY_COUNTORDER_MODEL = "countordermodel";
	public static final String KEY_CUSTOMER_INVOICE_APPENDIXES = "CUSTOMER_INVOICE_APPENDIXES";

	public static final String KEY_DEPARTMENTS = "departments";
	public static final String KEY_STOCK_SELECTED_DEPARTMENTS = "selectedDepartment";
	public static final String KEY_STOCK_DEPARTMENTS = "stockdepartments";
	public static final String KEY_STOCKID = "stockID";
	public static final String KEY_COUNTDAY = "countDay";
	public static final String KEY_ORDER = "order";
	public static final String KEY_SELECTED_STOCKLINE = "selectedStockLine";
	public static final String KEY_ALL_DEPARTMENTS = "allDepartments";
	public static final String KEY_VISIBLE_DIALOGS = "visibleDialogs";
	/**
	 * The stored text is COMPANYNAME, with no SHORT in it.
	 */
	public static final String KEY_COMPANYSHORTNAME = "COMPANYNAME";

	public final static String KEY_ACCESSIBLE_PAGES = "accessiblePages";
	public final static String KEY_AUTH_KEY = "authKey";

	/**
	 * This value equals the literal under which LicensedModuleManagement stores the reallocation
	 * Boolean. Its debug log names the key through this constant, so the logged name and the
	 * written key match only while both stay identical; change them together.
	 */
	public static final String KEY_BUDGET_CONTROL_REALLOC = "budgetcontrolrealloc";
	public static final String KEY_PATIENT_DAYS_WEEKLY = "usepatientdaysweekly";
	public static final String KEY_BUDGET_WEEKLY = "usebudgetweekly";
	public static final String KEY_MONTH_DEFINITION = "usemonthdefinition";
	/**
	 * handleModuleBudgetControl stores a Boolean under this key. It is false when the module is
	 * unlicensed, when its option is REALLOCATE, or when the customer's invoice frequency id is
	 * 200.
	 */
	public static final String KEY_BUDGET_CONTROL = "budgetcontrol";
	public static final String KEY_WEARER_GARMENTS_BUDGET = "wearerGarmentsBudget";
	public static final String KEY_WEBPRODUCTSMONTHLYUSAGE = "WEBPRODUCTSMONTHLYUSAGE";
	public static final String KEY_RESIDENT_DEL_NOTE = "residentialDeliveryNote";
	public final static String KEY_POINT_OF_SALE = "pointOfSale";
	public final static String KEY_WEBORDERSUPERVISORAPPROVAL = "webordersupervisorapproval";
	public final static String KEY_USE_BUDGET_CONTROL = "useBudgetControl";
	public final static String KEY_STANDARDINVENTORIES = "stdinventories";

	/**
	 * Like the module keys above, this value is the enum constant's name. The literal
	 * WEARERFUNCTIONWEBPORTAL beside it stays fixed even if the enum changes.
	 */
	public final static String KEY_WEBSCANRESIDENTIAL = ABSModules.WEBSCANRESIDENTIAL.name();
	public final static String KEY_WEARERFUNCTIONWEBPORTAL = "WEARERFUNCTIONWEBPORTAL";

	public final static String KEY_WEARER = "wearer";
	public final static String KEY_WEARER_EMPLOYMENT = "wearerEmployment";
	public final static String KEY_PATIENT_DAYS = "days";

	public static final String BACK_BUTTON = "back_button";

	public static final String KEY_CARD_PAY_CONTROL = "eBiz_card_pay_control_key";

	public static final String KEY_WEBUSER_PLANT = "webuserPlant";
	public static final String KEY_WEBUSER_PLANT_LANGUAGE = "webuserPlantLanguage";
	public static final String KEY_DISPLAY_EMAIL_MESSAGE = "displayEmailMessage";

	public static final String KEY_CALLED_FROM_VIEW_MODE = "calledFromViewMode";
	public static final String KEY_CALLED_FROM_EDIT_MODE = "calledFromEditMode";
	public static final String KEY_CALLED_FROM_ADD_MODE = "calledFromAddMode";

	public static final String KEY_CALL_NUMBER = "callNumber";
	public static final String KEY_CONTACT_ID = "contactID";
	public static final String CONTACT = "Contact";

	public static final String KEY_CAPTCHA_NONCE = "captchaNonce";

	public static final int DEBUG = 1;

	/**
	 * used by web components to determine whether the user who is logged on is an employer or a wearer.
	 */
	public final static String KEY_ISWEARERPORTAL = "KEY_ISWEARERPORTAL";

	public final static String KEY_EMBLEMTEMPLATEACCESS = "EMBLEMTEMPLATEACCESS";
	public final static String KEY_SS_EMBLEMTEMPLATEACCESS_FIXED = "SSEMBLEMTEMPLATEACCESSFIXED";

}
