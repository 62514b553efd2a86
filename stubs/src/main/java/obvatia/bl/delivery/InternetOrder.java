// Stand-in for the application server's InternetOrder class, which can't be had; holds only what the portal uses.
package obvatia.bl.delivery;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

public class InternetOrder extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long customerId;
	private Department department;
	private Date countDate;
	private int status;
	private String statusText;
	private String reference;
	private boolean selected;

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

	public Date getCountDate() {
		return countDate;
	}

	public void setCountDate(Date countDate) {
		this.countDate = countDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
