/*
 * A JSF select option that also carries a long id of a persistent object. All three constructors
 * funnel into the four-argument one. The value -1 marks an item built without an id, and a null
 * description marks one built without a description.
 */
package obvatia.webportal.util;

import jakarta.faces.model.SelectItem;

import java.io.Serializable;

public class AbsSelectItem extends SelectItem implements Serializable {

	private long persistentObjectId;

	public AbsSelectItem(long poId, Object value, String label) {
		this(poId, value, label, null);
	}

	public AbsSelectItem(Object value, String label, String description) {
		this(-1l, value, label, description);
	}

	public AbsSelectItem(long poId, Object value, String label, String description) {
		super(value, label, description);
		this.persistentObjectId = poId;
	}

	public long getPersistentObjectId() {
		return persistentObjectId;
	}

	public void setPersistentObjectId(long persistentObjectId) {
		this.persistentObjectId = persistentObjectId;
	}

	@Override
	public String toString() {
		return String.format("AbsSelectItem[%d, %s, %s]", persistentObjectId, getLabel(), getDescription());
	}
}
