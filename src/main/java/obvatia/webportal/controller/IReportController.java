package obvatia.webportal.controller;

/**
 * A controller of a report page; submitReport prints the report from the page's form.
 */
public interface IReportController {

	/**
	 * Prints from the values already bound to the page's form.
	 */
	void submitReport();
}
