package obvatia.webportal.model.garment;

import obvatia.webportal.model.linen.ReportPlannedDataForm;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;

/**
 * Delivery quantities per day report: the planned data selections plus a delivery date range,
 * from the first of the current month to today by default.
 */
@Named
@ViewScoped
public class ReportDeliveryQuantitiesPerDayForm extends ReportPlannedDataForm {

	private LocalDate fromDeliveryDate;
	private LocalDate toDeliveryDate;

	@PostConstruct
	public void postConstruct() {
		fromDeliveryDate = LocalDate.now().withDayOfMonth(1);
		toDeliveryDate = LocalDate.now();
		initCustomerSelection(Utils.getCurrentWebUser());
	}

	public LocalDate getFromDeliveryDate() {
		return fromDeliveryDate;
	}

	public void setFromDeliveryDate(LocalDate fromDeliveryDate) {
		this.fromDeliveryDate = fromDeliveryDate;
	}

	public LocalDate getToDeliveryDate() {
		return toDeliveryDate;
	}

	public void setToDeliveryDate(LocalDate toDeliveryDate) {
		this.toDeliveryDate = toDeliveryDate;
	}
}
