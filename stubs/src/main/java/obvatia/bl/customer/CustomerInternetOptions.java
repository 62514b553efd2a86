// Stand-in for the application server's CustomerInternetOptions class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerInternetOptions extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private boolean contactsWebPortal;

	public boolean isContactsWebPortal() {
		return contactsWebPortal;
	}

	public void setContactsWebPortal(boolean contactsWebPortal) {
		this.contactsWebPortal = contactsWebPortal;
	}
}
