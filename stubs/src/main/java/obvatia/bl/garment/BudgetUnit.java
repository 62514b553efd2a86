// Stand-in for the application server's BudgetUnit class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class BudgetUnit extends PersistentObjectDesc {

	private static final long serialVersionUID = 1L;

	private long customerId;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
}
