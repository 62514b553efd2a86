// Stand-in for the application server's InvoiceHeader class, which can't be had; holds only what the portal uses.
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;

public class InvoiceHeader extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long invoiceNumber;
	private long debtor;
	private Date invoiceDate;
	private double amount;
	private ArrayList<StatementLine> invoiceLines = new ArrayList<>();

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public long getDebtor() {
		return debtor;
	}

	public void setDebtor(long debtor) {
		this.debtor = debtor;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public ArrayList<StatementLine> getInvoiceLines() {
		return invoiceLines;
	}

	public void setInvoiceLines(ArrayList<StatementLine> invoiceLines) {
		this.invoiceLines = invoiceLines;
	}
}
