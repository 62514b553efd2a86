/*
 * Holds the state shared by the month-based occupation-level forms: the selected month, year and
 * budget unit, the loaded budget rows, the month column headers and the budget-unit choices.
 * Subclasses fill these fields in retrieveBudget, and the page reads them through the getters and
 * setters. The constructor sets the month and year from today's date, so a page opened without
 * flash values shows the current month. Export title and search model are fixed here for all
 * subclasses.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Budget2;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;

import java.time.LocalDate;
import java.util.ArrayList;

public abstract class OccupationLevelEntryPerMonthForm extends GenericForm<Budget2> {

	public static final int FILTER_BY_DEPARTMENT = 1;
	public static final int FILTER_BY_CUSTOMER = 2;
    
	private ArrayList<Budget2> budgets;
	private int month;
	private int year;
	private long budgetUnitID;
	/**
	 * Filled by the subclass with twelve items whose values are the month numbers 1 to 12.
	 */
	private ArrayList<SelectItem> columns;
    private int prevPeriod;
    /**
     * Protected, unlike the other fields; the shown subclass still sets it through setCustomer.
     */
    protected Customer customer;
    private ArrayList<SelectItem> budgetUnitList;
    
    /**
     * Each subclass loads and stores the budgets here; it is called from postConstruct and may be
     * called again to refresh.
     */
    public abstract void retrieveBudget();
    
    public OccupationLevelEntryPerMonthForm() {
		// Month and year default to the current calendar month.
		month = LocalDate.now().getMonthValue();
		year = LocalDate.now().getYear();
	}

    public long getBudgetUnitID() {
		return budgetUnitID;
	}

	public void setBudgetUnitID(long budgetUnitID) {
		this.budgetUnitID = budgetUnitID;
	}

	public ArrayList<SelectItem> getBudgetUnitList() {
		return budgetUnitList;
	}

	public void setBudgetUnitList(ArrayList<SelectItem> budgetUnitList) {
		this.budgetUnitList = budgetUnitList;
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

	public ArrayList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<SelectItem> columns) {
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
		// The title is looked up through Utils.translate, so it follows the translation for that
		// key.
		return Utils.translate("prompt.occupationLevelMonth.title");
	}

}
