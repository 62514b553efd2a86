package obvatia.webportal.util;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.garment.WearerForm;

import jakarta.faces.model.SelectItem;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * LockerUtility
 * 
 */
public class LockerUtility {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * These numbers are sent as strings as select item values and stored as the form's uses type.
	 */
	public static final int WEARER_USES_BANKLOCKER = 1;
	public static final int WEARER_USES_DELIVERYPOINT = 2;
	public static final int WEARER_USES_GARMENTDISPENSER = 3;
	public static final int WEARER_USES_EXTERNAL_LOCKER = 4;

	/**
	 * fillUsesTypeCombo method: fill the combo box uses type with the possible values
	 * @param customer The actual customer
	 * @param form the wearer form
	 * @return the list
	 */
	public static ArrayList<SelectItem> fillUsesTypeCombo(Customer customer, WearerForm form) {
		ArrayList<SelectItem> usesTypeList = new ArrayList<SelectItem>();
		WearerEmployment wemp = form != null ? form.getCurrentWearer() : null;
		// action mode 1 with locker management and main customer type 3
		if (form != null && form.getActionMode() == 1 && wemp != null && customer.isLockerManagement() && customer.getMainCustomerType() == 3) {
			if (wemp.getMainCustDeliveryPoint() == null || (wemp.getMainCustDeliveryPoint() != null && wemp.getExternalLocker() == null && wemp.getLocker() != null)) {
				usesTypeList.add(new SelectItem(WEARER_USES_BANKLOCKER + "", Utils.translate("promt.inventoryform.banklockeruses")));
			}
		} else if (form == null || (form.getActionMode() != 0 && form.getActionMode() != 3) || !customer.isLockerManagement() || customer.getMainCustomerType() != 3) {
			usesTypeList.add(new SelectItem(WEARER_USES_BANKLOCKER + "", Utils.translate("promt.inventoryform.banklockeruses")));
		}
		// Delivery point is always offered.
		usesTypeList.add(new SelectItem(WEARER_USES_DELIVERYPOINT + "", Utils.translate("promt.inventoryform.delivpointuses")));
		if (customer.isUsesGarmentDispenser()) {
			usesTypeList.add(new SelectItem(WEARER_USES_GARMENTDISPENSER + "", Utils.translate("promt.inventoryform.garmentdispuses")));
		}

		// External locker is offered only for locker management with main customer type 3.
		if (customer.isLockerManagement() && customer.getMainCustomerType() == 3) {
			usesTypeList.add(new SelectItem(WEARER_USES_EXTERNAL_LOCKER + "", Utils.translate("promt.inventoryform.externalbanklockeruses")));
		}

		return usesTypeList;
	}

	/**
	 * This method resets combo's selection to the default value for the customer's setup.
	 * 
	 * @param customer The actual customer
	 * @param form the wearer form
	 */
	public static void setSelectedUsesType(Customer customer, WearerForm form) {

		int usesType = WEARER_USES_DELIVERYPOINT;
		// Requires a current wearer with a wearer; an id of 0 or less means the wearer is not
		// saved yet.
		long wearerId = form.getCurrentWearer().getWearer().getID();
		// Uses dispenser is obligatory
		boolean isUseDispenserObligated = false;
		boolean existsGarmentDispenser = false;

		if (customer.isUsesGarmentDispenser()) {
			try {
				isUseDispenserObligated = ProxyAppServer.getInstance().getWebPortalMgr(null).isUseDispenserObligated(customer.getID());
				// Dispenser existence is only asked for saved wearers.
				if (wearerId > 0){
					existsGarmentDispenser = ProxyAppServer.getInstance().getGarmentMgr(null).existsGarmentDispenserForWearer(wearerId);
				}
			}
			catch (Exception e) {
				// On a server error both flags stay false, so the default falls through to the
				// rules below.
				logger.error(e.getMessage(), e);
			}
		}

		// Assign the default usage type according to customer setup
		if (customer.isUsesGarmentDispenser() && isUseDispenserObligated) {
			usesType = WEARER_USES_GARMENTDISPENSER;
		} else if (customer.isUsesGarmentDispenser() && !customer.isLockerManagement()) {
			usesType = WEARER_USES_GARMENTDISPENSER;
		} else if (customer.isLockerManagement() && customer.getMainCustomerType() < 3) {
			usesType = WEARER_USES_BANKLOCKER;
		} else if (customer.isLockerManagement() && customer.getMainCustomerType() == 3) {
			usesType = WEARER_USES_EXTERNAL_LOCKER;
		}

		form.setUsesType(usesType);

		// The deliver garments button is not visible when use of a locker is obligated,
		// or when use of a dispenser is obligated and there is no dispenser defined for the wearer
		boolean isUseLockerOligated = customer.isLockerManagement() && customer.getCustomerLockerManagement() != null && customer.getCustomerLockerManagement().isUseLockerObligated();
		// Unsaved wearers never hide the button for a missing dispenser.
		boolean isUseDispenserObligatedAndNoDispenserIsDefined = customer.isUsesGarmentDispenser() && isUseDispenserObligated && wearerId > 0 && !existsGarmentDispenser;
		form.setDeliverGarmentsVisible(!isUseLockerOligated && !isUseDispenserObligatedAndNoDispenserIsDefined);

	}

}
