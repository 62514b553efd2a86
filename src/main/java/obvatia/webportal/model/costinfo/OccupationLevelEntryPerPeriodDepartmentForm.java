/*
 * A view-scoped page bean that loads the current customer's budgets for one period and year,
 * broken down by department and sorted by department number. It runs retrieveBudget after
 * construction, and the page can call it again to refresh. Each load rebuilds periods 1 to 13 and
 * the budget-unit choices, applies any month, year or unit from the flash scope, and then fetches
 * and sorts the budgets. Every failure inside the method, including a null result, goes to
 * WEBUtilities.handleException.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.exceptions.NoDataFoundException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Iterator;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class OccupationLevelEntryPerPeriodDepartmentForm extends OccupationLevelEntryPerPeriodForm {

    @PostConstruct
	public void postConstruct() {
		retrieveBudget();
	}
    
    public void retrieveBudget() {
		// This is true only before the table is bound; later calls reset the table so that it
		// reads the new budgets.
		boolean firstRetrieve = true;
		if (dataTable != null) {
			firstRetrieve = false;
			dataTable.resetValue();
		}

		try {
			
			// Flash values override the current selection only when present.
			Integer monthI = (Integer)Faces.getFlashAttribute("month");
			Integer yearI = (Integer)Faces.getFlashAttribute("year");
			Long budgetUnitI = (Long)Faces.getFlashAttribute("budgetunit");
			if (monthI != null)
				setMonth(monthI);
			if (yearI != null)
				setYear(yearI);
			
			ArrayList<Budget2> budgets = null;
			setPeriods(new ArrayList<SelectItem>());
			// There are thirteen periods, each with value and label equal, from 1 to 13.
			for(int i=0;i<13;i++) {
				getPeriods().add(new SelectItem(Integer.valueOf(i+1), String.valueOf(i+1)));
			}
			
			// Unlike the customer variant, the customer is fetched inside the try block, so a
			// failure here is reported by the handler.
			Customer customer = Utils.getCurrentCustomer();
			setCustomer(customer);
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("CBU.CUSTOMER_ID", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
			ArrayList<BudgetUnit> budgetUnit = ProxyAppServer.getInstance().getGarmentMgr(null).getAllBudgetUnitsForCombo(sc);
			ArrayList<SelectItem> budgetUnitList = new ArrayList<SelectItem>();
			
			Iterator<BudgetUnit> it = budgetUnit.iterator();
			while (it.hasNext()) {
				BudgetUnit bu = it.next();
				
				// Units without a description in the customer's language are left out.
				if (bu.getDescription(customer.getLanguage()) != null) {
					budgetUnitList.add(new SelectItem(Long.valueOf(bu.getID()), bu.getDescription(customer.getLanguage()).getDescription()));
				}
			}

			setBudgetUnitList(budgetUnitList);
			// Set first entry
			if (firstRetrieve && getBudgetUnitList() != null && getBudgetUnitList().size() > 0) {
				// The first unit is the default only on the first load; a flash unit below
				// overrides it.
				setBudgetUnitID((Long) getBudgetUnitList().get(0).getValue());
			}
			if (budgetUnitI != null)
				setBudgetUnitID(budgetUnitI);
			// The month field carries the selected period; the trailing flags are true, true here,
			// where the customer form passes false, true.
			budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllBudgetsPerYearCustomers(
					getYear(), customer.getID(), getMonth(), Utils.getCurrentWebUser().getID(), getBudgetUnitID(), true, true);
			
			// The rows are sorted by the nested department.number property before they are stored.
			WEBUtilities.sortCollection(budgets, "department.number");
			setBudgets(budgets);
			
			// A null result is raised as NoDataFoundException so that it is reported through the
			// handler.
			if (budgets == null)
				throw new NoDataFoundException("", "");
			
		} catch (Throwable t) {
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}

    @Override
    public String getExportFilename() {
    	return "OccupLevelEntryPerPeriodDF";
    }

    
}
