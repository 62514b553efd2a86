// Stand-in for the application server's ConsignmentNote class, which can't be had; holds only what the portal uses.
package obvatia.bl.delivery;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class ConsignmentNote extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long number;
	private long customerId;
	private Date deliveryDate;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
}
