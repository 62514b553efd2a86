// Stand-in for the application server's WorkOrder class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class WorkOrder extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long number;
	private long wearerId;
	private Date orderDate;
	private int status;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public long getWearerId() {
		return wearerId;
	}

	public void setWearerId(long wearerId) {
		this.wearerId = wearerId;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
