package obvatia.webportal.model.linen;

import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.AbsSelectItem;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * View-scoped form state for the stock counts and orders report; values live as long as the view
 * and start with counts, orders and a page break per consumption point all on.
 */
@Named
@ViewScoped
public class ReportStockCountsAndOrdersForm extends AbstractBean implements IReportStockCountsAndOrdersForm {

	/**
	 * Transient, so the date is not kept when the view state is serialized and comes back null;
	 * callers should allow for a null count date.
	 */
	private transient LocalDate countDate;
	private boolean showCounts;
	private boolean showOrders;
	/**
	 * Only showLevel is marked to be saved; the other options reset to their constructor defaults.
	 */
	@SaveProperty
	private int showLevel;
	private boolean pageBreakPerConsPoint;

	private List<AbsSelectItem> departments;

	public ReportStockCountsAndOrdersForm() {
		this.countDate = LocalDate.now();
		showCounts = true;
		showOrders = true;
		departments = new ArrayList<AbsSelectItem>();
		pageBreakPerConsPoint = true;
		// Level 1 is the starting level here, while RptOrderForm starts at 2.
		showLevel = 1;
	}

	@Override
	public LocalDate getCountDate() {
		return countDate;
	}

	/**
	 *
	 * @param countDate
	 *            the countDate to set
	 */
	public void setCountDate(LocalDate countDate) {
		this.countDate = countDate;
	}

	/**
	 *
	 * @return the showCounts
	 */
	public boolean isShowCounts() {
		return showCounts;
	}

	/**
	 *
	 * @param showCounts
	 *            the showCounts to set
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
	 * @param showOrders
	 *            the showOrders to set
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
	 * @param departments
	 *            the departments to set
	 */
	public void setDepartments(List<AbsSelectItem> departments) {
		this.departments = departments;
	}

	/**
	 *
	 * @return the showLevel
	 */
	public int getShowLevel() {
		return showLevel;
	}

	/**
	 *
	 * @param showLevel
	 *            the showLevel to set
	 */
	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	/**
	 *
	 * @return the pageBreakPerConsPoint
	 */
	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}

	/**
	 *
	 * @param pageBreakPerConsPoint
	 *            the pageBreakPerConsPoint to set
	 */
	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}
}
