package obvatia.webportal.controller.linen;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.util.ReportUtils;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.sql.Date;
import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Prints the counts/orders report of internet orders.
 */
public class RptOrderAction {

	public static final String REPORT_NAME = "WebReportCountsOrders.rpt";

	private RptOrderAction() {
	}

	/**
	 * Prints the report for the current customer and count date. With filterOnOrders only the given
	 * orders are shown (ORDER_ALL=false, ORDER_LIST their ids joined by commas); otherwise, or when
	 * no order is given, all orders (ORDER_ALL=true, ORDER_LIST=-1). Show level 1 breaks the page per
	 * customer, 2 per consumption point.
	 */
	public static final void printWebOrderReport(ArrayList<InternetOrder> orders, boolean showCounts,
			boolean showOrders, Date countDate, int showLevel, boolean pageBreakPerConsPoint, boolean filterOnOrders)
			throws Exception {
		// Needs a logged-on web user and a current customer in the session.
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		ReportEngineNew ren = new ReportEngineNew(REPORT_NAME);

		ren.setParameter("{?PARAM_WEBUSERID}", String.valueOf(webUser.getID()));
		ren.setParameter("{?PARAM_WEBSESSION_ID}", Utils.getSession().getId());
		ren.setParameter("{?PARAM_LANGUAGECODE}", webUser.getLanguage().getCode());
		ren.setParameter("{?PARAM_CUSTOMER_ID}", String.valueOf(customer.getID()));
		// java.sql.Date prints as yyyy-MM-dd.
		ren.setParameter("{?PARAM_COUNTDATE}", String.valueOf(countDate));
		ren.setParameter("{?PARAM_SHOWCOUNTS}", String.valueOf(showCounts));
		ren.setParameter("{?PARAM_SHOWORDERS}", String.valueOf(showOrders));
		// Passed on unchecked; the report expects 1 or 2.
		ren.setParameter("{?PARAM_SHOWLEVEL}", String.valueOf(showLevel));
		ren.setParameter("{?PARAM_PAGEBREAK_CONSPOINT}", String.valueOf(pageBreakPerConsPoint));

		// With the filter off, or with a null or empty list, all orders are printed. Orders with
		// ids 12 and 15 give "12,15".
		if (filterOnOrders && orders != null && !orders.isEmpty()) {
			ren.setParameter("{?PARAM_ORDER_ALL}", String.valueOf(false));
			ren.setParameter("{?PARAM_ORDER_LIST}",
					orders.stream().map(io -> String.valueOf(io.getID())).collect(Collectors.joining(",")));
		} else {
			ren.setParameter("{?PARAM_ORDER_ALL}", String.valueOf(true));
			ren.setParameter("{?PARAM_ORDER_LIST}", String.valueOf(-1));
		}

		WEBUtilities.debugReportPrinting(ren);

		ReportUtils.printReport(ren);
	}
}
