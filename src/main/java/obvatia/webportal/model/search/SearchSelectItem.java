package obvatia.webportal.model.search;

import jakarta.faces.model.SelectItem;

/**
 * A "search for" option: value, label and the key of its operator list in
 * SearchCriteriaWebModel.getOperators().
 */
public class SearchSelectItem extends SelectItem {

	/**
	 * Key into SearchCriteriaWebModel.getOperators().
	 */
	private int operatorsKey;

	public SearchSelectItem(int value, String label, int operatorsKey) {
		// The int is boxed to an Integer, which updateCurrentOperators compares with equals.
		super(value, label);
		this.operatorsKey = operatorsKey;
	}

	public int getOperatorsKey() {
		return operatorsKey;
	}

	public void setOperatorsKey(int operatorsKey) {
		this.operatorsKey = operatorsKey;
	}
}
