package obvatia.webportal.model.garment;

import obvatia.bl.garment.WearerEmployment;
import obvatia.webportal.model.AbstractBean;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Wearer edit form: the employment being edited, the action mode, the uses type (LockerUtility
 * WEARER_USES_ constants) and whether the deliver garments button shows.
 */
@Named
@ViewScoped
public class WearerForm extends AbstractBean {

	/**
	 * Null until an employment is set.
	 */
	private WearerEmployment currentWearer;
	/**
	 * Both ints are 0 until set.
	 */
	private int actionMode;
	private int usesType;
	/**
	 * False until set, so the button starts hidden.
	 */
	private boolean deliverGarmentsVisible;

	public WearerEmployment getCurrentWearer() {
		return currentWearer;
	}

	public void setCurrentWearer(WearerEmployment currentWearer) {
		this.currentWearer = currentWearer;
	}

	public int getActionMode() {
		return actionMode;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	public int getUsesType() {
		return usesType;
	}

	public void setUsesType(int usesType) {
		this.usesType = usesType;
	}

	public boolean isDeliverGarmentsVisible() {
		return deliverGarmentsVisible;
	}

	public void setDeliverGarmentsVisible(boolean deliverGarmentsVisible) {
		this.deliverGarmentsVisible = deliverGarmentsVisible;
	}
}
