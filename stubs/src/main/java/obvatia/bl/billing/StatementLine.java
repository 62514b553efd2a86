// Stand-in for the application server's StatementLine class, which can't be had; holds only what the portal uses.
package obvatia.bl.billing;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class StatementLine extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private Customer delToCustomer;
	private Transaction transaction;
	private String transactionReference;
	private String debitCredit;
	private Date transactionDate;
	private double amount;
	private boolean typeInvoice;

	public Customer getDelToCustomer() {
		return delToCustomer;
	}

	public void setDelToCustomer(Customer delToCustomer) {
		this.delToCustomer = delToCustomer;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public String getTransactionReference() {
		return transactionReference;
	}

	public void setTransactionReference(String transactionReference) {
		this.transactionReference = transactionReference;
	}

	public String getDebitCredit() {
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean isTypeInvoice() {
		return typeInvoice;
	}

	public void setTypeInvoice(boolean typeInvoice) {
		this.typeInvoice = typeInvoice;
	}
}
