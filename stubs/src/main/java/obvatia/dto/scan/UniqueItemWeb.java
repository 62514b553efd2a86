// Stand-in for the application server's UniqueItemWeb class, which can't be had; holds only what the portal uses.
package obvatia.dto.scan;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class UniqueItemWeb extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String barcode;
	private long wearerId;
	private String productDescription;
	private String sizeDescription;
	private Date lastDeliveryDate;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public long getWearerId() {
		return wearerId;
	}

	public void setWearerId(long wearerId) {
		this.wearerId = wearerId;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public Date getLastDeliveryDate() {
		return lastDeliveryDate;
	}

	public void setLastDeliveryDate(Date lastDeliveryDate) {
		this.lastDeliveryDate = lastDeliveryDate;
	}
}
