package obvatia.webportal.model.linen;

import obvatia.webportal.util.AbsSelectItem;

import java.time.LocalDate;
import java.util.List;

/**
 * Order report: show level 1 breaks the page per customer, 2 per consumption point.
 */
public interface IRptOrderForm {

	LocalDate getCountDate();

	boolean isShowCounts();

	List<AbsSelectItem> getDepartments();

	int getShowLevel();

	boolean isPageBreakPerConsPoint();

	/**
	 * The show level values, as getters the view can compare getShowLevel with.
	 */
	int getPAGE_BREAK_PER_CUSTOMER();

	int getPAGE_BREAK_PER_CONS_POINT();
}
