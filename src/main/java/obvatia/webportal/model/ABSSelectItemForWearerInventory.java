/*
 * A selection-list entry that pairs a value and label with a flag telling whether an image is
 * defined for that entry.
 */
package obvatia.webportal.model;

import jakarta.faces.model.SelectItem;

public class ABSSelectItemForWearerInventory extends SelectItem {

	private boolean imageDefined;
	
	public ABSSelectItemForWearerInventory(Object value, String label, boolean imageDefined) {
		super(value, label);
		this.imageDefined = imageDefined;
	}

	public boolean isImageDefined() {
		return imageDefined;
	}

	public void setImageDefined(boolean imageDefined) {
		this.imageDefined = imageDefined;
	}

}
