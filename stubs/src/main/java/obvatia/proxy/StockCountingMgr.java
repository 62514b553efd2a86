// Stand-in for outside code that can't be had: replaces the application server's stock counting
// manager (obvatia.proxy.StockCountingMgr); answers from the in-memory DataStore.
package obvatia.proxy;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;

import obvatia.bl.customer.Department;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.product.WebOrder;
import obvatia.util.ABSDateUtils;

public class StockCountingMgr extends AbstractMgr {

	/** Status of an order whose packing is completed. */
	private static final int PROCESSED = 5;

	StockCountingMgr(ProxyAppServer server) {
		super(server);
	}

	/** The customer's stock count orders not processed yet (status below 5) in the web user's departments. */
	public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerId, long webUserId) {
		synchronized (store) {
			ArrayList<InternetOrder> result = new ArrayList<>();
			for (InternetOrder o : store.internetOrders) {
				if (o.getCustomerId() == customerId && o.getStatus() < PROCESSED
						&& mayUseDepartment(webUserId, o.getDepartment(), customerId)) {
					result.add(DataStore.copy(o));
				}
			}
			result.sort(Comparator.comparing(InternetOrder::getCountDate, Comparator.nullsLast(Comparator.naturalOrder()))
					.thenComparing(InternetOrder::getID));
			return result;
		}
	}

	/** The departments (web user's; -1 = all) with stock count orders of the customer on the date (0 = any). */
	public ArrayList<Department> getAllDepartmentsForInternetOrderDate(long customerId, long webUserId, long date) {
		synchronized (store) {
			LocalDate day = ABSDateUtils.toLocalDate(date);
			ArrayList<Department> result = new ArrayList<>();
			for (InternetOrder o : store.internetOrders) {
				if (o.getCustomerId() == customerId && sameDay(o.getCountDate(), day)) {
					addDepartment(result, o.getDepartment(), webUserId, customerId);
				}
			}
			return result;
		}
	}

	/** The departments (web user's; -1 = all) with web orders of the customer delivered on the date (0 = any). */
	public ArrayList<Department> getAllWebOrderDepartmentsMinInfoForWeb(long customerId, long webUserId, long date) {
		synchronized (store) {
			LocalDate day = ABSDateUtils.toLocalDate(date);
			ArrayList<Department> result = new ArrayList<>();
			for (WebOrder o : store.webOrders) {
				if (o.getCustomerId() == customerId && sameDay(o.getDeliveryDate(), day)) {
					addDepartment(result, o.getDepartment(), webUserId, customerId);
				}
			}
			return result;
		}
	}

	/** The customer's web orders delivered on the date (0 = any). */
	public ArrayList<WebOrder> getAllWebOrdersMinInfoForCustomerAndDate(long customerId, long date) {
		synchronized (store) {
			LocalDate day = ABSDateUtils.toLocalDate(date);
			ArrayList<WebOrder> result = new ArrayList<>();
			for (WebOrder o : store.webOrders) {
				if (o.getCustomerId() == customerId && sameDay(o.getDeliveryDate(), day)) {
					result.add(DataStore.copy(o));
				}
			}
			return result;
		}
	}

	private void addDepartment(ArrayList<Department> result, Department d, long webUserId, long customerId) {
		if (d != null && mayUseDepartment(webUserId, d, customerId)
				&& result.stream().noneMatch(r -> r.getID() == d.getID())) {
			result.add(DataStore.copy(d));
		}
	}
}
