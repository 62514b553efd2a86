// Stand-in for outside code that can't be had: replaces the application server's customer manager
// (obvatia.proxy.CustomerMgr); answers from the in-memory DataStore, writes change it.
package obvatia.proxy;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.Wearer;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.DataStore.SdlLine;
import obvatia.util.ABSCripto;
import obvatia.util.ABSDateUtils;

public class CustomerMgr extends AbstractMgr {

	private static final Logger logger = LogManager.getLogger();

	CustomerMgr(ProxyAppServer server) {
		super(server);
	}

	/**
	 * The occupation levels of the customer's budget unit for the year: per department (only the
	 * web user's departments) or customer-wide, per month (12 values) or per period (13 values).
	 * The month only says which column is current; all columns come back.
	 */
	public ArrayList<Budget2> getAllBudgetsPerYearCustomers(int year, long customerId, int month, long webUserId,
			long budgetUnitId, boolean perDepartment, boolean perPeriod) {
		synchronized (store) {
			ArrayList<Budget2> result = new ArrayList<>();
			for (Budget2 b : store.budgets) {
				boolean periods = b.getValues() != null && b.getValues().size() == 13;
				if (b.getCustomerId() == customerId && b.getBudgetUnitId() == budgetUnitId && b.getYear() == year
						&& periods == perPeriod && (b.getDepartment() != null) == perDepartment
						&& (!perDepartment || mayUseDepartment(webUserId, b.getDepartment(), customerId))) {
					result.add(DataStore.copy(b));
				}
			}
			return result;
		}
	}

	/**
	 * From the customer's service delivery list on the date: the products (productId -1), that
	 * product's sizes (sizeId -1), or that product and size's finishing methods.
	 */
	public ArrayList<PersistentObjectDesc> getProductsSizesFinishingMethodsFromSDL(long date, long customerId,
			long productId, long sizeId, WebLanguagesDTO languages, boolean showLong) {
		synchronized (store) {
			LocalDate day = ABSDateUtils.toLocalDate(date);
			Set<Long> ids = new LinkedHashSet<>();
			for (SdlLine l : sdl(customerId, day)) {
				if (productId == -1L) {
					ids.add(l.productId);
				} else if (l.productId == productId) {
					if (sizeId == -1L) {
						ids.add(l.sizeId);
					} else if (l.sizeId == sizeId) {
						ids.add(l.finishingMethodId);
					}
				}
			}
			ArrayList<PersistentObjectDesc> result = new ArrayList<>();
			if (productId == -1L) {
				result.addAll(byIds(store.products, ids, showLong));
			} else if (sizeId == -1L) {
				result.addAll(byIds(store.sizes, ids, showLong));
			} else {
				result.addAll(byIds(store.finishingMethods, ids, showLong));
			}
			return result;
		}
	}

	public ArrayList<Day> getAllDaysFullInfo() {
		synchronized (store) {
			return DataStore.copyAll(store.days);
		}
	}

	/**
	 * Changes the e-mail address of the web user (wearerId -1) or of the wearer: 0 when done, 1 when
	 * the stored address is not the old one, 2 when there is no such web user or wearer.
	 */
	public int changeEmailAddress(long webUserId, String oldEmailAddress, String newEmailAddress, long wearerId) {
		synchronized (store) {
			String old = oldEmailAddress == null ? "" : oldEmailAddress.trim();
			if (wearerId > 0) {
				Wearer wearer = DataStore.find(store.wearers, wearerId);
				if (wearer == null) {
					return 2;
				}
				String stored = wearer.getEmailAddress() == null ? "" : wearer.getEmailAddress().trim();
				if (!stored.equalsIgnoreCase(old)) {
					return 1;
				}
				wearer.setEmailAddress(newEmailAddress == null ? null : newEmailAddress.trim());
				logger.info("E-mail address of wearer {} changed", wearerId);
				return 0;
			}
			WEBUser user = webUser(webUserId);
			if (user == null) {
				return 2;
			}
			String stored = user.getEmailAddress() == null ? "" : user.getEmailAddress().trim();
			if (!stored.equalsIgnoreCase(old)) {
				return 1;
			}
			user.setEmailAddress(newEmailAddress == null ? null : newEmailAddress.trim());
			logger.info("E-mail address of web user {} changed", user.getLoginName());
			return 0;
		}
	}

	/** Stores the wearer's new password (encrypted with ABSCripto). */
	public void changeWearerPassword(long wearerId, String newPassword) throws ServerArchipelException {
		synchronized (store) {
			Wearer wearer = DataStore.find(store.wearers, wearerId);
			if (wearer == null) {
				throw new ServerArchipelException("No wearer with id " + wearerId);
			}
			wearer.setPassword(ABSCripto.encryptPassword(newPassword));
			logger.info("Password of wearer {} changed", wearerId);
		}
	}
}
