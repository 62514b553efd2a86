package obvatia.webportal.controller.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.model.billing.StatementsForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;

@Named
@ViewScoped
@AbsMainPage("/pages/billing/showstatements")
public class StatementsAction extends AbstractSearchController {

	@Inject
	private StatementsForm statementsForm;

	/**
	 * @return the statementsForm
	 */
	public StatementsForm getStatementsForm() {
		return statementsForm;
	}

	/**
	 * @param statementsForm
	 *            the statementsForm to set
	 */
	public void setStatementsForm(StatementsForm statementsForm) {
		this.statementsForm = statementsForm;
	}

	/**
	 * Loads the current customer's statements. Customer, web user and plant come from the session;
	 * a missing customer fails inside the try and is reported through the Throwable handler below.
	 */
	private void retrieveData() {
		//getting all objects from session
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");
		try {
			// getting start date parameter
			java.sql.Date date = null;

			if (statementsForm.getFromDate() != null) {
				date = java.sql.Date.valueOf(statementsForm.getFromDate());
			}
			long customerID = customer.getID();

			// setting selection criteria to ensure data will be retrieved
			// properly based on parameters set up by user
			SelectionCriteria sc = new SelectionCriteria();
			// Limits results to the logged-in customer. When no from date is entered, the date
			// condition is given null.
			sc.addCondition("debtor", SelectionCriteria.EQUAL, customerID,
					SelectionCriteria.AND);
			sc.addCondition("invoiceDate", SelectionCriteria.GREATER_OR_EQUAL, date,
					SelectionCriteria.AND);
			// retrieving data  and sorting it
			ArrayList<InvoiceHeader> data = ProxyAppServer.getInstance().getBillingMgr(null)
					.getAllStatementsForWeb(sc);

			if (data != null) {
				Iterator<InvoiceHeader> it = data.iterator();
				while (it.hasNext()) {// preparing data for presentation
					InvoiceHeader h = it.next();
					if (h.getInvoiceLines() != null) {
						Iterator itt = h.getInvoiceLines().iterator();
						while (itt.hasNext()) {
							StatementLine l = (StatementLine) itt.next();
							// Changes the name on the object itself, e.g. number 1042 and name
							// "North" become "1042 North".
							if (l.getDelToCustomer() != null) {
	                            l.getDelToCustomer().setName(
	                                            l.getDelToCustomer().getCustomerNumber() + " "
	                                                            + l.getDelToCustomer().getName());
							}
							WEBUtilities.prepareMLDescription(l.getTransaction(), webUser.getLanguage(),
									plant.getLanguage(), null);
                            // checking if the line is an invoice line, setting the invoice flag on the object to
                            // control how buttons will be shown in UI
							l.setTypeInvoice(false);
							// Only debit lines of transaction type 1 whose reference parses as a
							// long, such as "12345" but not "INV-12", are flagged as printable
							// invoices. printInvoice parses the reference the same way, so the two
							// checks must stay in step.
							if ("D".equals(l.getDebitCredit()) && l.getTransaction() != null
									&& l.getTransaction().getTypeNumber() == 1
	                                && l.getTransactionReference() != null && !"".equals(l.getTransactionReference().trim())) {
								try {
									Long.parseLong(l.getTransactionReference());
									l.setTypeInvoice(true);
								} catch (Exception t) {
								}
							}
						}
					}
				}
			}
			// sorting invoice
			if (data != null) {
				WEBUtilities.sortCollection(data, "invoiceDate", false);
			} else {
				// An empty list replaces null, so the form never holds null statements.
				data = new ArrayList<InvoiceHeader>();
			}
			// set data in the form class
			statementsForm.setStatements(data);

			if (data == null || data.isEmpty()) {
                statementsForm.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
                Utils.addGlobalErrorMessage("table.message.noinformationfound");
			}
		} catch (Throwable t) {

			WEBUtilities.handleException("Retrieve statements", t, FacesContext.getCurrentInstance()); //error is reported in screen and in the logs
		}
	}

	@Override
	public void searchAction() {
		retrieveData();
	}

	/**
	 * function to print the invoice, selected by user
	 * 
	 * @return always null
	 */
	public String printInvoice() {
		try {
			// A missing or non-numeric reference leaves -1, which is still sent to
			// printDirectInvoice with the security check on.
			long invoiceNumber = -1;
			if (statementsForm.getStatementLine() != null
					&& statementsForm.getStatementLine().getTransactionReference() != null
					&& !"".equals(statementsForm.getStatementLine().getTransactionReference().trim())) {
				try {
					invoiceNumber = Long.parseLong(statementsForm.getStatementLine().getTransactionReference());
				} catch (Exception t) {
				}
			}
			PrintInvoiceReport.printDirectInvoice(invoiceNumber, true);
		} catch (Exception t) {

			logger.error("", t);
			WEBUtilities.handleException("Error printing invoice report", t, FacesContext.getCurrentInstance()); //error is reported in screen and in the logs
		}
		// Returning null keeps the user on the current view.
		return null;
	}
	
	/**
	 * method to print whole statement
	 * 
	 * @return always null
	 */
	public String printStatement() {
		try {
			PrintStatementReport.printStatement(statementsForm.getCurrentStatement().getInvoiceNumber());
		} catch (Exception t) {
			logger.error("", t);
			WEBUtilities.handleException("Error printing statement report", t, FacesContext.getCurrentInstance()); //error is reported in screen and in the logs
		}
		return null;
	}

}
