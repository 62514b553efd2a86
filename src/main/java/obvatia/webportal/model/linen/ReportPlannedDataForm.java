/*
 * Holds the selections for the planned data report view. These are pick lists for product groups,
 * products, activities, customers, distribution and delivery points, cost centers, departments and
 * wearer functions, plus a date range, an output mode and a customer selection mode. Apart from
 * the customer pick list, it fills none of the pick lists itself; initCustomerSelection uses the
 * web user and the session customer list to decide whether several customers can be chosen.
 * Derived properties check the date range, keep print, CSV and XLS output exclusive, and let
 * product and product group selection lock each other. The static getIdListFromPickListModel turns
 * a pick list selection into persistent ids.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Activity;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Add the date and pickList features.
 */
@Named
@ViewScoped
public class ReportPlannedDataForm extends AbstractBean implements IReportPlannedData{

    /**
     * The product group and product pick lists also feed isProductSelectionEnabled and
     * isProductGroupSelectionEnabled.
     */
    private PickListModel<ProductGroup> productGroupPickListModel = new PickListModel<>();
	
    private PickListModel<DistributionPoint> distributionPointPickListModel = new PickListModel<>();
    
    private PickListModel<Activity> activityPickListModel = new PickListModel<>();
    
	private PickListModel<Customer> customerPickListModel = new PickListModel<>();

	private PickListModel<Product> productPickListModel = new PickListModel<>();
	    
	protected PickListModel<CostCenter> costCenterPickListModel = new PickListModel<>();

	protected PickListModel<Department> departmentPickListModel = new PickListModel<>();

	protected PickListModel<DeliveryPoint> deliveryPointPickListModel = new PickListModel<>();

	protected PickListModel<WearerFunction> functionPickListModel = new PickListModel<>();
	
	//customer selection
	private List<SelectItem> customerSelectionList = new ArrayList<>();
	
	/**
	 * Both dates start at today, which passes isDateSelectionNotOk as a one-day range; being
	 * transient, they are not written if the bean is serialized.
	 */
	private transient LocalDate minDate = LocalDate.now();

	private transient LocalDate maxDate = LocalDate.now();
	
	/**
	 * At most one of printReport, exportToCSV and exportToXLS is true, because each setter clears
	 * the other two when it sets its own flag to true; all three may be false.
	 */
	private boolean printReport;
	
	private boolean exportToCSV;
	
	private boolean exportToXLS;
	
	private long webUserLanguageId;
	
	@SaveProperty
	private int printOption;
	//customer selection
	@SaveProperty
	private int customerSelection;
	/**
	 * Starts true in the constructor, and initCustomerSelection then sets it from the web user and
	 * the session customer list.
	 */
	private boolean multipleCustomerSelectionVisible;
	
	private int webReportCustomerSelection;
	
	private String errorMessage;

	/**
	 * Constructor.
	 */
	public ReportPlannedDataForm() {
		printOption = 1;
		customerSelection = CURRENT_CUSTOMER;
		multipleCustomerSelectionVisible = true;
	}

	/**
	 * Initialize the customer selection properties
	 */
	public void initCustomerSelection(WEBUser webUser) {
		// Offering several customers needs both a positive setting on the web user and more than
		// one customer in the session list. With a single customer the flag turns false, and
		// neither the selection list nor the customer pick list is built.
		multipleCustomerSelectionVisible = webUser.getWebReportCustomerSelection() > 0;
		if (multipleCustomerSelectionVisible) {
			ArrayList customers = (ArrayList) Utils.getSessionAttribute("customers");
			
			multipleCustomerSelectionVisible = customers.size() > 1;
			
			if (multipleCustomerSelectionVisible) {
				initCustomerSelectionList();
				initCustomers(customers);
			}
		} 
	}
	
	/**
	 * Initialize the list of customer selection options.
	 */
	protected void initCustomerSelectionList() {
		// Replaces any earlier list, so repeated calls still leave exactly two choices.
		customerSelectionList = new ArrayList<SelectItem>();
		
		customerSelectionList.add(new SelectItem(CURRENT_CUSTOMER, Utils.translate("prompt.reportWearer.customerSelection.current")));
		customerSelectionList.add(new SelectItem(MULTIPLE_CUSTOMERS, Utils.translate("prompt.reportWearer.customerSelection.multiple")));
	}
	
