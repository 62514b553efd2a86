// Stand-in for outside code that can't be had: shared helpers of the application server stand-in's
// managers (the maker's managers are remote services); each manager answers from the DataStore.
package obvatia.proxy;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.DataStore.SdlLine;
import obvatia.proxy.DataStore.WebUserAccess;

abstract class AbstractMgr {

	protected final ProxyAppServer server;
	protected final DataStore store;

	protected AbstractMgr(ProxyAppServer server) {
		this.server = server;
		this.store = server.getStore();
	}

	protected WEBUser webUser(long webUserId) {
		return DataStore.find(store.webUsers, webUserId);
	}

	protected WebUserAccess access(long webUserId) {
		for (WebUserAccess a : store.webUserAccess) {
			if (a.webUserId == webUserId) {
				return a;
			}
		}
		return null;
	}

	/** The customer's departments the web user may use; webUserId -1 (or no restriction) = all of them. */
	protected List<Department> departmentsFor(long webUserId, long customerId) {
		WebUserAccess a = webUserId == -1L ? null : access(webUserId);
		List<Department> result = new ArrayList<>();
		for (Department d : store.departments) {
			if (d.getCustomerId() == customerId
					&& (a == null || a.departmentIds.isEmpty() || a.departmentIds.contains(d.getID()))) {
				result.add(d);
			}
		}
		return result;
	}

	protected boolean mayUseDepartment(long webUserId, Department department, long customerId) {
		if (department == null) {
			return true;
		}
		for (Department d : departmentsFor(webUserId, customerId)) {
			if (d.getID() == department.getID()) {
				return true;
			}
		}
		return false;
	}

	/** The customer's service delivery list lines valid on day (null day: all). */
	protected List<SdlLine> sdl(long customerId, LocalDate day) {
		List<SdlLine> result = new ArrayList<>();
		for (SdlLine l : store.sdlLines) {
			if (l.customerId == customerId && activeAt(l.startDate, l.endDate, day)) {
				result.add(l);
			}
		}
		return result;
	}

	/** Products, sizes or finishing methods with the given ids, in the order of their codes. */
	protected static <T extends PersistentObjectDesc> ArrayList<T> byIds(List<T> all, Collection<Long> ids, boolean showLong) {
		ArrayList<T> result = new ArrayList<>();
		for (T t : all) {
			if (ids.contains(t.getID())) {
				result.add(forDisplay(t, showLong));
			}
		}
		result.sort(Comparator.comparing(t -> t.getCode() == null ? "" : t.getCode()));
		return result;
	}

	/** True when [start, end] (null end = no end) contains day; a null day matches everything. */
	protected static boolean activeAt(Date start, Date end, LocalDate day) {
		return day == null || overlaps(start, end, day, day);
	}

	/** True when [start, end] and [from, to] share a day; null bounds are open. */
	protected static boolean overlaps(Date start, Date end, LocalDate from, LocalDate to) {
		return (to == null || start == null || !start.toLocalDate().isAfter(to))
				&& (from == null || end == null || !end.toLocalDate().isBefore(from));
	}

	/**
	 * A copy of a product, size or finishing method for display. Without the long product
	 * descriptions a description is cut at its first " - " (the rest is the long part).
	 */
	protected static <T extends PersistentObjectDesc> T forDisplay(T item, boolean showLong) {
		T copy = DataStore.copy(item);
		if (!showLong && copy != null && copy.getDescriptions() != null) {
			for (DescriptionObject d : copy.getDescriptions()) {
				if (d.getDescription() != null && d.getDescription().contains(" - ")) {
					d.setDescription(d.getDescription().substring(0, d.getDescription().indexOf(" - ")));
				}
			}
		}
		return copy;
	}

	protected static boolean sameDay(Date date, LocalDate day) {
		return day == null || (date != null && date.toLocalDate().equals(day));
	}
}
