// Stand-in for the application server's Budget2 (occupation level per month or period) class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

public class Budget2 extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long customerId;
	private Department department;
	private long budgetUnitId;
	private int year;
	private ArrayList<Double> values = new ArrayList<>();

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public long getBudgetUnitId() {
		return budgetUnitId;
	}

	public void setBudgetUnitId(long budgetUnitId) {
		this.budgetUnitId = budgetUnitId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ArrayList<Double> getValues() {
		return values;
	}

	public void setValues(ArrayList<Double> values) {
		this.values = values;
	}
}
