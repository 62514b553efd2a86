package obvatia.webportal.model.garment;

import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

/**
 * Base of the work order lists; each page keeps its own flash attribute, named by
 * getPageNameForFlashAttribute.
 */
public abstract class AbstractOrderForm extends GenericForm<WorkOrder> {

	/**
	 * Protected for subclasses, which implement the abstract accessor pair below.
	 */
	protected boolean notSearchForGarments;

	private ArrayList<WorkOrder> orders;

	/**
	 * Starts with an empty list and keeps this page's flash attribute for the next request.
	 */
	public void postConstruct() {
		// Every construction starts with a new, empty list.
		orders = new ArrayList<>();
		// The name comes from the subclass, so each page keeps its own attribute.
		Utils.getToSetFlashAttribute(getPageNameForFlashAttribute());
	}

	public abstract String getPageNameForFlashAttribute();

	public abstract SearchCriteriaWebModel<WorkOrder> getSearchModel();

	public abstract boolean isNotSearchForGarments();

	public abstract void setNotSearchForGarments(boolean notSearchForGarments);

	public ArrayList<WorkOrder> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<WorkOrder> orders) {
		this.orders = orders;
	}
}
