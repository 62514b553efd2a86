/*
 * Turns the web user's menu groups into a PrimeFaces menu model and keeps an index of the items it
 * creates, keyed by dialog id. Each call to buildMenuModel rebuilds both the model and the index.
 * getWebMenuDialogById and completeMenuItem read only the index, so before the first build the
 * menu is null and a search finds nothing. Search results are rebuilt from the item params, so the
 * param names written in createMenuItem must match the ones read in createSearchedMenuItem.
 */
package obvatia.webportal.model;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.webportal.model.search.SearchedMenuItem;

import jakarta.enterprise.context.SessionScoped;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultMenuModel;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuModel;

/**
 * The web user's menu: one submenu per menu group, one item per menu dialog. Each item carries the
 * params dialogAction (controller class), webMenuDialogId, webMenuDialogCode (and biUrl when the
 * dialog has one) and calls menuController.processAction.
 */
@Named
@SessionScoped
public class MenuBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	public static final String MENU_COMMAND = "#{menuController.processAction}";

	private MenuModel menu;
	/**
	 * Keeps insertion order, so search results follow menu order; a dialog id that comes twice
	 * keeps only the item built last, though both items stay in the menu.
	 */
	private final Map<Long, DefaultMenuItem> itemsById = new LinkedHashMap<>();

	public void buildMenuModel(ArrayList<WebMenuGroup> webMenuGroups) {
		DefaultMenuModel model = new DefaultMenuModel();
		// Cleared first so that ids from the previous menu no longer resolve.
		itemsById.clear();
		if (webMenuGroups != null) {
			for (WebMenuGroup group : webMenuGroups) {
				// A group without dialogs gets no submenu, so no empty heading shows.
				if (group.getWebMenuDialogs() == null || group.getWebMenuDialogs().isEmpty()) {
					continue;
				}
				DefaultSubMenu submenu = DefaultSubMenu.builder().label(group.getDescription()).build();
				for (WebMenuDialog dialog : group.getWebMenuDialogs()) {
					DefaultMenuItem item = createMenuItem(dialog);
					submenu.getElements().add(item);
					itemsById.put(dialog.getID(), item);
				}
				model.getElements().add(submenu);
			}
		}
		// Runs once the whole tree is added, so every submenu and item gets an id.
		model.generateUniqueIds();
		menu = model;
		logger.debug("Menu built with {} items", itemsById.size());
	}

	private DefaultMenuItem createMenuItem(WebMenuDialog dialog) {
		DefaultMenuItem item = new DefaultMenuItem();
		item.setValue(dialog.getDescription());
		item.setCommand(MENU_COMMAND);
		item.setAjax(false);
		// params can't hold null; MenuController takes an empty action for "nothing to open"
		item.setParam("dialogAction", dialog.getAction() == null ? "" : dialog.getAction());
		// Stored as text and parsed back to a long by createSearchedMenuItem.
		item.setParam("webMenuDialogId", dialog.getID());
		if (dialog.getCode() != null) {
			item.setParam("webMenuDialogCode", dialog.getCode());
		}
		// A blank BI URL is left out like a null one, so the param is either absent or non-blank.
		if (dialog.getUrlBI() != null && !dialog.getUrlBI().isBlank()) {
			item.setParam("biUrl", dialog.getUrlBI());
		}
		return item;
	}

	public MenuModel getMenu() {
		return menu;
	}

	/**
	 * Null when the id is not in the last built menu.
	 */
	public DefaultMenuItem getWebMenuDialogById(long webMenuDialogId) {
		return itemsById.get(webMenuDialogId);
	}

	/**
	 * The search box item of a menu item; null for null.
	 */
	public SearchedMenuItem createSearchedMenuItem(DefaultMenuItem item) {
		if (item == null) {
			return null;
		}
		// A missing id gives -1 instead of a parse failure.
		String id = param(item, "webMenuDialogId");
		return new SearchedMenuItem(param(item, "dialogAction"), id == null ? -1L : Long.parseLong(id),
				param(item, "webMenuDialogCode"), param(item, "biUrl"),
				item.getValue() == null ? null : item.getValue().toString());
	}

	/**
	 * The menu items whose label contains the query (any case), for the search box.
	 */
	public List<SearchedMenuItem> completeMenuItem(String query) {
		// Only the query is trimmed, not the label, so " Stock " finds "Stock counts"; a null or
		// blank query becomes "", which every label contains, so all items that have a label are
		// returned.
		String text = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
		List<SearchedMenuItem> result = new ArrayList<>();
		for (DefaultMenuItem item : itemsById.values()) {
			if (item.getValue() != null && item.getValue().toString().toLowerCase(Locale.ROOT).contains(text)) {
				result.add(createSearchedMenuItem(item));
			}
		}
		return result;
	}

	private static String param(DefaultMenuItem item, String name) {
		// Only the first value of a param counts; a missing or empty value list gives null.
		List<String> values = item.getParams() == null ? null : item.getParams().get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}
}
