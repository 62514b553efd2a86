// Stand-in for the application server's WebOrder class, which can't be had; holds only what the portal uses.
package obvatia.bl.product;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

public class WebOrder extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long number;
	private long customerId;
	private Department department;
	private Date deliveryDate;
	private int status;
	private boolean selected;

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

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
