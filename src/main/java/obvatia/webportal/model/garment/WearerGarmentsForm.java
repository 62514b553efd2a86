/*
 * Holds the garment list for one wearer as a GenericForm of UniqueItemWeb rows, with export names
 * for that list. initSearchModel is empty, so this form builds no search model of its own. The
 * wearer and the no-search flag carry @SaveProperty. The garment list does not, and it starts
 * empty.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.garment.Wearer;
import obvatia.dto.scan.UniqueItemWeb;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class WearerGarmentsForm extends GenericForm<UniqueItemWeb> {

    private List<UniqueItemWeb> garments;
    @SaveProperty
    private Wearer wearer;
    @SaveProperty
    private boolean isNotSearchForGarments;

    @PostConstruct
    public void postConstruct() {
        // Starts as an empty list so getGarments never returns null before setGarments is called.
        garments = new ArrayList<>();
        setNoDataLabel("");
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "GarmentsPerWearer";
    }

    @Override
    public String getExportTitle() {
        // Title text comes from the translation key, so it follows the user's language.
        // WearerOrdersForm uses the same key.
        return Utils.translate("appmenu.garment.wearerGarments");
    }

    public List<UniqueItemWeb> getGarments() {
        return garments;
    }

    public void setGarments(List<UniqueItemWeb> garments) {
        this.garments = garments;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public boolean isNotSearchForGarments() {
        return isNotSearchForGarments;
    }

    /**
     * The accessor names drop the field's "is" prefix, so the bean property is called
     * notSearchForGarments.
     */
    public void setNotSearchForGarments(boolean isNotSearchForGarments) {
        this.isNotSearchForGarments = isNotSearchForGarments;
    }

}
