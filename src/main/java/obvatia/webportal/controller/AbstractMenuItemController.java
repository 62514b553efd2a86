package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;

import java.util.List;

/**
 * Base of the controllers of pages opened from the menu; the page title is the description of the
 * menu dialog opened last.
 */
public abstract class AbstractMenuItemController extends AbstractController {

	@Override
	@SuppressWarnings("unchecked")
	public String getPageTitle() {
		Object dialogId = Utils.getSessionAttribute(Constants.LAST_WEBMENUDIALOG_ID);
		List<WebMenuGroup> groups = (List<WebMenuGroup>) Utils.getSessionAttribute(Constants.KEY_ALL_WEBMENUGROUPS);
		// Until a menu dialog was opened, or before login stored the menu groups, there is no
		// title.
		if (dialogId == null || groups == null) {
			return null;
		}
		for (WebMenuGroup group : groups) {
			for (WebMenuDialog dialog : group.getWebMenuDialogs()) {
				// Compared as text, so the stored id matches whatever type it was put into the
				// session as; null when no dialog matches.
				if (String.valueOf(dialog.getID()).equals(dialogId.toString())) {
					return dialog.getDescription();
				}
			}
		}
		return null;
	}
}
