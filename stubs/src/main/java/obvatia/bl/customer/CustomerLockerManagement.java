// Stand-in for the application server's CustomerLockerManagement class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerLockerManagement extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private boolean useLockerObligated;

	public boolean isUseLockerObligated() {
		return useLockerObligated;
	}

	public void setUseLockerObligated(boolean useLockerObligated) {
		this.useLockerObligated = useLockerObligated;
	}
}
