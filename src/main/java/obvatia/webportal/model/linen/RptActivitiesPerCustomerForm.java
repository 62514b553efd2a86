/*
 * Holds a delivery-date range for an activities-per-customer report and checks it before the
 * report can run. postConstruct sets the range to the first of the current month through today.
 * getErrorMessage tests the dates in a fixed order and returns the first localized message that
 * applies, or an empty string. isBtnSubmitDisabled returns true for the first seven of those
 * conditions, so the submit button can be turned off. dateChanged and validateForm turn a
 * non-empty message into a Faces error message on the client id errMessage.
 */
package obvatia.webportal.model.linen;

import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

@Named
@RequestScoped
public class RptActivitiesPerCustomerForm extends AbstractBean implements IRptActivitiesPerCustomerForm {
	private transient LocalDate toDeliveryDate;
	private transient LocalDate fromDeliveryDate;

	@PostConstruct
	public void postConstruct() {
		// On the 17th of a month the default range is the 1st through the 17th, which passes every
		// check in getErrorMessage.
		fromDeliveryDate = LocalDate.now().withDayOfMonth(1);
		toDeliveryDate = LocalDate.now();
	}

	@Override
	public LocalDate getToDeliveryDate() {
		return toDeliveryDate;
	}

	/**
	 *
	 * @param toDeliveryDate
	 *            the toDeliveryDate to set
	 */
	public void setToDeliveryDate(LocalDate toDeliveryDate) {
		this.toDeliveryDate = toDeliveryDate;
	}

	@Override
	public LocalDate getFromDeliveryDate() {
		return fromDeliveryDate;
	}

	/**
	 *
	 * @param fromDeliveryDate
	 *            the fromDeliveryDate to set
	 */
	public void setFromDeliveryDate(LocalDate fromDeliveryDate) {
		this.fromDeliveryDate = fromDeliveryDate;
	}

	@Override
	public String getErrorMessage() {
		// Checks run in this order and only the first failing one is reported, so a null date is
		// caught before any comparison would throw on it.
		if (fromDeliveryDate == null) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.startDateEmpty", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else if (toDeliveryDate == null) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "error.endDateEmpty", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else if (fromDeliveryDate.isAfter(toDeliveryDate)) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.endDateSmallerThanStartDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else if (LocalDate.now().isBefore(fromDeliveryDate)) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.startDateSmallerOrEqualThanCurrentDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else if (LocalDate.now().isBefore(toDeliveryDate)) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.endDateSmallerOrEqualThanCurrentDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else if (ChronoUnit.DAYS.between(fromDeliveryDate, toDeliveryDate) > 62) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
					"error.performance.timeDifferenceNotGreaterThanTwoMonths", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else if (ChronoUnit.DAYS.between(fromDeliveryDate, LocalDate.now()) > 183) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "startDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " "
					+ Utils.getMessageResourceString(
							FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"error.performance.notOlderThanHalfOfYear", null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else if (ChronoUnit.DAYS.between(toDeliveryDate, LocalDate.now()) > 183) {
			return Utils.getMessageResourceString(
					FacesContext.getCurrentInstance().getApplication().getMessageBundle(), "endDate", null,
					FacesContext.getCurrentInstance().getViewRoot().getLocale()) + " "
					+ Utils.getMessageResourceString(
							FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"error.performance.notOlderThanHalfOfYear", null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale());
		} else {
			// An empty string means the range is valid; validateForm tests with isEmpty, so this
			// must never be null.
			return "";
		}
	}

	@Override
	public boolean isBtnSubmitDisabled() {
		// Returns true in the same cases, and in the same order, as the first seven checks in
		// getErrorMessage.
		if (fromDeliveryDate == null) {
			return true;
		} else if (toDeliveryDate == null) {
			return true;
		}else if(fromDeliveryDate.isAfter(toDeliveryDate)){
			return true;
		} else if (LocalDate.now().isBefore(fromDeliveryDate)) {
			return true;
		} else if (LocalDate.now().isBefore(toDeliveryDate)) {
			return true;
		} else if (ChronoUnit.DAYS.between(fromDeliveryDate, toDeliveryDate) > 62) {
			return true;
		} else if (ChronoUnit.DAYS.between(fromDeliveryDate, LocalDate.now()) > 183) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void dateChanged() {
		// Runs validation as soon as a date changes so the error shows at once; the boolean result
		// is not used here.
		validateForm(FacesContext.getCurrentInstance());
	}

	@Override
	public boolean validateForm(FacesContext context) {
		boolean ok = true;
		// getErrorMessage is called twice, once to test and once for the text; both calls read the
		// same fields and the current date.
		if (!getErrorMessage().isEmpty()) {
			context.addMessage("errMessage",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, getErrorMessage(), null));
			ok = false;
		}
		return ok;
	}
}
