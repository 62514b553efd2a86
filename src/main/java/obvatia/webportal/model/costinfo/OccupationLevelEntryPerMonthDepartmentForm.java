/*
 * A view-scoped page bean that loads the current customer's budgets for one month and year,
 * filtered by a budget unit and sorted by department number. It runs retrieveBudget right after
 * construction, and the page can call it again to refresh. Month, year and budget unit keep their
 * inherited values unless the previous request put them in the flash scope. Each load rebuilds the
 * twelve month column headers and the budget-unit choices before it fetches the budgets. Any
 * failure is reported through WEBUtilities.handleException instead of being thrown.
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

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class OccupationLevelEntryPerMonthDepartmentForm extends OccupationLevelEntryPerMonthForm {

    @PostConstruct
	public void postConstruct() {
		retrieveBudget();
	}
    
    public void retrieveBudget() {
		// The table component is bound only after the first render, so firstRetrieve is true only
		// on the load from postConstruct; later calls clear the table's cached value so that it
		// reads the new budgets.
		boolean firstRetrieve = true;
		if (dataTable != null) {
			firstRetrieve = false;
			dataTable.resetValue();
		}

		Locale locale = (Locale)Utils.getSession().getAttribute("webUserLocale");
		
		try {
			
			// Flash values override the current selection only when present, so a missing key
			// keeps the form's existing month, year or unit.
			Integer monthI = (Integer)Faces.getFlashAttribute("month");
			Integer yearI = (Integer)Faces.getFlashAttribute("year");
			Long budgetUnitI = (Long)Faces.getFlashAttribute("budgetunit");
			if (monthI != null)
				setMonth(monthI);
			if (yearI != null)
				setYear(yearI);
			
			ArrayList<Budget2> budgets = null;
			DateFormatSymbols dfs = new DateFormatSymbols(locale);
    		// Only the first twelve short names are used, giving column values 1 to 12 labelled in
    		// the user's locale, such as value 1 with the locale's name for January.
    		String[] monthNames = dfs.getShortMonths();
    		setColumns(new ArrayList<SelectItem>(12));
            for(int i=0;i<12;i++) {
            	getColumns().add(new SelectItem(Integer.valueOf(i+1), monthNames[i]));
            }

            Customer customer;
			customer = Utils.getCurrentCustomer();
			
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("CBU.CUSTOMER_ID", SelectionCriteria.EQUAL, customer.getID(), SelectionCriteria.AND);
			ArrayList<BudgetUnit> budgetUnit = ProxyAppServer.getInstance().getGarmentMgr(null).getAllBudgetUnitsForCombo(sc);
			ArrayList<SelectItem> budgetUnitList = new ArrayList<SelectItem>();
			
			Iterator<BudgetUnit> it = budgetUnit.iterator();
			while (it.hasNext()) {
				BudgetUnit bu = it.next();

				// Units with no description in the customer's language are left out of the
				// choices.
				if (bu.getDescription(customer.getLanguage()) != null) {
					budgetUnitList.add(new SelectItem(Long.valueOf(bu.getID()), bu.getDescription(customer.getLanguage()).getDescription()));
				}
			}

			setBudgetUnitList(budgetUnitList);
			// Set first entry
			if (firstRetrieve && getBudgetUnitList() != null && getBudgetUnitList().size() > 0) {
				// On the first load the first listed unit becomes the default; on refreshes the
				// user's selection is kept.
				setBudgetUnitID((Long) getBudgetUnitList().get(0).getValue());
			}
			// A flash budget unit wins over both the default and the earlier selection.
			if (budgetUnitI != null)
				setBudgetUnitID(budgetUnitI);
			
			setCustomer(customer);
        	// The two trailing flags are true, false here; the per-period department form passes
        	// true, true and the customer form false, true.
        	budgets = ProxyAppServer.getInstance().getCustomerMgr(null).getAllBudgetsPerYearCustomers(
    				getYear(), customer.getID(), getMonth(), Utils.getCurrentWebUser().getID(), getBudgetUnitID(), true, false);

        	WEBUtilities.sortCollection(budgets, "department.number");
        	setBudgets(budgets);
			
			// A null result is raised as NoDataFoundException so that it is reported by the same
			// handler as other failures.
			if (budgets == null)
				throw new NoDataFoundException("", "");
			
		} catch (Throwable t) {
			// Every Throwable is caught and not rethrown, so fields set before the failure keep
			// their new values.
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}

    @Override
    public String getExportFilename() {
    	return "OccupationLevelEntryPerMonthDL";
    }
    
}
