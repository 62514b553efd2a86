// Stand-in for outside code that can't be had: replaces the application server's billing manager
// (obvatia.proxy.BillingMgr); answers from the in-memory DataStore.
package obvatia.proxy;

import java.util.ArrayList;
import java.util.Comparator;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebNoInvoiceFoundException;
import obvatia.proxy.DataStore.Invoice;
import obvatia.util.SelectionCriteria;

public class BillingMgr extends AbstractMgr {

	BillingMgr(ProxyAppServer server) {
		super(server);
	}

	/**
	 * The statements (with their lines) that match the criteria, newest first; the fields are
	 * debtor (the customer id), invoiceDate, invoiceNumber and ID.
	 */
	public ArrayList<InvoiceHeader> getAllStatementsForWeb(SelectionCriteria sc) {
		synchronized (store) {
			ArrayList<InvoiceHeader> result = new ArrayList<>();
			for (InvoiceHeader h : store.statements) {
				if (sc == null || sc.matches(field -> {
					switch (field) {
					case "debtor":
						return h.getDebtor();
					case "invoiceDate":
						return h.getInvoiceDate();
					case "invoiceNumber":
						return h.getInvoiceNumber();
					case "ID":
						return h.getID();
					default:
						return WebPortalMgr.property(h, field);
					}
				})) {
					result.add(DataStore.copy(h));
				}
			}
			result.sort(Comparator.comparing(InvoiceHeader::getInvoiceDate, Comparator.nullsLast(Comparator.reverseOrder())));
			return result;
		}
	}

	/** Throws when there is no invoice with the number or it is not the customer's. */
	public void checkInvoicePrintingForWebSecurity(int type, long invoiceNumber, long customerId)
			throws ServerArchipelException {
		synchronized (store) {
			for (Invoice i : store.invoices) {
				if (i.invoiceNumber == invoiceNumber) {
					if (i.customerId != customerId) {
						throw new WebNoInvoiceFoundException("", "Invoice " + invoiceNumber + " is not the customer's");
					}
					return;
				}
			}
			throw new WebNoInvoiceFoundException("", "No invoice " + invoiceNumber);
		}
	}

	/** The layout ("1", "2", ...) of the consolidated invoice; null when it has none. */
	public String getConsolidatedInvoiceLayout(long invoiceId) {
		synchronized (store) {
			for (Invoice i : store.invoices) {
				if (i.id == invoiceId) {
					return i.consolidatedLayout;
				}
			}
			return null;
		}
	}

	static InvoiceHeader header(Invoice i) {
		InvoiceHeader h = new InvoiceHeader();
		h.setID(i.id);
		h.setInvoiceNumber(i.invoiceNumber);
		h.setDebtor(i.customerId);
		h.setInvoiceDate(i.invoiceDate == null ? null : new java.sql.Date(i.invoiceDate.getTime()));
		h.setAmount(i.amount);
		return h;
	}
}
