/*
 * Backs a view-scoped form for an order report with display flags, a page-break level and a
 * department pick list. The constructor sets defaults; postConstruct then reads the web user and
 * customer from the HTTP session, asks the stock-counting manager for the departments that apply
 * on the count date and loads them into the pick list. A null result becomes an empty list. The
 * level and the page-break flag are linked: setShowLevel derives the flag, and the constant
 * getters expose the level codes 1 (per customer) and 2 (per cons. point).
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class RptOrderForm extends AbstractBean implements IRptOrderForm {
	/**
	 * Defaults to today and is read by postConstruct to choose which departments are offered.
	 */
	private transient LocalDate countDate;
	@SaveProperty
	private boolean showCounts;
	@SaveProperty
	private boolean showOrders;
	@SaveProperty
	private int showLevel;
	@SaveProperty
	private boolean pageBreakPerConsPoint;

	private List<AbsSelectItem> departments;

	private PickListModel<Department> departmentPickListModel;

	public RptOrderForm() {
		countDate = LocalDate.now();
		showCounts = true;
		showOrders = true;
		departments = new ArrayList<AbsSelectItem>();
		pageBreakPerConsPoint = true;
		// 1 : Page break per customer, 2 : Page break per cons.point
		showLevel = 2;
		// Created here so that postConstruct can fill it; if postConstruct fails, no departments
		// are passed to it.
		departmentPickListModel = new PickListModel<Department>();
	}

	@PostConstruct
	public void postConstruct() {
		// To reach the webUser and the Customer
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		try {
			// When the session flag allDepartments is true, -1 is passed instead of a user id;
			// otherwise the logged-in user's id is used. A missing flag throws when it is unboxed,
			// and the catch below logs it.
			long webUserId = (Boolean) session.getAttribute("allDepartments") ? -1L : webUser.getID();
			ArrayList<Department> depts = ProxyAppServer.getInstance().getStockCountingMgr(null)
					.getAllDepartmentsForInternetOrderDate(customer.getID(), webUserId,
							ABSDateUtils.fromLocalDateToLong(getCountDate()));
			if (depts == null) {
				depts = new ArrayList<Department>();
			}
			initializeDepartmentPickListModel(depts);
		}catch(Exception ex){
			logger.error("",ex);
		}
	}

	/**
	 *
	 * @return the countDate
	 */
	@Override
	public LocalDate getCountDate() {
		return countDate;
	}

	/**
	 *
	 * @param countDate the countDate to set
	 */
	public void setCountDate(LocalDate countDate) {
		this.countDate = countDate;
	}

	/**
	 *
	 * @return the showCounts
	 */
	@Override
	public boolean isShowCounts() {
		return showCounts;
	}

	/**
	 *
	 * @param showCounts the showCounts to set
	 */
	public void setShowCounts(boolean showCounts) {
		this.showCounts = showCounts;
	}

	/**
	 *
	 * @return the showOrders
	 */
	public boolean isShowOrders() {
		return showOrders;
	}

	/**
	 *
	 * @param showOrders the showOrders to set
	 */
	public void setShowOrders(boolean showOrders) {
		this.showOrders = showOrders;
	}

	/**
	 *
	 * @return the departments
	 */
	@Override
	public List<AbsSelectItem> getDepartments() {
		return departments;
	}

	/**
	 *
	 * @param departments the departments to set
	 */
	public void setDepartments(List<AbsSelectItem> departments) {
		this.departments = departments;
	}

	/**
	 *
	 * @return the showLevel
	 */
	@Override
	public int getShowLevel() {
		return showLevel;
	}

	/**
	 *
	 * @param showLevel the showLevel to set
	 */
	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
		// The flag follows the level, and this overrides any earlier setPageBreakPerConsPoint
		// call: setShowLevel(1) makes isPageBreakPerConsPoint false and setShowLevel(2) makes it
		// true.
		pageBreakPerConsPoint = showLevel == 2;
	}

	/**
	 *
	 * @return the pageBreakPerConsPoint
	 */
	@Override
	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	/**
	 *
	 * @param pageBreakPerConsPoint the pageBreakPerConsPoint to set
	 */
	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}

	/**
	 * The page-break option only applies at level 2, matching the rule in setShowLevel.
	 */
	public boolean isPageBreakPerConsPointEnabled() {
		return showLevel == 2;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
		departmentPickListModel.initialize(depts);
	}

	/**
	 * Returns the same code as getPAGE_BREAK_PER_CUSTOMER; both must stay equal to the level value
	 * the page sends.
	 */
	public int getPageBreakPerCustomerConstant() {
		return 1;
	}

	@Override
	public int getPAGE_BREAK_PER_CUSTOMER() {
		return 1;
	}

	/**
	 * Returns the same code as getPAGE_BREAK_PER_CONS_POINT and must match the literal 2 tested in
	 * setShowLevel and isPageBreakPerConsPointEnabled.
	 */
	public int getPageBreakPerConsPointConstant() {
		return 2;
	}

	@Override
	public int getPAGE_BREAK_PER_CONS_POINT() {
		return 2;
	}

}
