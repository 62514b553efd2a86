package obvatia.webportal.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Sort state of one data table column, kept in DataTableState and written to XML by JAXB
 * (public no-arg constructor, getter and setter per field).
 */
public class SortOrderMetaInf implements Serializable {

	/**
	 * The property the column sorts by.
	 */
	private String sortField;
	/**
	 * "ASCENDING" or "DESCENDING".
	 */
	private String sortOrder;
	/**
	 * Position of the column among the sorted columns, 0 for the primary sort.
	 */
	private int priority;

	/**
	 * JAXB needs this no-arg constructor to read the XML back.
	 */
	public SortOrderMetaInf() {
	}

	public SortOrderMetaInf(String sortField, String sortOrder, int priority) {
		this.sortField = sortField;
		this.sortOrder = sortOrder;
		this.priority = priority;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * All three fields count, so the same column at another priority or direction is not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SortOrderMetaInf))
			return false;
		SortOrderMetaInf other = (SortOrderMetaInf) o;
		return priority == other.priority && Objects.equals(sortField, other.sortField)
				&& Objects.equals(sortOrder, other.sortOrder);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals; keep the two in step.
		return Objects.hash(sortField, sortOrder, priority);
	}
}
