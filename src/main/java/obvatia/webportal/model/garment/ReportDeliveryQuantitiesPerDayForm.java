/*
 * Prepares the delivery quantities per day report form when the view is created. It sets the date
 * range, then the customer selection of the current web user, then the pick lists inherited from
 * the planned data form. Cost centers and distribution points are limited to the current customer.
 * Activities and product groups are fetched without criteria. Products are the customer's active
 * products in the user's language.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.Activity;
import obvatia.bl.product.ProductGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.WebPortalMgr;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.linen.ReportPlannedDataForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.List;

/**
 * Delivery quantities per day report: the planned data selections plus a delivery date range,
 * from the first of the current month to today by default.
 */
@Named
@ViewScoped
public class ReportDeliveryQuantitiesPerDayForm extends ReportPlannedDataForm {

	private LocalDate fromDeliveryDate;
	private LocalDate toDeliveryDate;

	@PostConstruct
	public void postConstruct() {
		// The first of the current month; on the first day of a month both dates are the same.
		fromDeliveryDate = LocalDate.now().withDayOfMonth(1);
		toDeliveryDate = LocalDate.now();
		initCustomerSelection(Utils.getCurrentWebUser());
		initPickLists();
	}

	/**
	 * Fills the pick lists: departments from the session, the rest from the data of the current
	 * customer.
	 */
	@SuppressWarnings("unchecked")
	private void initPickLists() {
		long customerId = Utils.getCurrentCustomer().getID();
		// Departments come from the "departments" session attribute, not from the server; if it is
		// null the pick list is empty.
		departmentPickListModel.initialize((List<Department>) Utils.getSessionAttribute("departments"));
		try {
			WebPortalMgr mgr = ProxyAppServer.getInstance().getWebPortalMgr(null);
			SelectionCriteria sc = new SelectionCriteria();
			// The same customer condition serves both the cost center and the distribution point
			// queries.
			sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, customerId, SelectionCriteria.AND);
			costCenterPickListModel.initialize(mgr.genericGetAll(sc, CostCenter.class));
			getDistributionPointPickListModel().initialize(mgr.genericGetAll(sc, DistributionPoint.class));
			// No criteria, so these lists are not limited to the current customer.
			getActivityPickListModel().initialize(mgr.genericGetAll(null, Activity.class));
			getProductGroupPickListModel().initialize(mgr.genericGetAll(null, ProductGroup.class));
			getProductPickListModel().initialize(ProxyAppServer.getInstance().getGarmentMgr(null)
					.getAllActiveProducts(customerId, Utils.getCurrentWebUserLanguage().getID(), 0, null));
		} catch (ServerArchipelException e) {
			// A server failure is reported on the page. Pick lists filled before the failure keep
			// their new items, and the others keep what they held before.
			WEBUtilities.handleException("Pick lists", e, FacesContext.getCurrentInstance());
		}
	}

	public LocalDate getFromDeliveryDate() {
		return fromDeliveryDate;
	}

	public void setFromDeliveryDate(LocalDate fromDeliveryDate) {
		this.fromDeliveryDate = fromDeliveryDate;
	}

	public LocalDate getToDeliveryDate() {
		return toDeliveryDate;
	}

	public void setToDeliveryDate(LocalDate toDeliveryDate) {
		this.toDeliveryDate = toDeliveryDate;
	}
}
