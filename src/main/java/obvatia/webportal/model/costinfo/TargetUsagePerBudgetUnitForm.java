/*
 * A view-scoped JSF bean that backs a target-usage-per-budget-unit page. It holds option lists and
 * the current selection for budget unit, department, product, size and finishing method, plus
 * separate date ranges and result lists for the department view and the product view.
 * postConstruct reads the current web user's languages, sets every date to today, fills the
 * budget-unit, department and product lists, and then zeroes the department, product, size and
 * finishing-method selections. The size and finishing-method lists are left unset until
 * initSizeCmb and initFinMethCmb run. Those two repeat the product query, narrowed by the selected
 * product and then also by the selected size, so the selections must be set before they are
 * called.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.BudgetUnit;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class TargetUsagePerBudgetUnitForm extends GenericForm<TargetUsagePerBudgetUnit>
{
	/**
	 * The languages of the web user who opened this view, and of that user's plant.
	 */
	private Language language;
	private Language plantLanguage;
	
	/**
	 * Filled by initCustomerBudgetCmb with the current customer's budget units. It stays null if
	 * that call fails before the setter runs.
	 */
	private ArrayList<BudgetUnit> budgetUnitList;
	/**
	 * Taken from the session attribute "departments" and not from the backend. It is replaced with
	 * an empty list when that attribute is absent.
	 */
	private ArrayList<Department> departmentList;
	
	/**
	 * All three lists come from the same getProductsSizesFinishingMethodsFromSDL call and differ
	 * only in the product and size arguments passed.
	 */
	private ArrayList<PersistentObjectDesc> productList;
	private ArrayList<PersistentObjectDesc> sizeList;
	private ArrayList<PersistentObjectDesc> finMethList;
	
	/**
	 * Budget-unit selection defaults to the first loaded unit. The other four selections start at
	 * 0 from postConstruct.
	 */
	private long selectedBudgetUnitID;
	private long selectedDepartmentID;
	private long selectedProductID;
	private long selectedSizeID;
	private long selectedFinMethID;
	
	/**
	 * Because these are transient, Java serialization skips the dates, and they come back null if
	 * the view state is deserialized.
	 */
	private transient LocalDate selectedStartDateByDepartment;
	private transient LocalDate selectedEndDateByDepartment;
	
	/**
	 * The product start date is the reference date converted and passed to every product, size and
	 * finishing-method query.
	 */
	private transient LocalDate selectedStartDateByProduct;
	private transient LocalDate selectedEndDateByProduct;

	/**
	 * Both result lists start empty in postConstruct, and only their setters replace them.
	 */
	private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByDepartment;
	private List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts;

	/**
	 * The dates are set before initProductCmb runs because that method converts the product start
	 * date for its query. The user and plant lookups here sit outside any try block, so a failure
	 * in them escapes postConstruct.
	 */
	@PostConstruct
	public void postConstruct()
	{
		WEBUser webUser = Utils.getCurrentWebUser();
		setLanguage(webUser.getLanguage());
		setPlantLanguage(webUser.getPlant().getLanguage());
		targetUsagePerBudgetUnitByDepartment = new ArrayList<>();
		targetUsagePerBudgetUnitByProducts = new ArrayList<>();
		selectedStartDateByDepartment = LocalDate.now();
		selectedEndDateByDepartment = LocalDate.now();
		selectedStartDateByProduct = LocalDate.now();
		selectedEndDateByProduct = LocalDate.now();
		initCustomerBudgetCmb();
		initDepartmentCmb();
		initProductCmb();
		// The budget-unit selection is not reset here, so the first unit picked by
		// initCustomerBudgetCmb is kept.
		selectedDepartmentID = 0L;
		selectedProductID = 0L;
		selectedSizeID = 0;
		selectedFinMethID = 0;
	}

	/**
	 * Loads the current customer's budget units and preselects the first one. When the list is
	 * null or empty, selectedBudgetUnitID keeps its previous value, which is 0 at construction.
	 */
	public void initCustomerBudgetCmb()
	{
		try
		{
			SelectionCriteria sc = new SelectionCriteria();
			// A single condition, equality on CBU.CUSTOMER_ID with the current customer's ID,
			// joined with AND.
			sc.addCondition("CBU.CUSTOMER_ID", SelectionCriteria.EQUAL, Utils.getCurrentCustomer().getID(), SelectionCriteria.AND);
			setBudgetUnitList(ProxyAppServer.getInstance().getGarmentMgr(null).getAllBudgetUnitsForCombo(sc));
			
			if (budgetUnitList != null && !budgetUnitList.isEmpty())
			{
				selectedBudgetUnitID = budgetUnitList.get(0).getID();
			}
		}
		catch (Throwable t)
		{
			// Any Throwable, including one from the customer lookup, is reported through
			// handleException and not rethrown, so the view still builds.
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The cast is unchecked: only the ArrayList type is verified at runtime. A session value of
	 * another class raises ClassCastException, which the catch below reports.
	 */
	public void initDepartmentCmb()
	{
		try
		{
			setDepartmentList((ArrayList<Department>) Utils.getSessionAttribute("departments"));
			if (getDepartmentList() == null)
			{
				setDepartmentList(new ArrayList<Department>());
			}
		}
		catch (Throwable t)
		{
			WEBUtilities.handleException("Retrieve budget", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * The SHOWLONGPRODUCTDESC setting is read before the try, so an exception from that lookup
	 * reaches the caller instead of handleException.
	 */
	public void initProductCmb()
	{
		boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(
				Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC");
		try
		{
			// Passes -1 for the product and size arguments, where initSizeCmb and initFinMethCmb
			// pass the selected IDs.
			ArrayList<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromLocalDateToLong(getSelectedStartDateByProduct()), Utils.getCurrentCustomer().getID(),
							-1, -1, Utils.getWebLanguagesDTO(), showLong);
			// A null result becomes an empty list, so the page always gets a non-null product list
			// after a successful call.
			if (list == null)
			{
				list = new ArrayList<PersistentObjectDesc>();
			}
			setProductList(list);
		}
		catch (Throwable t)
		{
			WEBUtilities.handleException("Retrieve products", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Same query as initProductCmb with the selected product ID in place of the first -1. Right
	 * after postConstruct that ID is 0, so call this once a product has been chosen.
	 */
	public void initSizeCmb()
	{
		boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(
				Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC");
		try
		{
			ArrayList<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromLocalDateToLong(getSelectedStartDateByProduct()), Utils.getCurrentCustomer().getID(),
							getSelectedProductID(), -1, Utils.getWebLanguagesDTO(), showLong);
			// A null result becomes an empty list, matching the product loader.
			if (list == null)
			{
				list = new ArrayList<PersistentObjectDesc>();
			}
			setSizeList(list);
		}
		catch (Throwable t)
		{
			WEBUtilities.handleException("Retrieve size definition", t, FacesContext.getCurrentInstance());
		}
	}
	
	/**
	 * Same query again, now with both the selected product and the selected size filled in. It
	 * depends on both selections being set first.
	 */
	public void initFinMethCmb()
	{
		boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(
				Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC");
		try
		{
			ArrayList<PersistentObjectDesc> list = ProxyAppServer.getInstance().getCustomerMgr(null)
					.getProductsSizesFinishingMethodsFromSDL(ABSDateUtils.fromLocalDateToLong(getSelectedStartDateByProduct()), Utils.getCurrentCustomer().getID(),
							getSelectedProductID(), getSelectedSizeID(), Utils.getWebLanguagesDTO(), showLong);
			if (list == null)
			{
				list = new ArrayList<PersistentObjectDesc>();
			}
			setFinMethList(list);
		}
		catch (Throwable t)
		{
			WEBUtilities.handleException("Retrieve finishing methods", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * The subclasses for the department and product views override this name.
	 */
	@Override
	public String getExportFilename()
	{
		return "TargetUsagePerBudgetUnit";
	}

	/**
	 * Left empty, so this form builds no search criteria model.
	 */
	@Override
	public void initSearchModel()
	{
	}
	
	@Override
	public String getExportTitle()
	{
		// Unlike the export filename, the title is looked up through the "tubu.title" translation
		// key.
		return Utils.translate("tubu.title");
	}
	
	public ArrayList<BudgetUnit> getBudgetUnitList()
	{
		return budgetUnitList;
	}

	public void setBudgetUnitList(ArrayList<BudgetUnit> budgetUnitList)
	{
		this.budgetUnitList = budgetUnitList;
	}

	public long getSelectedBudgetUnitID()
	{
		return selectedBudgetUnitID;
	}

	public void setSelectedBudgetUnitID(long selectedBudgetUnitID)
	{
		this.selectedBudgetUnitID = selectedBudgetUnitID;
	}

	public Language getLanguage()
	{
		return language;
	}

	public void setLanguage(Language language)
	{
		this.language = language;
	}

	public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByDepartment()
	{
		return targetUsagePerBudgetUnitByDepartment;
	}

	public void setTargetUsagePerBudgetUnitByDepartment(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnit)
	{
		this.targetUsagePerBudgetUnitByDepartment = targetUsagePerBudgetUnit;
	}

	public long getSelectedDepartmentID()
	{
		return selectedDepartmentID;
	}

	public void setSelectedDepartmentID(long selectedDepartmentID)
	{
		this.selectedDepartmentID = selectedDepartmentID;
	}

	public long getSelectedProductID()
	{
		return selectedProductID;
	}

	public void setSelectedProductID(long selectedProductID)
	{
		this.selectedProductID = selectedProductID;
	}

	public long getSelectedSizeID()
	{
		return selectedSizeID;
	}

	public void setSelectedSizeID(long selectedSizeID)
	{
		this.selectedSizeID = selectedSizeID;
	}

	public ArrayList<PersistentObjectDesc> getProductList()
	{
		return productList;
	}

	public void setProductList(ArrayList<PersistentObjectDesc> productList)
	{
		this.productList = productList;
	}

	public ArrayList<PersistentObjectDesc> getSizeList()
	{
		return sizeList;
	}

	public void setSizeList(ArrayList<PersistentObjectDesc> sizeList)
	{
		this.sizeList = sizeList;
	}

	public ArrayList<Department> getDepartmentList()
	{
		return departmentList;
	}

	public void setDepartmentList(ArrayList<Department> departmentList)
	{
		this.departmentList = departmentList;
	}

	public LocalDate getSelectedStartDateByDepartment()
	{
		return selectedStartDateByDepartment;
	}

	public void setSelectedStartDateByDepartment(LocalDate selectedStartDate)
	{
		this.selectedStartDateByDepartment = selectedStartDate;
	}

	public LocalDate getSelectedEndDateByDepartment()
	{
		return selectedEndDateByDepartment;
	}

	public void setSelectedEndDateByDepartment(LocalDate selectedEndDate)
	{
		this.selectedEndDateByDepartment = selectedEndDate;
	}

	public Language getPlantLanguage()
	{
		return plantLanguage;
	}

	public void setPlantLanguage(Language plantLanguage)
	{
		this.plantLanguage = plantLanguage;
	}

	public ArrayList<PersistentObjectDesc> getFinMethList()
	{
		return finMethList;
	}

	public void setFinMethList(ArrayList<PersistentObjectDesc> finMethList)
	{
		this.finMethList = finMethList;
	}

	public long getSelectedFinMethID()
	{
		return selectedFinMethID;
	}

	public void setSelectedFinMethID(long selectedFinMethID)
	{
		this.selectedFinMethID = selectedFinMethID;
	}

	/**
	 * Read by all three product loaders as the reference date.
	 */
	public LocalDate getSelectedStartDateByProduct()
	{
		return selectedStartDateByProduct;
	}

	public void setSelectedStartDateByProduct(LocalDate selectedStartDateByProduct)
	{
		this.selectedStartDateByProduct = selectedStartDateByProduct;
	}

	public LocalDate getSelectedEndDateByProduct()
	{
		return selectedEndDateByProduct;
	}

	public void setSelectedEndDateByProduct(LocalDate selectedEndDateByProduct)
	{
		this.selectedEndDateByProduct = selectedEndDateByProduct;
	}

	/**
	 * The product-view counterpart of the department result list.
	 */
	public List<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnitByProducts()
	{
		return targetUsagePerBudgetUnitByProducts;
	}

	public void setTargetUsagePerBudgetUnitByProducts(List<TargetUsagePerBudgetUnitDTO> targetUsagePerBudgetUnitByProducts)
	{
		this.targetUsagePerBudgetUnitByProducts = targetUsagePerBudgetUnitByProducts;
	}
}
