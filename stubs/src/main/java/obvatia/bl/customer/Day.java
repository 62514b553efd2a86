// Stand-in for the application server's Day class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

public class Day extends PersistentObjectDesc {

	private static final long serialVersionUID = 1L;

	private int dayNumber;

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}
}
