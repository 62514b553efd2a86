// Stand-in for the application server's ABSModules enum (licensable modules), which can't be had; holds only what the portal uses.
package obvatia.bl;

public enum ABSModules {
	AUJCUSTOM,
	BUDGETCONTROL,
	BUDGETCONTROLREALLOCATE,
	CONTACTMANAGER,
	CREDITCARDINTERFACE,
	INVOICEPERACTIVITY,
	ONETIMECHARGE,
	WEBLINENASSISTANTWEEKREPORT,
	WEBSCANRESIDENTIAL,
	WEBWEARERPRICESREPORT
}
