/*
 * Declares what an orders by date report form offers its page: a delivery date, a department pick
 * list, a show level with its change action, a page break option and the submit button state.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Department;
import obvatia.webportal.model.PickListModel;

import java.time.LocalDate;

/**
 * Orders by date report: show levels (grouping) and the form's options.
 */
public interface IReportOrderByDateForm {

	/**
	 * Values for getShowLevel and setShowLevel.
	 */
	int CUSTOMER = 1;
	int CONS_POINT = 2;
	int CONS_POINT_WO = 3;

	LocalDate getDeliveryDate();

	void setDeliveryDate(LocalDate deliveryDate);

	PickListModel<Department> getDepartmentPickListModel();

	void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel);

	boolean isPageBreakPerConsPoint();

	void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint);

	boolean isPageBreakDisabled();

	void actionShowLevelChanged();

	int getShowLevel();

	void setShowLevel(int showLevel);

	boolean isSubmitBtnDisabled();

	void setSubmitBtnDisabled(boolean submitBtnDisabled);
}
