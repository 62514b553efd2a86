/*
 * Handles a menu item click. It reads the dialog id and code from the request parameters, keeps
 * them in the session as the last dialog used, and logs a SELECT_FROM_MENU event. It then puts the
 * id into flash scope for the destination page and writes a warn log line with the session id.
 */
package obvatia.webportal.listener;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.webportal.util.Utils;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.event.ActionListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.omnifaces.util.Faces;

public class MenuActionListener implements ActionListener {

	private static final Logger logger = LogManager.getLogger();

	@Override
	public void processAction(ActionEvent event) {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();

		// An absent parameter gives null; calling setAttribute with null removes any earlier
		// session value under that name.
		String dialogId = (String) context.getRequestParameterMap().get("webMenuDialogId");
		String dialogCode = (String) context.getRequestParameterMap().get("webMenuDialogCode");

		session.setAttribute("lastWebUserDialogId", dialogId);
		session.setAttribute("lastWebUserDialogCode", dialogCode);

		Utils.logWebUserAction(WebEventType.SELECT_FROM_MENU, null);
		
		// add id in flash scope to get opened on destination page
		Faces.setFlashAttribute("webMenuDialogId", dialogId);

		logger.warn("{} menu item: id = {}, code = {}", session.getId(), dialogId, dialogCode);
	}
}
