// Stand-in for the application server's Locker class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;

public class Locker extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String number;
	private DeliveryPoint deliveryPoint;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}
}
