// Stand-in for the application server's GarmentDispenser class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;

public class GarmentDispenser extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private DeliveryPoint deliveryPoint;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}
}
