// Stand-in for the application server's Transaction (statement transaction type) class, which can't be had; holds only what the portal uses.
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class Transaction extends PersistentObjectDesc {

	private static final long serialVersionUID = 1L;

	private int typeNumber;

	public int getTypeNumber() {
		return typeNumber;
	}

	public void setTypeNumber(int typeNumber) {
		this.typeNumber = typeNumber;
	}
}
