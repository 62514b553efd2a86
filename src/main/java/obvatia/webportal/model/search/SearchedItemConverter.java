/*
 * Converts between a search entry and its string form for a JSF component. The string form is a
 * web menu dialog id. getAsObject parses the id, asks the MenuBean for the matching dialog and
 * passes that to createSearchedMenuItem. getAsString reduces a SearchedMenuItem back to its dialog
 * id.
 */
package obvatia.webportal.model.search;

import obvatia.webportal.model.MenuBean;

import jakarta.enterprise.inject.spi.CDI;
import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.faces.convert.FacesConverter;

import org.primefaces.model.menu.DefaultMenuItem;

@FacesConverter("searchedItemConverter")
public class SearchedItemConverter implements Converter {
	
	/**
	 * Fetched from CDI in the constructor rather than injected, so each converter instance keeps
	 * the bean it got when it was created.
	 */
	private MenuBean menuBean;
	
	public SearchedItemConverter() {
		menuBean = CDI.current().select(MenuBean.class).get();
	}
	
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		// A null, empty or all-blank value maps to null before any parsing.
		if (value == null || "".equals(value.trim())) {
			return null;
		}

		DefaultMenuItem webMenuDialog = null;
		try {
			// A non-numeric value such as "abc" returns null without calling the bean. A numeric
			// id is looked up, and whatever comes back is handed to createSearchedMenuItem
			// unchecked.
			webMenuDialog = menuBean.getWebMenuDialogById(Long.parseLong(value));
		} catch (NumberFormatException nfe) {
			return null;
		}
		return menuBean.createSearchedMenuItem(webMenuDialog);
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object item) {
		if (item == null) {
			return null;
		}
		// Only a SearchedMenuItem produces a string; any other object gives null, the same as a
		// null item.
		if (item instanceof SearchedMenuItem si) {
			return String.valueOf(si.getWebMenuDialogId());
		}
		return null;
	}

}
