// Stand-in for the application server's TargetUsagePerBudgetUnit class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class TargetUsagePerBudgetUnit extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long budgetUnitId;
	private long departmentId;
	private long productId;
	private long sizeDefinitionId;
	private long finishingMethodId;
	private Double targetUsage;
	private Date startDate;
	private Date endDate;

	public long getBudgetUnitId() {
		return budgetUnitId;
	}

	public void setBudgetUnitId(long budgetUnitId) {
		this.budgetUnitId = budgetUnitId;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getSizeDefinitionId() {
		return sizeDefinitionId;
	}

	public void setSizeDefinitionId(long sizeDefinitionId) {
		this.sizeDefinitionId = sizeDefinitionId;
	}

	public long getFinishingMethodId() {
		return finishingMethodId;
	}

	public void setFinishingMethodId(long finishingMethodId) {
		this.finishingMethodId = finishingMethodId;
	}

	public Double getTargetUsage() {
		return targetUsage;
	}

	public void setTargetUsage(Double targetUsage) {
		this.targetUsage = targetUsage;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
