/*
 * Backs the blank order form report page as a view-scoped bean. On creation it fills a department
 * pick list from the session and loads two day lists from the application server: every day with
 * its descriptions, and the days that count for the current customer. It turns the customer's days
 * into labelled choices, with labels from getDayDesc, and preselects one of them. It also builds
 * the three ordering method choices and turns page breaks per consumption point on. Day selection
 * is derived from sheetType and the page break option from showLevel.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.model.PickListModel;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Named
@ViewScoped
public class ReportBlankOrderForm extends AbstractBean implements IReportBlankOrderForm {

	@SaveProperty
	private int sheetType = SHEET_FOR_ONE_DAY;
	@SaveProperty
	private int orderingMethod = 1;
	@SaveProperty
	private int showLevel = 1;
	@SaveProperty
	private boolean pageBreakPerConsPoint = true;
	private Integer dayNumber;
	private boolean daySelectionDisabled;
	private List<SelectItem> days = new ArrayList();
	private List<SelectItem> orderingMethods = new ArrayList();
	/**
	 * Days that count for the current customer; they decide which entries appear in days.
	 */
	private ArrayList<Day> allDays = new ArrayList();
	/**
	 * Full day records that getDayDesc searches for labels; they are not offered as choices
	 * themselves.
	 */
	private ArrayList<Day> dbDays = new ArrayList();
	
	protected PickListModel<Department> departmentPickListModel  = new PickListModel();
	
	@PostConstruct
	public void postConstruct(){
		HttpSession session = Utils.getSession();
		Plant plant = (Plant) session.getAttribute("plant");
		try{
			//init deps
			ArrayList<Department> allDeps = (ArrayList<Department>) session.getAttribute("departments");
			if (allDeps==null){
				allDeps = new ArrayList();
			}
			initializeDepartmentPickListModel(allDeps);
			ArrayList<Day> dbDayList = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDaysFullInfo();
			if (dbDayList == null) dbDayList = new ArrayList();
			setDbDays(dbDayList);
			ArrayList<Day> allDayList = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllCountDaysForCustomer(Utils.getCurrentCustomer().getID());
			if (allDayList == null) allDayList = new ArrayList();
			setAllDays(allDayList);
			ArrayList<SelectItem> daysSel = new ArrayList();
			// dbDays must already be set here, since each label is looked up in it; a day with no
			// match there is labelled "-".
			Iterator<Day> iter = getAllDays().iterator();
			int dayNo = -1;
			while (iter.hasNext())
			{
				Day d = iter.next();
				// Keeps the first day number that is not negative, so for days 3, 5 and 7 dayNo
				// becomes 3.
				if (dayNo < 0) dayNo = d.getDayNumber();
				String dayDesc = this.getDayDesc(dbDays, d.getDayNumber(), Utils.getCurrentWebUser(), plant);
				
				daysSel.add(new SelectItem(d.getDayNumber(), dayDesc));
			}
			setDays(daysSel);
			// A first day numbered 0, or no days at all, falls back to day 1.
			if (dayNo > 0) setDayNumber(dayNo);
			else setDayNumber(1);
			setOrderingMethod(1);
			ArrayList<SelectItem> allMethods = new ArrayList();
			// Values 1 to 3 are the codes stored in orderingMethod, and 1 is the default set just
			// above.
			allMethods.add(new SelectItem(1, Utils.translate("report.BlankOrder.cmbOrderingMethodBoth")));
			allMethods.add(new SelectItem(2, Utils.translate("report.BlankOrder.cmbOrderingMethodOrder")));
			allMethods.add(new SelectItem(3, Utils.translate("report.BlankOrder.cmbOrderingMethodStock")));
			
			setOrderingMethods(allMethods);
			 //page break per consumption point by default
			setPageBreakPerConsPoint(true);
		}catch(Exception e){
			// A failed back-end call is shown. Lists that were not reached keep their current
			// contents, which are empty unless a setter ran first.
			WEBUtilities.handleException("Loading the days of the blank order report", e, FacesContext.getCurrentInstance());
		}
		
	}

	public void initializeDepartmentPickListModel(ArrayList<Department> depts) {
		departmentPickListModel.initialize(depts);
	}
	


	public ArrayList<Day> getAllDays() {
		return allDays;
	}


	public void setAllDays(ArrayList<Day> allDays) {
		this.allDays = allDays;
	}


	public ArrayList<Day> getDbDays() {
		return dbDays;
	}


	public void setDbDays(ArrayList<Day> dbDays) {
		this.dbDays = dbDays;
	}


	public PickListModel<Department> getDepartmentPickListModel() {
		return departmentPickListModel;
	}


	public void setDepartmentPickListModel(
			PickListModel<Department> departmentPickListModel) {
		this.departmentPickListModel = departmentPickListModel;
	}


	public int getShowLevel() {
		return showLevel;
	}
	
	/**
	 * Exposes the interface constant as a bean property so the page can compare sheetType with it.
	 */
	public int getSHEET_FOR_ONE_DAY(){
		return IReportBlankOrderForm.SHEET_FOR_ONE_DAY;
	}
	
	public int getSHEET_FOR_ONE_WEEK(){
		return IReportBlankOrderForm.SHEET_FOR_ONE_WEEK;
	}


	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}


	public int getSheetType() {
		return sheetType;
	}


	public void setSheetType(int sheetType) {
		this.sheetType = sheetType;
	}


	public Integer getDayNumber() {
		return dayNumber;
	}


	public void setDayNumber(Integer dayNumber) {
		this.dayNumber = dayNumber;
	}


	public boolean isDaySelectionDisabled() {
		// Computed from sheetType on each call, so the day list is disabled for any sheet type
		// other than one day.
		return this.sheetType != SHEET_FOR_ONE_DAY;
	}


	public int getOrderingMethod() {
		return orderingMethod;
	}


	public void setOrderingMethod(int orderingMethod) {
		this.orderingMethod = orderingMethod;
	}


	public List<SelectItem> getOrderingMethods() {
		return orderingMethods;
	}


	public void setOrderingMethods(List<SelectItem> orderingMethods) {
		this.orderingMethods = orderingMethods;
	}


	public List<SelectItem> getDays() {
		return days;
	}


	public void setDays(List<SelectItem> days) {
		this.days = days;
	}


	public boolean isPageBreakPerConsPoint() {
		return pageBreakPerConsPoint;
	}


	public void setPageBreakPerConsPoint(boolean pageBreakPerConsPoint) {
		this.pageBreakPerConsPoint = pageBreakPerConsPoint;
	}
	
	public boolean isPageBreakPerConsPointEnabled(){
		// Page breaks per consumption point can only be chosen at show level 1.
		return showLevel == 1;
	}
	

	/**
	 * Finds the first day in dayList whose number equals dayNr and labels it in this order of
	 * preference: the description in the web user's language, then the description in the plant's
	 * language, then the code in the plant's language. Returns "-" when no day matches, for
	 * example when dayList is empty.
	 */
	public String getDayDesc(ArrayList<Day> dayList, int dayNr, WEBUser webUser, Plant plant){
		Iterator<Day> it = dayList.iterator();
		boolean found = false;
		while (it.hasNext() && !found){
			Day day = it.next();
			if (day.getDayNumber() ==  dayNr) {
				found = true;
				if (day.getDescription(webUser.getLanguage()) == null){
					if (day.getDescription(plant.getLanguage()) == null){
						return String.valueOf(day.getCode(plant.getLanguage()).getDescription());
					} else 
						return String.valueOf(day.getDescription(plant.getLanguage()).getDescription());
				} else {
					return String.valueOf(day.getDescription(webUser.getLanguage()).getDescription());
				}
			}
		}
		return "-";
	}
}
