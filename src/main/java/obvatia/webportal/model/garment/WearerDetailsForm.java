/*
 * Backs a wearer-details view with one wearer, the employment being shown, and the labels and
 * dates derived from them. loadUsesTypeStringAndDeliveryPoint reads the employment's supply
 * arrangement and sets both usesTypeString and deliveryPoint from it, so currentWearerEmployment
 * must be set before it runs. The date getters convert the wearer's SQL inactive date to LocalDate
 * and treat the ABS max date as "no quit date". The employment count drives the
 * multiple-employments flag.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;

@Named
@ViewScoped
public class WearerDetailsForm extends AbstractBean {

    private Wearer wearer;
    private WearerEmployment currentWearerEmployment;
    /**
     * Only written through setDeliveryPoint. The loader never clears it, so if no branch picks a
     * delivery point, the value from an earlier call stays.
     */
    private DeliveryPoint deliveryPoint;
    /**
     * Has no setter and is filled only by loadUsesTypeStringAndDeliveryPoint. It stays null until
     * that method has run.
     */
    private String usesTypeString;
    private boolean allowWebPortalReleaseLockerAtQuitWearer;
    private boolean webPortalReleaseLockerAtQuitWearer;

    @PostConstruct
    public void postConstruct(){
        // Runs once after the bean is created, for each of the three flash keys in turn.
        Utils.getToSetFlashAttribute("selectedObject");
        Utils.getToSetFlashAttribute("wearer");
        Utils.getToSetFlashAttribute("wearerEmployment_id");
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerEmployment getCurrentWearerEmployment() {
        return currentWearerEmployment;
    }

    public void setCurrentWearerEmployment(WearerEmployment currentWearerEmployment) {
        this.currentWearerEmployment = currentWearerEmployment;
    }

    public String getUsesTypeString() {
        return usesTypeString;
    }

    public boolean isAllowWebPortalReleaseLockerAtQuitWearer() {
        return allowWebPortalReleaseLockerAtQuitWearer;
    }

    public void setAllowWebPortalReleaseLockerAtQuitWearer(boolean allowWebPortalReleaseLockerAtQuitWearer) {
        this.allowWebPortalReleaseLockerAtQuitWearer = allowWebPortalReleaseLockerAtQuitWearer;
    }

    public boolean isWebPortalReleaseLockerAtQuitWearer() {
        return webPortalReleaseLockerAtQuitWearer;
    }

    public void setWebPortalReleaseLockerAtQuitWearer(boolean webPortalReleaseLockerAtQuitWearer) {
        this.webPortalReleaseLockerAtQuitWearer = webPortalReleaseLockerAtQuitWearer;
    }

    /**
     * Checks the arrangements in a fixed order and stops at the first that is present: external
     * locker, then locker, then garment dispenser, then a bare delivery point. A null
     * currentWearerEmployment throws NullPointerException.
     */
    public void loadUsesTypeStringAndDeliveryPoint(){

        if(currentWearerEmployment.getExternalLocker() != null){
            // The employment's own delivery point wins here. The locker's delivery point is used
            // only as a fallback. A delivery point with an ID of 0 or less counts as absent in
            // both places.
            if (currentWearerEmployment.getDeliveryPoint() != null && currentWearerEmployment.getDeliveryPoint().getID() > 0)
                setDeliveryPoint(currentWearerEmployment.getDeliveryPoint());
            else if(currentWearerEmployment.getLocker() != null && currentWearerEmployment.getLocker().getDeliveryPoint() != null && currentWearerEmployment.getLocker().getDeliveryPoint().getID() > 0)
                setDeliveryPoint(currentWearerEmployment.getLocker().getDeliveryPoint());

            usesTypeString = Utils.translate("promt.inventoryform.externalbanklockeruses");
        }
        else  if(currentWearerEmployment.getLocker() != null){
            if(currentWearerEmployment.getLocker().getDeliveryPoint() != null && currentWearerEmployment.getLocker().getDeliveryPoint().getID() > 0)
                setDeliveryPoint(currentWearerEmployment.getLocker().getDeliveryPoint());
            usesTypeString = Utils.translate("promt.inventoryform.banklockeruses");
        }
        else if(currentWearerEmployment.getGarmentDispenser() != null) {
            if(currentWearerEmployment.getGarmentDispenser().getDeliveryPoint() != null && currentWearerEmployment.getGarmentDispenser().getDeliveryPoint().getID() > 0)
                setDeliveryPoint(currentWearerEmployment.getGarmentDispenser().getDeliveryPoint());
            usesTypeString = Utils.translate("promt.inventoryform.garmentdispuses");
        }
        else if(currentWearerEmployment.getDeliveryPoint() != null){
            // Unlike the other branches, this one has no ID check, so any non-null delivery point
            // is taken.
            setDeliveryPoint(currentWearerEmployment.getDeliveryPoint());
            usesTypeString = Utils.translate("promt.inventoryform.delivpointuses");
        }
        else{
            // An employment with none of the four arrangements gets an empty label and leaves
            // deliveryPoint untouched.
            usesTypeString = "";
        }
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public void setDateInactive(LocalDate dateInactive){
        // Needs a non-null wearer and a non-null date, because Date.valueOf(null) throws
        // NullPointerException.
        wearer.setDateInactive(Date.valueOf(dateInactive));
    }

    public LocalDate getDateInactive(){
        // A stored ABS max date means no quit date. In that case, and when there is no wearer,
        // today is returned, so an edit field opens on the current date.
        if(wearer != null && ABSDateUtils.compareSQLDates(wearer.getDateInactive(), ABSDateUtils.getABSMaxDate()) != 0)
            return wearer.getDateInactive().toLocalDate();

        return LocalDate.now();
    }

    public LocalDate getDateInactiveForViewMode(){
        // Same test as getDateInactive, but returns null instead of today, so view mode shows an
        // empty date when no quit date is set.
        if(wearer != null && ABSDateUtils.compareSQLDates(wearer.getDateInactive(), ABSDateUtils.getABSMaxDate()) != 0)
            return wearer.getDateInactive().toLocalDate();

        return null;
    }

    public int getTotalNoOfEmployments(){
        // A missing wearer or a null employment list counts as one employment. For example, a
        // wearer with no list gives 1, so isWearerWithMultipleEmployments returns false.
        return (wearer != null && wearer.getWearerEmployments() != null ? wearer.getWearerEmployments().size() : 1);
    }

    public boolean isWearerWithMultipleEmployments(){
        return 1 < getTotalNoOfEmployments();
    }

    public LocalDate getMinQuitDate(){
        // The wearer's active date is the lower bound for a quit date. A wearer whose
        // getDateActive returns null makes toLocalDate throw.
        return (wearer != null ? wearer.getDateActive().toLocalDate() : null);
    }
}
