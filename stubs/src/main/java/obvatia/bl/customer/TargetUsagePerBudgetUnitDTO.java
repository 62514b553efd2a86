// Stand-in for the application server's TargetUsagePerBudgetUnitDTO class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;

public class TargetUsagePerBudgetUnitDTO extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long budgetUnitId;
	private Department department;
	private Product product;
	private ProductSize sizeDefinition;
	private FinishingMethod finishingMethod;
	private Double targetUsage;
	private Date startDate;
	private Date endDate;
	private WEBUser webUser;

	public long getBudgetUnitId() {
		return budgetUnitId;
	}

	public void setBudgetUnitId(long budgetUnitId) {
		this.budgetUnitId = budgetUnitId;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ProductSize getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(ProductSize sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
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

	public WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(WEBUser webUser) {
		this.webUser = webUser;
	}

	private static final LocalDate MAX_DATE = LocalDate.of(9999, 12, 31);

	/** Dates are java.util.Date (what a date picker gives); the day in this machine's zone. */
	private static LocalDate day(Date date) {
		return date == null ? MAX_DATE : java.time.Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	@JsonIgnore
	public LocalDate getConvertedStartDateOrMaxDate() {
		return day(startDate);
	}

	@JsonIgnore
	public LocalDate getConvertedEndDateOrMaxDate() {
		return day(endDate);
	}
}
