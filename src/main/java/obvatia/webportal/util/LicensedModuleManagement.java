package obvatia.webportal.util;

import obvatia.bl.ABSModules;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;

import jakarta.enterprise.context.SessionScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Named
@SessionScoped
public class LicensedModuleManagement implements Serializable {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * storeLicensedModuleInfoIntoSessionAttributes method
	 *
	 * @param plant The current plant
	 * @param licensedModuleEnumList Of licensed modules
	 * @param budgetControlHandle whether the budget control attributes are handled as well
	 * @param changeOnlyModified whether an existing attribute is overwritten when its value has changed
	 */
	public void storeLicensedModuleInfoIntoSessionAttributes(Plant plant, List<LicensedModuleEnum> licensedModuleEnumList, boolean budgetControlHandle, boolean changeOnlyModified) {
		
		// Needs an active faces request to reach the session.
		HttpSession session = Utils.getSession();
		ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();
		if (proxyAppServer == null) {
			// Without an app server proxy nothing is written and existing attributes stay as they
			// are.
			return;
		}
		try {
			HashMap<String,String> modulesPerPlant = proxyAppServer.getApplicationAccessMgr(null).getModulesPerPlant(plant);
			
			for (LicensedModuleEnum licensedModuleEnum : licensedModuleEnumList) {
				ABSModules module = licensedModuleEnum.getModule();
				String value = modulesPerPlant.get(module.name());
				// A module counts as licensed when its name is a key, even if its mapped value is
				// null.
				boolean newHasModule = modulesPerPlant.containsKey(module.name());
				
				Boolean oldHasModule = (Boolean) session.getAttribute(licensedModuleEnum.getSessionAttributeName());
				// An attribute missing from the session is always set; one already present is
				// rewritten only when changeOnlyModified is true and the licence state differs.
				boolean needToSetAttribute = (oldHasModule == null || changeOnlyModified && oldHasModule != newHasModule);
				if (needToSetAttribute) {
					session.setAttribute(licensedModuleEnum.getSessionAttributeName(), newHasModule);
					logger.debug("setting session attribute {} to {} for plant {} / {}", licensedModuleEnum.getSessionAttributeName(), newHasModule, plant.getCode(), plant.getName());
					// The budget attributes are derived only when the module's own attribute was
					// just written.
					if (budgetControlHandle) {
						if (ABSModules.BUDGETCONTROL == module) {
							handleModuleBudgetControl(newHasModule, value, session, plant);
						}
						if (ABSModules.BUDGETCONTROLREALLOCATE == module) {
							// Reallocation reads the option stored under the BUDGETCONTROL key,
							// not its own value.
							handleModuleBudgetControlReallocation(newHasModule, modulesPerPlant.get(ABSModules.BUDGETCONTROL.name()), session, plant);
						}
					}
				}
			}
		} catch (ServerArchipelException ex) {
			// On failure the session keeps its previous attributes and the error is only logged.
			logger.error("An error has occurred while trying to get modules for plant {} / {}: {}", plant.getCode(), plant.getName(), ex.getMessage());
		}
	}
	
	
	/**
	 * handleModuleBudgetControl method<br/>
	 * Sets the session attribute 'budgetcontrol'; it is disabled<ul>
	 * <li> if the budget control option is set to "REALLOCATE"
	 * <li> if the customer's invoice frequency has the ID 200
	 * </ul>
	 *
	 * @param hasModule whether the budget control module is licensed
	 * @param budgetControlValue budget control module option
	 * @param httpSession The current http session
	 * @param plant The current plant
	 */
	public void handleModuleBudgetControl(boolean hasModule, String budgetControlValue, final HttpSession httpSession, Plant plant) {
		// budgetcontrol is disabled in case of a contract with reallocation
		boolean modifiedHasModule = hasModule;
		if (hasModule && "REALLOCATE".equals(budgetControlValue)) {
			modifiedHasModule = false;
		}
		// Expects a customer already in the session; a missing customer or invoice frequency
		// throws.
		Customer customer = (Customer) httpSession.getAttribute(Constants.KEY_CUSTOMER);
		// Invoice frequency 200 turns budget control off whatever the licence says.
		if (customer.getInvoiceFrequency().getID() == 200L) {
			modifiedHasModule = false;
		}
		httpSession.setAttribute(Constants.KEY_BUDGET_CONTROL, modifiedHasModule);
		logger.debug("setting session attribute {} to {} for plant {} / {}", Constants.KEY_BUDGET_CONTROL, modifiedHasModule, plant.getCode(), plant.getName());
		
	}


	/**
	 * handleModuleBudgetControlReallocation method<br/>
	 * Sets the session attribute 'budgetcontrolrealloc'; it is enabled<ul>
	 * <li> if the reallocation module is not licensed but the budget control option is set to "REALLOCATE"
	 * </ul>
	 *
	 * @param hasModule whether the budget control reallocation module is licensed
	 * @param budgetControlValue budget control module option
	 * @param httpSession The current http session
	 * @param plant The current plant
	 */
	public void handleModuleBudgetControlReallocation(boolean hasModule, String budgetControlValue, final HttpSession httpSession, Plant plant) {
		// a contract with reallocation enables budgetcontrolrealloc
		boolean modifiedHasModule = hasModule;
		// A REALLOCATE option enables reallocation even when its own module is not licensed.
		if (!hasModule && "REALLOCATE".equals(budgetControlValue)) {
			modifiedHasModule = true;
		}
		// The literal matches Constants.KEY_BUDGET_CONTROL_REALLOC used in the log line.
		httpSession.setAttribute("budgetcontrolrealloc", modifiedHasModule);
		logger.debug("setting session attribute {} to {} for plant {} / {}", Constants.KEY_BUDGET_CONTROL_REALLOC, modifiedHasModule, plant.getCode(), plant.getName());
		
	}

}
