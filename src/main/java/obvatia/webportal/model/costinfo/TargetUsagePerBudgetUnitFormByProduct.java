/*
 * A view-scoped variant of the target-usage form that only overrides the export filename for the
 * product view.
 */
package obvatia.webportal.model.costinfo;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class TargetUsagePerBudgetUnitFormByProduct extends TargetUsagePerBudgetUnitForm
{
	public TargetUsagePerBudgetUnitFormByProduct()
	{
	}
	
	@Override
	public String getExportFilename()
	{
		return "TargetUsagePerBudgetUnitByProduct";
	}
}
