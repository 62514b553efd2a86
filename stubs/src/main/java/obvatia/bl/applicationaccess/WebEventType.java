// Stand-in for the application server's WebEventType enum, which can't be had; holds only what the portal uses.
package obvatia.bl.applicationaccess;

public enum WebEventType {
	LOGIN,
	LOGOFF,
	SAVE_DATA,
	SELECT_CUSTOMER,
	SELECT_FROM_MENU,
	SESSION_TIMEOUT
}
