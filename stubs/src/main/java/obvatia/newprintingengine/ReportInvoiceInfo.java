// Stand-in for outside code that can't be had: replaces the invoice details of the report
// printing engine's client (obvatia.newprintingengine.ReportInvoiceInfo) used when a PDF template
// is applied to an invoice.
package obvatia.newprintingengine;

import java.io.Serializable;

public class ReportInvoiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long invoiceID;

	public long getInvoiceID() {
		return invoiceID;
	}

	public void setInvoiceID(long invoiceID) {
		this.invoiceID = invoiceID;
	}
}
