package obvatia.webportal.model.linen;

/**
 * Blank order report: the sheet types.
 */
public interface IReportBlankOrderForm {

	/**
	 * Values of the sheet type option.
	 */
	int SHEET_FOR_ONE_DAY = 1;
	int SHEET_FOR_ONE_WEEK = 2;
}