	protected void initCustomers(ArrayList customers) {
		customerPickListModel.initialize(customers);
	}
	
	/**
	 * Gets a {@link List} of {@link Long} id's from the {@link PickListModel}
	 * depending if all items are selected.
	 * @param pickListModel The PickListModel.
	 * @param selectedData The {@link List} of selected items.
	 * @param data The {@link List} of available items.
	 * @return The list of ids.
	 */
	public static ArrayList<Long> getIdListFromPickListModel(PickListModel pickListModel, List<SelectItem> selectedData,
			List<AbsSelectItem> data) {

		// Selecting every item and selecting none both mean no restriction, so in either case the
		// ids of all items in data are returned. For example, with data ids 10, 20 and 30 and an
		// empty selection the result is [10, 20, 30]; with only the item for 20 selected it is
		// [20].
		boolean defaultParams = pickListModel.isAllItemsSelected();
		ArrayList<Long> listOfIds = new ArrayList();
		
		defaultParams = defaultParams || selectedData.isEmpty();
		if (defaultParams) {
			// add all ids of the entities in the list
			for (SelectItem si : data) {
				listOfIds.add(((AbsSelectItem)si).getPersistentObjectId());
			}
		} else {
			Iterator iter = selectedData.iterator();
			while (iter.hasNext()) {
				// Each selected value is turned into a string and matched against data; the result
				// is cast and unboxed, so the lookup must give a non-null Long for every selected
				// value.
				String code = String.valueOf(iter.next());
				long id = (Long) WEBUtilities.retreiveIdForAbsSelectItem(data, code);
				listOfIds.add(id);
			}
		}
		
		return listOfIds;
	}
	
	@Override
	public boolean isDateSelectionNotOk() {
		// Not ok when either date is missing, when the start lies after the end, or when the two
		// dates fall in different calendar years. For example, a range from December to the
		// following January is rejected, while a range whose start and end are the same day is
		// accepted.
		return getMinDate() == null || getMaxDate() == null || (getMinDate().isAfter(getMaxDate())  || getMinDate().getYear() != getMaxDate().getYear());
	}
	
	@Override
	public boolean isPrintReport() {
		return printReport;
	}
	
	@Override
	public void setPrintReport(boolean printReport) {
		if(printReport){
			// printing the report resets the exports
			this.exportToCSV = false;
			this.exportToXLS = false;
		}
		this.printReport = printReport;
	}
	
	@Override
	public boolean isExportToCSV() {
		return exportToCSV;
	}

	@Override
	public void setExportToCSV(boolean exportToCSV) {
		// Passing false clears only this flag and leaves the other two as they are.
		if(exportToCSV){
			this.printReport = false;
			this.exportToXLS = false;
		}
		this.exportToCSV = exportToCSV;
	}
	
	public PickListModel<DistributionPoint> getDistributionPointPickListModel() {
		return distributionPointPickListModel;
	}

	public void setDistributionPointPickListModel(PickListModel<DistributionPoint> distributionPointPickListModel) {
		this.distributionPointPickListModel = distributionPointPickListModel;
	}

	public PickListModel<ProductGroup> getProductGroupPickListModel() {
		return productGroupPickListModel;
	}

	public void setProductGroupPickListModel(PickListModel<ProductGroup> productGroupPickListModel) {
		this.productGroupPickListModel = productGroupPickListModel;
	}

	public PickListModel<Customer> getCustomerPickListModel() {
		return customerPickListModel;
	}

	public void setCustomerPickListModel(PickListModel<Customer> customerPickListModel) {
		this.customerPickListModel = customerPickListModel;
	}

	public PickListModel<Product> getProductPickListModel() {
		return productPickListModel;
	}

	public void setProductPickListModel(PickListModel<Product> productPickListModel) {
		this.productPickListModel = productPickListModel;
	}

	public PickListModel<CostCenter> getCostCenterPickListModel() {
		return costCenterPickListModel;
	}

