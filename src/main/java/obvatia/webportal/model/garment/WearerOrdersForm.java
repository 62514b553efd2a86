/*
 * Holds the orders list for one wearer on top of AbstractOrderForm and adds only a saved wearer.
 * initSearchModel is empty and getSearchModel returns null, so this form supplies no search
 * criteria. Each export and flash-page name is a fixed string.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WorkOrder;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class WearerOrdersForm extends AbstractOrderForm {
    @SaveProperty
    private Wearer wearer;

    @Override
    @PostConstruct
    public void postConstruct() {
        // The parent setup runs first, so the blank no-data label set next is the last value
        // written.
        super.postConstruct();
        setNoDataLabel("");
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "OrdersPerWearer";
    }

    @Override
    public String getExportTitle() {
        // Uses the same title key as WearerGarmentsForm, not one specific to orders.
        return Utils.translate("appmenu.garment.wearerGarments");
    }

    @Override
    public String getPageNameForFlashAttribute(){
        // The flash-attribute page name matches the export filename.
        return "OrdersPerWearer";
    }

    @Override
    public SearchCriteriaWebModel<WorkOrder> getSearchModel() {
        return null;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }


    @Override
    public boolean isNotSearchForGarments() {
        // notSearchForGarments is not declared in this class, so it is the inherited field these
        // overrides read and write.
        return notSearchForGarments;
    }

    @Override
    public void setNotSearchForGarments(boolean notSearchForGarments) {
        this.notSearchForGarments = notSearchForGarments;
    }
}
