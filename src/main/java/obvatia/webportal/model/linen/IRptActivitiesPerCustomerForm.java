package obvatia.webportal.model.linen;

import jakarta.faces.context.FacesContext;

import java.time.LocalDate;

/**
 * Activities per customer report: a delivery date range and its checks.
 */
public interface IRptActivitiesPerCustomerForm {

	LocalDate getFromDeliveryDate();

	LocalDate getToDeliveryDate();

	String getErrorMessage();

	boolean isBtnSubmitDisabled();

	/**
	 * Hook for a change of either delivery date.
	 */
	void dateChanged();

	boolean validateForm(FacesContext context);
}
