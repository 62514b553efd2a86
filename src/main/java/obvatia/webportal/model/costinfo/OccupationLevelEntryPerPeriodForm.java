/*
 * Holds the state shared by the period-based occupation-level forms: the selected period (kept in
 * month), the year and budget unit, the loaded budget rows, the period choices and the budget-unit
 * choices. Subclasses fill these fields in retrieveBudget, and the page reads them through the
 * getters and setters. The constructor takes the year from ABSDateUtils.getYearNumberOfWeek rather
 * than the calendar year used by the month form. Export title and search model are fixed here for
 * all subclasses.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;

import java.time.LocalDate;
import java.util.ArrayList;

public abstract class OccupationLevelEntryPerPeriodForm extends GenericForm<Budget2> {
	
	public static final int FILTER_BY_DEPARTMENT = 1;
	public static final int FILTER_BY_CUSTOMER = 2;
    
	private ArrayList<Budget2> budgets;
	private int month;
	private int year;
	private long budgetUnitID;
	/**
	 * These columns are plain strings; the shown subclasses fill periods instead.
	 */
	private ArrayList<String> columns;
    /**
     * Filled by the subclasses with thirteen items whose values and labels are 1 to 13.
     */
    private ArrayList<SelectItem> periods;
    private int prevPeriod;
    /**
     * This is private here, so subclasses reach it only through getCustomer and setCustomer.
     */
    private Customer customer;
    private ArrayList<SelectItem> budgetUnitList;
    
    /**
     * Each subclass loads the budgets here; it is called from postConstruct and may be called
     * again to refresh.
     */
    public abstract void retrieveBudget();
    
    public OccupationLevelEntryPerPeriodForm() {
		// The month value seeds the selected period when the page has no flash value.
		month = LocalDate.now().getMonthValue();
		// The year comes from ABSDateUtils.getYearNumberOfWeek applied to today, not from
		// LocalDate.getYear.
		year = ABSDateUtils.getYearNumberOfWeek(LocalDate.now());
	}
    
    public ArrayList<SelectItem> getBudgetUnitList() {
		return budgetUnitList;
	}

	public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
		this.budgetUnitList = budgetUnitList;
	}

	public long getBudgetUnitID() {
		return budgetUnitID;
	}

	public void setBudgetUnitID(long budgetUnitID) {
		this.budgetUnitID = budgetUnitID;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getPrevPeriod() {
		return prevPeriod;
	}

	public void setPrevPeriod(int prevPeriod) {
		this.prevPeriod = prevPeriod;
	}

	public ArrayList<SelectItem> getPeriods() {
		return periods;
	}

	public void setPeriods(ArrayList<SelectItem> periods) {
		this.periods = periods;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ArrayList<String> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<String> columns) {
		this.columns = columns;
	}

	public ArrayList<Budget2> getBudgets() {
		return budgets;
	}

	public void setBudgets(ArrayList<Budget2> budgets) {
		this.budgets = budgets;
	}

	/**
	 * No search model is built; the data comes only from retrieveBudget.
	 */
	@Override
	public void initSearchModel() {
		
	}
	
	@Override
	public String getExportTitle() {
		// The title is resolved through Utils.translate.
		return Utils.translate("prompt.occupationLevelPeriod.title");
	}

}
