package obvatia.webportal.controller;

/**
 * Base of the menu pages that search: searchAction loads the data for the form's criteria.
 */
public abstract class AbstractSearchController extends AbstractMenuItemController {

	/**
	 * The criteria are already bound to the form when the page calls this.
	 */
	public abstract void searchAction();
}
