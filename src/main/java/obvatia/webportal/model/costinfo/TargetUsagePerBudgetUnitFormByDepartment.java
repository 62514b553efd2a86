/*
 * A view-scoped variant of the target-usage form that only overrides the export filename for the
 * department view.
 */
package obvatia.webportal.model.costinfo;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class TargetUsagePerBudgetUnitFormByDepartment extends TargetUsagePerBudgetUnitForm
{
	public TargetUsagePerBudgetUnitFormByDepartment()
	{
	}
	
	@Override
	public String getExportFilename()
	{
		return "TargetUsagePerBudgetUnitByDepartment";
	}
}
