/*
 * Turns a menu selection into a navigation target for the session and records which dialog the
 * user opened. processAction reads a fully qualified class name from the menu item's
 * "dialogAction" parameter, and processActionFromSearchMenu takes it from currentSearchMenuItem.
 * processDialog loads that class reflectively and asks its static initDefault for a page, falling
 * back to MainServlet.navigateRedirect. Unless fromSearch is true, as in processDialogAction, a
 * resolved page also triggers menuActionListener. That method stores dialog id, code and BI URL in
 * session and flash, and may log the user off after a license change. The remaining getters read
 * session attributes to decide which menu entries are shown.
 */
package obvatia.webportal.controller;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsUtillityController;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;

import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.omnifaces.util.Faces;
import org.primefaces.event.MenuActionEvent;
import org.primefaces.model.menu.DefaultMenuItem;

/**
 * This controller bean handles menu actions.
 * 
 */
@Named
@SessionScoped
@AbsUtillityController
public class MenuController extends AbstractController {

	/**
	 * Fallback source for dialog id, code and BI URL when the request lacks those parameters;
	 * because the bean is session scoped, a value set once stays in use for later menu actions
	 * until replaced.
	 */
	private SearchedMenuItem currentSearchMenuItem;
	
	/**
	 * Used only to log the user off when the server license version differs from the one recorded
	 * in the session.
	 */
	@Inject
	private LoginController loginController;

	/**
	 * Resolves the page for the bean class named in `dialogAction` (as from the search menu)
	 * and returns its path with the query string replaced by the `.xhtml` suffix,
	 * or null if no page with a query string was resolved.
	 * 
	 */
        public String processDialogAction(String dialogAction){
            // fromSearch is true, so menuActionListener does not run and no session or flash
            // attributes are written.
            String link = processDialog(dialogAction,true);           
            if(link == null){
                return null;
            }
            // Example: "/pages/orders?faces-redirect=true" has '?' at index 13 and becomes
            // "/pages/orders.xhtml"; a page without '?', or with '?' at index 0, yields null even
            // though it was resolved.
            int index = link.indexOf('?');
            if(index>0){
                return link.substring(0,index).concat(".xhtml");
            }
            return null;
        }
    
	/**
	 * Passes fromSearch false, so a resolved page also runs menuActionListener.
	 */
	public String processDialog(String dialogAction) {
            return processDialog(dialogAction, false);
        }
        
