package obvatia.webportal.model.search;

import obvatia.webportal.model.PickListModel;

import jakarta.faces.model.SelectItem;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The search criteria of a list page: what to search for, the operator (searchType), the value or
 * date, and optional filters. SaveValuesInterceptor stores its parts per web user.
 */
public class SearchCriteriaWebModel<T> implements Serializable {

	private int searchFor;
	private int searchType;
	private int filterType;
	private int filterOn;
	private String value;
	private LocalDate searchDate;
	private LocalDate searchFilterDate;
	private PickListModel<T> filterPickListModel;

	private ArrayList<SearchSelectItem> searchForList = new ArrayList<>();
	/**
	 * Operator lists by the operators key of the search for options.
	 */
	private HashMap<Integer, ArrayList<SelectItem>> operators = new HashMap<>();
	private ArrayList<SelectItem> currentOperators = new ArrayList<>();

	/**
	 * Takes the operator list of the current searchFor option (empty when the option or its key is
	 * unknown); a searchType that is not in that list becomes its first operator.
	 */
	public void updateCurrentOperators() {
		// Reset first, so an unmatched searchFor leaves an empty list.
		currentOperators = new ArrayList<>();
		for (SearchSelectItem item : searchForList) {
			// Options whose key has no list are skipped, and a later option with the same value
			// can still match.
			if (Integer.valueOf(searchFor).equals(item.getValue()) && operators.get(item.getOperatorsKey()) != null) {
				// The list held in the map itself, not a copy.
				currentOperators = operators.get(item.getOperatorsKey());
				break;
			}
		}
		// The current searchType is kept when its value is in the new list.
		boolean known = currentOperators.stream().anyMatch(si -> Integer.valueOf(searchType).equals(si.getValue()));
		// Example: list [2, 5] and searchType 7 give 2. An empty list leaves searchType as it was.
		if (!known && !currentOperators.isEmpty() && currentOperators.get(0).getValue() instanceof Integer) {
			searchType = (Integer) currentOperators.get(0).getValue();
		}
	}

	public int getSearchFor() {
		return searchFor;
	}

	public void setSearchFor(int searchFor) {
		// Does not refresh the operators; call updateCurrentOperators after changing searchFor.
		this.searchFor = searchFor;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public int getFilterOn() {
		return filterOn;
	}

	public void setFilterOn(int filterOn) {
		this.filterOn = filterOn;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public LocalDate getSearchDate() {
		return searchDate;
	}

	public void setSearchDate(LocalDate searchDate) {
		this.searchDate = searchDate;
	}

	public LocalDate getSearchFilterDate() {
		return searchFilterDate;
	}

	public void setSearchFilterDate(LocalDate searchFilterDate) {
		this.searchFilterDate = searchFilterDate;
	}

	public PickListModel<T> getFilterPickListModel() {
		return filterPickListModel;
	}

	public void setFilterPickListModel(PickListModel<T> filterPickListModel) {
		this.filterPickListModel = filterPickListModel;
	}

	public ArrayList<SearchSelectItem> getSearchForList() {
		return searchForList;
	}

	public void setSearchForList(ArrayList<SearchSelectItem> searchForList) {
		this.searchForList = searchForList;
	}

	public HashMap<Integer, ArrayList<SelectItem>> getOperators() {
		return operators;
	}

	public void setOperators(HashMap<Integer, ArrayList<SelectItem>> operators) {
		this.operators = operators;
	}

	/**
	 * No setter; only updateCurrentOperators changes it.
	 */
	public ArrayList<SelectItem> getCurrentOperators() {
		return currentOperators;
	}
}
