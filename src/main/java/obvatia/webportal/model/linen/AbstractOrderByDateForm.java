package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

/**
 * Base of the web order by date lists: the orders with their selection and the button states that
 * follow from it. Web order status 0 and 5 are in progress, 1 is confirmed.
 */
public abstract class AbstractOrderByDateForm extends GenericForm<WebOrder> {

	/**
	 * With an empty list calculateEnabled disables every button.
	 */
	private ArrayList<WebOrder> webOrders = new ArrayList<>();
	private boolean sendEmail;
	private boolean markAllEnabled;
	private boolean unmarkAllEnabled;
	private boolean markInProgressEnabled;
	private boolean markConfirmedEnabled;
	private boolean btnSubmitEnabled;

	/**
	 * Works out the button states from the selection; call it after every change of the selection.
	 */
	public void calculateEnabled() {
		// Counts the selected orders once for the checks below.
		long noOfSelected = webOrders.stream().filter(WebOrder::isSelected).count();

		// Unmark all needs at least one selected order.
		setUnmarkAllEnabled(noOfSelected > 0);
		// Mark all stays enabled until every order is selected; an empty list disables it.
		setMarkAllEnabled(noOfSelected != webOrders.size());
		// A mark button is enabled when the selection differs from what it would select.
		setMarkInProgressEnabled(webOrders.stream().anyMatch(wo -> wo.isSelected() != isInProgress(wo)));
		// Only status 1 counts as confirmed. Example: status 0 selected and status 1 unselected
		// enables mark confirmed but not mark in progress. A selected order of any other status
		// enables both.
		setMarkConfirmedEnabled(webOrders.stream().anyMatch(wo -> wo.isSelected() != (wo.getStatus() == 1)));
		// Submit needs at least one selected order and a user who is not read-only.
		setBtnSubmitEnabled(noOfSelected > 0 && !Utils.getCurrentWebUser().isReadOnly());
	}

	private static boolean isInProgress(WebOrder wo) {
		return wo.getStatus() == 0 || wo.getStatus() == 5;
	}

	/**
	 * These lists have no search model to set up.
	 */
	@Override
	public void initSearchModel() {
	}

	public ArrayList<WebOrder> getWebOrders() {
		return webOrders;
	}

	public void setWebOrders(ArrayList<WebOrder> webOrders) {
		this.webOrders = webOrders;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	public boolean isMarkAllEnabled() {
		return markAllEnabled;
	}

	public void setMarkAllEnabled(boolean markAllEnabled) {
		this.markAllEnabled = markAllEnabled;
	}

	public boolean isUnmarkAllEnabled() {
		return unmarkAllEnabled;
	}

	public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
		this.unmarkAllEnabled = unmarkAllEnabled;
	}

	public boolean isMarkInProgressEnabled() {
		return markInProgressEnabled;
	}

	public void setMarkInProgressEnabled(boolean markInProgressEnabled) {
		this.markInProgressEnabled = markInProgressEnabled;
	}

	public boolean isMarkConfirmedEnabled() {
		return markConfirmedEnabled;
	}

	public void setMarkConfirmedEnabled(boolean markConfirmedEnabled) {
		this.markConfirmedEnabled = markConfirmedEnabled;
	}

	public boolean isBtnSubmitEnabled() {
		return btnSubmitEnabled;
	}

	public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
		this.btnSubmitEnabled = btnSubmitEnabled;
	}
}
