// Stand-in for outside code that can't be had: replaces the application server's garment manager
// (obvatia.proxy.GarmentMgr); answers from the in-memory DataStore.
package obvatia.proxy;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.DataStore.SdlLine;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

public class GarmentMgr extends AbstractMgr {

	GarmentMgr(ProxyAppServer server) {
		super(server);
	}

	/** The budget units that match the criteria (fields CBU.CUSTOMER_ID, ID, code). */
	public ArrayList<BudgetUnit> getAllBudgetUnitsForCombo(SelectionCriteria sc) {
		synchronized (store) {
			ArrayList<BudgetUnit> result = new ArrayList<>();
			for (BudgetUnit b : store.budgetUnits) {
				if (sc == null || sc.matches(field -> {
					switch (field) {
					case "CBU.CUSTOMER_ID":
					case "CUSTOMER_ID":
						return b.getCustomerId();
					case "ID":
					case "BU.ID":
						return b.getID();
					default:
						return WebPortalMgr.property(b, field);
					}
				})) {
					result.add(DataStore.copy(b));
				}
			}
			return result;
		}
	}

	/**
	 * The products of the customer's service delivery list on the date (yyyyMMdd long; 0 = any
	 * date), only those in productIds when it has any.
	 */
	public ArrayList<Product> getAllActiveProducts(long customerId, long languageId, long date,
			ArrayList<Long> productIds) throws ServerArchipelException {
		synchronized (store) {
			Set<Long> ids = new LinkedHashSet<>();
			for (SdlLine l : sdl(customerId, ABSDateUtils.toLocalDate(date))) {
				if (productIds == null || productIds.isEmpty() || productIds.contains(l.productId)) {
					ids.add(l.productId);
				}
			}
			return byIds(store.products, ids, true);
		}
	}

	/** The sizes of the product in the customer's service delivery list on the date. */
	public ArrayList<ProductSize> getAllSizesForProduct(long customerId, long productId, WebLanguagesDTO languages,
			long date) throws ServerArchipelException {
		synchronized (store) {
			LocalDate day = ABSDateUtils.toLocalDate(date);
			Set<Long> ids = new LinkedHashSet<>();
			for (SdlLine l : sdl(customerId, day)) {
				if (l.productId == productId) {
					ids.add(l.sizeId);
				}
			}
			return byIds(store.sizes, ids, true);
		}
	}

	/** The finishing methods of the product and size in the customer's service delivery list on the date. */
	public ArrayList<FinishingMethod> getAllFMsForProduct(long customerId, long productId, long sizeId,
			WebLanguagesDTO languages, long date) throws ServerArchipelException {
		synchronized (store) {
			LocalDate day = ABSDateUtils.toLocalDate(date);
			Set<Long> ids = new LinkedHashSet<>();
			for (SdlLine l : sdl(customerId, day)) {
				if (l.productId == productId && l.sizeId == sizeId) {
					ids.add(l.finishingMethodId);
				}
			}
			return byIds(store.finishingMethods, ids, true);
		}
	}

	/** True when one of the wearer's employments has a garment dispenser. */
	public boolean existsGarmentDispenserForWearer(long wearerId) {
		synchronized (store) {
			Wearer w = DataStore.find(store.wearers, wearerId);
			if (w == null || w.getWearerEmployments() == null) {
				return false;
			}
			for (WearerEmployment e : w.getWearerEmployments()) {
				if (e.getGarmentDispenser() != null) {
					return true;
				}
			}
			return false;
		}
	}
}