        public String processDialog(String dialogAction, boolean fromSearch) {

		// see if we found out dialogAction
		String page = null;

		// Only the empty string is screened here; any other value, null included, goes on to
		// Class.forName.
		if (!"".equals(dialogAction)) {
			logger.info("\tMENU ACTION: trying to open screen for '{}' bean", dialogAction);

			// try Class.forName(macrobeanname) and see if static method initDefault
			// exists
			try {
				Class<?> clazz = Class.forName(dialogAction);

				try {
					// initDefault must be a public no-argument method; invoke(null) supplies no
					// instance, so it has to be static.
					Method method = clazz.getMethod("initDefault");
					page = (String) method.invoke(null);
				} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
					// redirect client to the page
					page = MainServlet.navigateRedirect(clazz);
				}

			} catch (SecurityException | IllegalArgumentException | ClassNotFoundException | ABSAnnotationException e) {
				// Reached when the class is not found or navigateRedirect throws
				// ABSAnnotationException; page stays null, so the listener is skipped and null is
				// returned.
				logger.error("\tPROBLEM: trying to open screen for '" + dialogAction + "' bean", e);
			}

			// menu listener is called only if the dialog was not opened from the search menu
			if (page != null && !fromSearch)
				menuActionListener();

		}
		return page;
	}

	/**
	 * Is invoked on menu item selection. Obtains dialogAction from the menu item
	 * which was selected and opens the dialog.
	 * 
	 * @param event
	 *            is this action
	 */
	public String processAction(ActionEvent event) {
		// obtain event
		MenuActionEvent menuActionEvent = event instanceof MenuActionEvent ? (MenuActionEvent) event : null;

		// if it is not menu action...
		if (menuActionEvent == null) {
			// A null outcome keeps JSF on the current view.
			logger.info("\tMENU ACTION: CANNOT invoke menu action!");
			return null;
		}
		// obtain menu item and its dialogAction
		DefaultMenuItem menuItem = (DefaultMenuItem) menuActionEvent.getMenuItem();
		Map<String, List<String>> itemParams = menuItem.getParams();
		// Only the first "dialogAction" value is used if the item carries several.
		List<String> params = itemParams.get("dialogAction");
		String dialogAction = params.get(0);
		
		return processDialog(dialogAction);
	}
	
	public void processActionFromSearchMenu() {
		if(this.currentSearchMenuItem != null) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			// The one-argument overload is used, so menuActionListener also runs here and may log
			// the user off before navigation.
			String page = processDialog(this.currentSearchMenuItem.getAction());
			
			if(page != null) {
				// The request parameter wins; the search item's id is used only when the request
				// has none.
				String dialogId = (String) context.getRequestParameterMap().get("webMenuDialogId");			
				if (dialogId == null && this.currentSearchMenuItem != null) {
					dialogId = String.valueOf(this.currentSearchMenuItem.getWebMenuDialogId());
				}
				Faces.setFlashAttribute("webMenuDialogId", dialogId);
				
				// Example: "/pages/orders?faces-redirect=true" is passed on as "/pages/orders".
				UtilsController.navigateFromPage(page.replace("?faces-redirect=true", ""));
			}			
		}
	}

	public void menuActionListener() {

		// read dialogId from request parameters and store it in session and flash

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// Each value is taken from the request first, then from currentSearchMenuItem; biUrl
		// additionally falls back to the "biUrl" session attribute.
		String dialogId = (String) context.getRequestParameterMap().get("webMenuDialogId");
		if (dialogId == null && this.currentSearchMenuItem != null) {
			dialogId = String.valueOf(this.currentSearchMenuItem.getWebMenuDialogId());
		}
		// set dialogCode to session attribute
		String strDlgCode = (String) context.getRequestParameterMap().get("webMenuDialogCode");
		if (strDlgCode == null && this.currentSearchMenuItem != null) {
			strDlgCode = this.currentSearchMenuItem.getWebMenuDialogCode();
		}
		// set biUrl to session attribute
		String biUrl = (String) context.getRequestParameterMap().get("biUrl");
		if (biUrl == null && this.currentSearchMenuItem != null) {
			biUrl = this.currentSearchMenuItem.getUrlBI();
		}
		// try to get biUrl from session if not found in request or search item
		if (biUrl == null) {
			biUrl = (String) Faces.getSessionAttribute("biUrl");
		}
		
		// Null values are stored too, replacing whatever the previous menu action left in the
		// session.
		session.setAttribute("lastWebUserDialogId", dialogId);
		session.setAttribute("lastWebUserDialogCode", strDlgCode);
		session.setAttribute("lastBiUrl", biUrl);
		// Flash makes the dialog id available to the request that follows a redirect.
		Faces.setFlashAttribute("webMenuDialogId", dialogId);

		logger.warn("{} menu item: id = {}, code = {}", session.getId(), dialogId, strDlgCode);

		// check License
		try {
			// The check applies only when an app server proxy exists and licensing is not file
			// based.
			if (ProxyAppServer.getInstance() != null
					&& !ProxyAppServer.getInstance().getApplicationAccessMgr(null).isFileLicenseMechanism()) {
				Object licenseVersion = session.getAttribute("licenseVersion");
				String oldLicenseVersion = licenseVersion != null ? licenseVersion.toString() : null;
				String newLicenseVersion = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
						.getLatestLicenseVersion();
				// The first menu action of a session only records the server's version and
				// continues.
				if (session.getAttribute("licenseVersion") == null) {
					session.setAttribute("licenseVersion", newLicenseVersion);
				} else {
					// A later differing, non-null version logs the user off and returns before
					// SELECT_FROM_MENU is logged; a null server version is ignored.
					if (newLicenseVersion != null && !oldLicenseVersion.equals(newLicenseVersion)) {
						logger.warn("License was changed on the server, new version is {}", newLicenseVersion);
						loginController.logoffAction(true);
						return;
					}
				}
			}
		} catch (ServerArchipelException ex) {
			// A failed check is only logged, and the menu action is still recorded below.
			logger.error("Failed to check whether the license was changed on the application server", ex);
		}
		Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);
	}

	/**
	 * True only for a session user whose plant has a non-blank e-mail address.
	 */
	public boolean isEmailMenuVisible() {
		
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		return webUser != null 
				&& webUser.getPlant()!=null
				&& webUser.getPlant().getEMail() != null 
				&& !webUser.getPlant().getEMail().isBlank();
	}
	
	public String getDefaultEmailAddress() {
		return (String) Utils.getSessionAttribute("WEBPORTALEMAIL");
	}	
	
	public boolean isWebSiteMenuVisible() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		return webUser != null 
				&& webUser.getPlant()!=null
				&& webUser.getPlant().getWebSite()!=null 
				&& !webUser.getPlant().getWebSite().isBlank();
	}
	
	/**
	 * Unlike isWebSiteMenuVisible, nothing is null-checked, so a missing "webuser" attribute or
	 * plant throws NullPointerException.
	 */
	public String getWebSite() {
		return ((WEBUser) Utils.getSessionAttribute("webuser")).getPlant().getWebSite();
	}

	public boolean isChangeCustomerMenuVisible() {
		List<Customer> customers = (ArrayList) Utils.getSessionAttribute("customers");
		// Visible only when the session holds two or more customers; a single customer leaves
		// nothing to switch to.
		return customers != null && (customers.size() > 1);
	}	
	
	public boolean isChangePasswordMenuVisible() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		// Any non-zero flag allows the change.
		return webUser != null && (webUser.getAllowChangePassword() != 0);
	}	
	
	public boolean isChangeEmailMenuVisible() {
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");
		return webUser != null && (webUser.getAllowChangeEmail() != 0);
	}
	
	public boolean isMenuVisible() {
		Customer customer = (Customer) Utils.getSessionAttribute("customer");
		return customer != null;
	}

	public boolean isAddContactVisible() {
		Customer customer = (Customer) Utils.getSessionAttribute("customer");
		Boolean hasContactManagement = (Boolean) Utils.getSessionAttribute(Constants.KEY_CONTACTMANAGER_MODULE);
		WEBUser webUser = (WEBUser) Utils.getSessionAttribute("webuser");

		// All conditions must hold; note that getAllowCreateContacts must be exactly 1, while the
		// other user flags accept any non-zero value.
		return hasContactManagement != null && hasContactManagement && 
				webUser != null && !webUser.isReadOnly() && 
				webUser.getAllowCreateContacts() == 1 &&
				customer != null &&
				customer.getCustomerInternetOptions().isContactsWebPortal();
	}

	public SearchedMenuItem getCurrentSearchMenuItem() {
		return currentSearchMenuItem;
	}

	public void setCurrentSearchMenuItem(SearchedMenuItem currentSearchMenuItem) {
		this.currentSearchMenuItem = currentSearchMenuItem;
	}
}