	public void setCostCenterPickListModel(PickListModel<CostCenter> costCenterPickListModel) {
		this.costCenterPickListModel = costCenterPickListModel;
	}

	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}

	public void setDepartmentPickListModel(PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}

	public PickListModel<DeliveryPoint> getDeliveryPointPickListModel() {
		return deliveryPointPickListModel;
	}

	public void setDeliveryPointPickListModel(PickListModel<DeliveryPoint> deliveryPointPickListModel) {
		this.deliveryPointPickListModel = deliveryPointPickListModel;
	}

	public PickListModel<WearerFunction> getFunctionPickListModel() {
		return functionPickListModel;
	}

	public void setFunctionPickListModel(PickListModel<WearerFunction> functionPickListModel) {
		this.functionPickListModel = functionPickListModel;
	}

	public long getWebUserLanguageId() {
		return webUserLanguageId;
	}

	public void setWebUserLanguageId(long webUserLanguageId) {
		this.webUserLanguageId = webUserLanguageId;
	}

	public int getCustomerSelection() {
		return customerSelection;
	}

	public void setCustomerSelection(int customerSelection) {
		this.customerSelection = customerSelection;
	}
	
	public PickListModel<Activity> getActivityPickListModel() {
		return activityPickListModel;
	}

	public void setActivityPickListModel(PickListModel<Activity> activitiesPickListModel) {
		this.activityPickListModel = activitiesPickListModel;
	}

	/**
	 * @return the exportToXLS
	 */
	public boolean isExportToXLS() {
		return exportToXLS;
	}

	/**
	 * @param exportToXLS the exportToXLS to set
	 */
	public void setExportToXLS(boolean exportToXLS) {
		if(exportToXLS){
			this.printReport=false;
			this.exportToCSV=false;
		}
		this.exportToXLS = exportToXLS;
	}

	public LocalDate getMinDate() {
		return minDate;
	}

	public void setMinDate(LocalDate minDate) {
		this.minDate = minDate;
	}

	public LocalDate getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(LocalDate maxDate) {
		this.maxDate = maxDate;
	}

	public List<SelectItem> getCustomerSelectionList() {
		return customerSelectionList;
	}

	public void setCustomerSelectionList(List<SelectItem> customerSelectionList) {
		this.customerSelectionList = customerSelectionList;
	}

	public boolean isMultipleCustomerSelectionVisible() {
		return multipleCustomerSelectionVisible;
	}

	public void setMultipleCustomerSelectionVisible(boolean multipleCustomerSelectionVisible) {
		this.multipleCustomerSelectionVisible = multipleCustomerSelectionVisible;
	}
	
	public int getPrintOption() {
		return printOption;
	}

	public void setPrintOption(int printOption) {
		this.printOption = printOption;
	}
	
	public boolean isCustomerSelectionFieldVisible() {
		// The customer pick list is shown only when several customers are offered and the user has
		// chosen MULTIPLE_CUSTOMERS.
		return multipleCustomerSelectionVisible && customerSelection == IReportPlannedData.MULTIPLE_CUSTOMERS;
	}
	
	public int getWebReportCustomerSelection() {
		return webReportCustomerSelection;
	}

	public void setWebReportCustomerSelection(int webReportCustomerSelection) {
		this.webReportCustomerSelection = webReportCustomerSelection;
	}
	
	@Override
	public boolean isProductSelectionEnabled() {
		// Reads the product group pick list, not the product one: product selection stays enabled
		// while no groups are selected or all of them are, and is disabled only for a partial
		// group selection. For example, with two groups left in source and one in target it is
		// disabled.
		List<AbsSelectItem> selectedProducts = productGroupPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productGroupPickListModel.getDualListModel().getSource();
		return (selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty());
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	@Override
	public String getCurrentCustomerAsString() {
		// Joins the current customer's number and name with a single space.
		return String.valueOf(Utils.getCurrentCustomer().getNumber()) + " " + Utils.getCurrentCustomer().getName();
	}
	
	@Override
	public boolean isProductGroupSelectionEnabled() {
		// Mirror of isProductSelectionEnabled, checked against the product pick list, so a partial
		// product selection disables group selection.
		List<AbsSelectItem> selectedProducts = productPickListModel.getDualListModel().getTarget();
		List<AbsSelectItem> sourceProducts = productPickListModel.getDualListModel().getSource();
		return (selectedProducts == null || selectedProducts.isEmpty() || sourceProducts == null || sourceProducts.isEmpty());
	}

}
