/*
 * Holds the selections for the orders-by-date report view. After construction it reads the
 * customer, the web user and the all-departments flag from the session and sets the delivery date
 * to today. It then loads that date's departments and web orders from the stock counting manager
 * into two pick lists and builds the show level choices. The show level drives the page break
 * option: page breaks can be chosen only at the consumption point level, and changing the level
 * resets the option to match.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.WebOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean implementation for Report "Orders by date" view.
 */
@Named
@ViewScoped
public class ReportOrderByDateForm extends AbstractBean implements IReportOrderByDateForm {

	@SaveProperty
	private int showLevel;
	@SaveProperty
	private boolean pageBreakPerConsPoint;
	
	/**
	 * Transient, so it is not written if the bean is serialized; postConstruct sets it to today.
	 */
	private transient LocalDate deliveryDate;
	
	private PickListModel<WebOrder> orderPickListModel = new PickListModel<>();
	
	private PickListModel<Department> departmentPickListModel = new PickListModel<>();
	
	private List<SelectItem> showLevelList = new ArrayList<>();
	
	/**
	 * Only read and written through its accessors; nothing else in this class changes it.
	 */
	private boolean submitBtnDisabled;
	
	/**
	 * Constructor.
	 */
	public ReportOrderByDateForm() {
		showLevel = CONS_POINT_WO;
		// Applies the same rule as actionShowLevelChanged to the default level, so the initial
		// page break value matches the initial show level.
		pageBreakPerConsPoint = (showLevel == IReportOrderByDateForm.CONS_POINT);
	}

	@PostConstruct
	public void postConstruct() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		boolean allDepartments = (Boolean) session.getAttribute("allDepartments");

		// The delivery date is set first because both loaders below read it through
		// getDeliveryDate.
		try {
			// fill dates
			setDeliveryDate(LocalDate.now());
			// fill departments
			initDepartments(customer.getID(), webUser.getID(), allDepartments, getDeliveryDate());
			initWebOrders(customer.getID(), getDeliveryDate());
			initShowLevelList();
		} catch (Exception e) {
			// The stack trace is logged before the error is shown on the page; lists that were not
			// reached keep the empty values from their field initializers.
			MainServlet.logStackTrace(e);
            WEBUtilities.handleException("postConstructInit Exception RptOrderByDateAction", e, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Initialize the departments for the pick list model.
	 * @param customerId
	 * @param webUserId
	 * @param webUserAllDepartments
	 * @param deliveryDate
	 * @throws Exception
	 */
	public void initDepartments(long customerId, long webUserId, boolean webUserAllDepartments, LocalDate deliveryDate) throws Exception {
		// Passes -1 instead of the user's id when webUserAllDepartments is true; otherwise the
		// user's own id goes to the query, with the date converted to the long form ABSDateUtils
		// produces.
		long webUsrId = (webUserAllDepartments ? -1 : webUserId);
		ArrayList<Department> data = ProxyAppServer.getInstance().getStockCountingMgr(null)
				.getAllWebOrderDepartmentsMinInfoForWeb(customerId, webUsrId, ABSDateUtils.fromLocalDateToLong(deliveryDate));
		// A null result gives an empty pick list instead of a failure.
		if (data == null) {
			data = new ArrayList<Department>();
		}
		departmentPickListModel.initialize(data);
	}

	/**
	 * Loads the customer's web orders for the delivery date into orderPickListModel; a null result
	 * gives an empty list.
	 */
	public void initWebOrders(long customerId, LocalDate deliveryDate) throws Exception {
		ArrayList<WebOrder> data = ProxyAppServer.getInstance().getStockCountingMgr(null)
				.getAllWebOrdersMinInfoForCustomerAndDate(customerId, ABSDateUtils.fromLocalDateToLong(deliveryDate));
		if (data == null) {
			data = new ArrayList<WebOrder>();
		} 
		orderPickListModel.initialize(data);
	}
	

	/**
	 * Initialize the show level list, on which regarding the Order list will be grouped.
	 */
	private void initShowLevelList() {		
		// A new list replaces any earlier one, so calling this again does not duplicate the three
		// choices.
		showLevelList = new ArrayList<SelectItem>();
		
		showLevelList.add(new SelectItem(CUSTOMER, Utils.translate("rptWebOrders.showLevel.customer")));
		showLevelList.add(new SelectItem(CONS_POINT, Utils.translate("rptWebOrders.showLevel.distribPoint")));
		showLevelList.add(new SelectItem(CONS_POINT_WO, Utils.translate("rptWebOrders.showLevel.order")));
	}
	
	@Override
	public LocalDate getDeliveryDate() {
		return deliveryDate;
	}

	@Override
	public void setDeliveryDate(LocalDate deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	@Override
	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	@Override
	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	@Override
	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	@Override
	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}
	
	@Override
	public boolean isPageBreakDisabled() {
		// Page breaks can be chosen only at the CONS_POINT level.
		return (showLevel != CONS_POINT);
	}
	
	@Override
	public void actionShowLevelChanged() {
		// Switching to CONS_POINT turns page breaks on, and any other level turns them off,
		// overriding the user's earlier choice.
		pageBreakPerConsPoint = (showLevel == CONS_POINT);
	}
	
	public PickListModel<WebOrder> getOrderPickListModel() {
		return orderPickListModel;
	}

	public void setOrderPickListModel(PickListModel<WebOrder> orderPickListModel) {
		this.orderPickListModel = orderPickListModel;
	}

	public List<SelectItem> getShowLevelList() {
		return showLevelList;
	}

	public void setShowLevelList(List<SelectItem> showLevelList) {
		this.showLevelList = showLevelList;
	}

	@Override
	public int getShowLevel() {
		return showLevel;
	}
	
	@Override
	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	@Override
	public boolean isSubmitBtnDisabled() {
		return submitBtnDisabled;
	}

	@Override
	public void setSubmitBtnDisabled(boolean submitBtnDisabled) {
		this.submitBtnDisabled = submitBtnDisabled;
	}
}
