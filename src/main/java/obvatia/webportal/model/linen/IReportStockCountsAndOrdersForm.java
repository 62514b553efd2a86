/*
 * Declares the two values a stock counts and orders report form gives its page: the count date and
 * the departments as select items.
 */
package obvatia.webportal.model.linen;

import obvatia.webportal.util.AbsSelectItem;

import java.time.LocalDate;
import java.util.List;

/**
 * Stock counts and orders report.
 */
public interface IReportStockCountsAndOrdersForm {

	LocalDate getCountDate();

	List<AbsSelectItem> getDepartments();
}
