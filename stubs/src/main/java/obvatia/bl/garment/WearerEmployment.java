// Stand-in for the application server's WearerEmployment class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import com.fasterxml.jackson.annotation.JsonBackReference;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;

public class WearerEmployment extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Wearer wearer;
	private DeliveryPoint deliveryPoint;
	private DeliveryPoint mainCustDeliveryPoint;
	private Locker locker;
	private Locker externalLocker;
	private GarmentDispenser garmentDispenser;

	@JsonBackReference
	public Wearer getWearer() {
		return wearer;
	}

	@JsonBackReference
	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public DeliveryPoint getMainCustDeliveryPoint() {
		return mainCustDeliveryPoint;
	}

	public void setMainCustDeliveryPoint(DeliveryPoint mainCustDeliveryPoint) {
		this.mainCustDeliveryPoint = mainCustDeliveryPoint;
	}

	public Locker getLocker() {
		return locker;
	}

	public void setLocker(Locker locker) {
		this.locker = locker;
	}

	public Locker getExternalLocker() {
		return externalLocker;
	}

	public void setExternalLocker(Locker externalLocker) {
		this.externalLocker = externalLocker;
	}

	public GarmentDispenser getGarmentDispenser() {
		return garmentDispenser;
	}

	public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
		this.garmentDispenser = garmentDispenser;
	}
}
