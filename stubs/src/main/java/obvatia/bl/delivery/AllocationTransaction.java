// Stand-in for the application server's AllocationTransaction class, which can't be had; holds only what the portal uses.
package obvatia.bl.delivery;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class AllocationTransaction extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long customerId;
	private long productId;
	private long sizeId;
	private long finishingMethodId;
	private Date allocationDate;
	private double quantity;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getSizeId() {
		return sizeId;
	}

	public void setSizeId(long sizeId) {
		this.sizeId = sizeId;
	}

	public long getFinishingMethodId() {
		return finishingMethodId;
	}

	public void setFinishingMethodId(long finishingMethodId) {
		this.finishingMethodId = finishingMethodId;
	}

	public Date getAllocationDate() {
		return allocationDate;
	}

	public void setAllocationDate(Date allocationDate) {
		this.allocationDate = allocationDate;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
}
