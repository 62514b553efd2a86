// Stand-in for the application server's Department class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Department extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String number;
	private String description;
	private long customerId;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
}
