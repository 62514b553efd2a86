package obvatia.webportal.model;

import obvatia.newprintingengine.ReportEngineNew;
import obvatia.webportal.util.AbsSelectItem;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.primefaces.model.DualListModel;

/**
 * Pick list of persistent objects: every object becomes an AbsSelectItem (its id as persistent id
 * and value, a label from its number or code and its name or description). All items start in the
 * source list; the target list holds the picked ones.
 */
public class PickListModel<T> implements Serializable {

	/**
	 * Both lists start empty so the view can bind before initialize is called.
	 */
	private DualListModel<AbsSelectItem> dualListModel = new DualListModel<>(new ArrayList<>(), new ArrayList<>());

	/**
	 * Every item given to initialize, for a list converter of the pick list in the view.
	 */
	private List<AbsSelectItem> allItems = new ArrayList<>();

	public void initialize(List<? extends T> objects) {
		// A new list rather than clearing, so a list handed out by getAllItems earlier keeps its
		// contents.
		allItems = new ArrayList<>();
		if (objects != null) {
			for (T o : objects) {
				// An object without a public numeric getID gets -1.
				long id = toId(o);
				allItems.add(new AbsSelectItem(id, id, toLabel(o)));
			}
		}
		// The source gets a copy, so moving items in the pick list never changes allItems.
		dualListModel = new DualListModel<>(new ArrayList<>(allItems), new ArrayList<>());
	}

	/**
	 * True when nothing is left to pick, that is when the source list is empty.
	 */
	public boolean isAllItemsSelected() {
		return dualListModel.getSource() == null || dualListModel.getSource().isEmpty();
	}

	/**
	 * Sets allName=true and listName=-1 when everything or nothing is picked, else allName=false and
	 * listName the picked ids joined by commas (e.g. "3,7").
	 */
	public void fillReportParameters(ReportEngineNew ren, String allName, String listName) {
		List<AbsSelectItem> target = dualListModel.getTarget();
		// Nothing picked and everything picked both give the "all" parameters.
		if (target == null || target.isEmpty() || isAllItemsSelected()) {
			fillDefaultReportParameters(ren, allName, listName);
		} else {
			ren.setParameter(allName, String.valueOf(false));
			ren.setParameter(listName, target.stream().map(i -> String.valueOf(i.getPersistentObjectId()))
					.collect(Collectors.joining(",")));
		}
	}

	public static void fillDefaultReportParameters(ReportEngineNew ren, String allName, String listName) {
		ren.setParameter(allName, String.valueOf(true));
		ren.setParameter(listName, String.valueOf(-1));
	}

	private static long toId(Object o) {
		Object id = invoke(o, "getID");
		return id instanceof Number ? ((Number) id).longValue() : -1L;
	}

	/**
	 * For example a department with number 12 and description "Kitchen" gives "12 Kitchen".
	 */
	private static String toLabel(Object o) {
		Object number = firstValue(o, "getNumber", "getCode");
		Object name = firstValue(o, "getName", "getDescription");
		// With neither number nor name, the object's toString is the label.
		if (number == null && name == null) {
			return String.valueOf(o);
		}
		if (number == null || name == null) {
			return String.valueOf(number == null ? name : number);
		}
		return number + " " + name;
	}

	private static Object firstValue(Object o, String... getters) {
		for (String getter : getters) {
			Object value = invoke(o, getter);
			// Blank values are skipped, so a blank number falls back to getCode.
			if (value != null && !String.valueOf(value).isBlank()) {
				return value;
			}
		}
		return null;
	}

	private static Object invoke(Object o, String getter) {
		if (o == null) {
			return null;
		}
		try {
			// Only public getters are found, inherited ones included. A missing or failing getter
			// counts as null.
			Method m = o.getClass().getMethod(getter);
			return m.invoke(o);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	public DualListModel<AbsSelectItem> getDualListModel() {
		return dualListModel;
	}

	public void setDualListModel(DualListModel<AbsSelectItem> dualListModel) {
		this.dualListModel = dualListModel;
	}

	public List<AbsSelectItem> getAllItems() {
		return allItems;
	}
}
