package obvatia.webportal.model.linen;

/**
 * Planned data reports: the customer selection options and the form's options.
 */
public interface IReportPlannedData {

	/**
	 * Values of the customer selection option.
	 */
	int CURRENT_CUSTOMER = 1;
	int MULTIPLE_CUSTOMERS = 2;

	boolean isDateSelectionNotOk();

	boolean isPrintReport();

	void setPrintReport(boolean printReport);

	boolean isExportToCSV();

	void setExportToCSV(boolean exportToCSV);

	boolean isProductSelectionEnabled();

	boolean isProductGroupSelectionEnabled();

	String getErrorMessage();

	String getCurrentCustomerAsString();
}
