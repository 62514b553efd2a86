/*
 * Backs a two-tab page that shows and edits target usage rows for a budget unit, one tab filtered
 * by department and the other by product, size and finishing method. Each tab keeps its filters
 * and rows in an injected form bean. The load methods empty that bean's row list and refill it
 * from the web portal manager only when every required selection is positive. Combo change
 * handlers clear the dependent selections before rebuilding the next combo. Saving checks date
 * order, then overlaps among the edited rows, then overlaps against rows reloaded from the server,
 * before it sends the update and reloads the tab.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitFormByDepartment;
import obvatia.webportal.model.costinfo.TargetUsagePerBudgetUnitFormByProduct;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Controller bean for the target usage per budget unit
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/targetUsagePerBudgetUnit")
public class TargetUsagePerBudgetUnitAction extends AbstractMenuItemController {

    /**
     * Tab positions, exposed through getTabViewByDepartment and getTabViewByProduct so the page
     * can compare them with tabIndex.
     */
    private final static int TAB_VIEW_BY_DEPARTMENT = 0;
    private final static int TAB_VIEW_BY_PRODUCT = 1;

    /**
     * Holds the department tab's selections, date range, languages and rows; getDesc also reads
     * its language for both tabs.
     */
    @Inject
    private TargetUsagePerBudgetUnitFormByDepartment targetUsagePerBudgetUnitFormByDepartment;

    /**
     * Holds the product tab's product, size, finishing method, budget unit, date range and rows,
     * plus the lists that feed its combos.
     */
    @Inject
    private TargetUsagePerBudgetUnitFormByProduct targetUsagePerBudgetUnitFormByProduct;

    /**
     * Set true by valueChanged, and set back to false by cancelAction or by a successful
     * saveActionByDepartment.
     */
    private boolean enabledSaveBtnByDepartment;

    /**
     * Follows the same rules as the department flag, but only saveActionByProduct clears it on
     * success.
     */
    private boolean enabledSaveBtnByProduct;

    /**
     * Selected tab position, written by the page through setTabIndex.
     */
    private int tabIndex;

    public TargetUsagePerBudgetUnitFormByDepartment getTargetUsagePerBudgetUnitFormByDepartment() {
        return targetUsagePerBudgetUnitFormByDepartment;
    }

    public void setTargetUsagePerBudgetUnitFormByDepartment(TargetUsagePerBudgetUnitFormByDepartment targetUsagePerBudgetUnitFormByDepartment) {
        this.targetUsagePerBudgetUnitFormByDepartment = targetUsagePerBudgetUnitFormByDepartment;
    }

    public TargetUsagePerBudgetUnitFormByProduct getTargetUsagePerBudgetUnitFormByProduct() {
        return targetUsagePerBudgetUnitFormByProduct;
    }

    public void setTargetUsagePerBudgetUnitFormByProduct(TargetUsagePerBudgetUnitFormByProduct targetUsagePerBudgetUnitFormByProduct) {
        this.targetUsagePerBudgetUnitFormByProduct = targetUsagePerBudgetUnitFormByProduct;
    }

    /**
     * Resets every product-side selection to 0 before reloading.
     * loadTargetUsagePerBudgetUnitByProducts requires product, size and finishing method to be
     * positive, so the product tab always ends up empty after a budget unit change. The department
     * form's selected department is not reset here, so that tab reloads rows only if its selection
     * is still positive.
     */
    public void changeBU() {
        targetUsagePerBudgetUnitFormByDepartment.setDepartmentList(null);
        targetUsagePerBudgetUnitFormByProduct.setProductList(null);
        targetUsagePerBudgetUnitFormByDepartment.initDepartmentCmb();
        targetUsagePerBudgetUnitFormByProduct.initProductCmb();
        targetUsagePerBudgetUnitFormByProduct.setSizeList(null);
        targetUsagePerBudgetUnitFormByProduct.setFinMethList(null);
        targetUsagePerBudgetUnitFormByProduct.setSelectedProductID(0l);
        targetUsagePerBudgetUnitFormByProduct.setSelectedDepartmentID(0l);
        targetUsagePerBudgetUnitFormByProduct.setSelectedSizeID(0l);
        targetUsagePerBudgetUnitFormByProduct.setSelectedFinMethID(0l);

        loadTargetUsagePerBudgetUnitByDepartment();
        loadTargetUsagePerBudgetUnitByProducts();
    }

    /**
     * A product ID of 0 means nothing is selected. In that case nothing changes, and the old size
     * and finishing-method lists stay in place.
     */
    public void changeProduct() {
        if (targetUsagePerBudgetUnitFormByProduct.getSelectedProductID() != 0l) {
            targetUsagePerBudgetUnitFormByProduct.setSizeList(null);
            targetUsagePerBudgetUnitFormByProduct.setFinMethList(null);
            targetUsagePerBudgetUnitFormByProduct.setSelectedSizeID(0l);
            targetUsagePerBudgetUnitFormByProduct.setSelectedFinMethID(0l);

            // Runs only after size and finishing method are cleared, so the new size combo never
            // pairs with a finishing method left over from the old product.
            targetUsagePerBudgetUnitFormByProduct.initSizeCmb();
        }
    }

    /**
     * Needs both a size and a product. Choosing a size while the product is 0 leaves the
     * finishing-method list unchanged.
     */
    public void changeSize() {
        if (targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID() != 0l && targetUsagePerBudgetUnitFormByProduct.getSelectedProductID() != 0l) {
            targetUsagePerBudgetUnitFormByProduct.setFinMethList(null);
            targetUsagePerBudgetUnitFormByProduct.setSelectedFinMethID(0l);

            targetUsagePerBudgetUnitFormByProduct.initFinMethCmb();
        }
    }

    public boolean isEnabledSaveBtnByDepartment() {
        return enabledSaveBtnByDepartment;
    }

    public void setEnabledSaveBtnByDepartment(boolean enabledSaveBtn) {
        this.enabledSaveBtnByDepartment = enabledSaveBtn;
    }

    /**
     * Enables both save buttons whichever tab raised the change.
     */
    public void valueChanged() {
        enabledSaveBtnByDepartment = true;
        enabledSaveBtnByProduct = true;
    }
    
    /**
     * Throws away unsaved edits by replacing both tabs' rows with fresh server data, then disables
     * both save buttons.
     */
    public void cancelAction() {
        loadTargetUsagePerBudgetUnitByDepartment();
        loadTargetUsagePerBudgetUnitByProducts();
        enabledSaveBtnByDepartment = false;
        enabledSaveBtnByProduct = false;
    }

    public boolean isEnabledSaveBtnByProduct() {
        return enabledSaveBtnByProduct;
    }

    public void setEnabledSaveBtnByProduct(boolean enabledSaveBtn) {
        this.enabledSaveBtnByProduct = enabledSaveBtn;
    }
    
    /**
     * Queries by department and budget unit, passing -1L in the product, size and finishing-method
     * positions. The product-tab load does the reverse and passes -1L in the department position.
     */
    public void loadTargetUsagePerBudgetUnitByDepartment() {
        try {
            // Reads the plant's SHOWLONGPRODUCTDESC setting on every load and passes it as the
            // last query argument. If this call throws, the old rows stay, because the reset on
            // the next line has not run yet.
            boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC") ;
            // The list is emptied before the query, so a skipped query or a failed server call
            // leaves an empty table instead of stale rows.
            targetUsagePerBudgetUnitFormByDepartment.setTargetUsagePerBudgetUnitByDepartment(new ArrayList<>());
            // A department or budget unit ID of 0 or less skips the query and leaves the tab
            // empty.
            if (targetUsagePerBudgetUnitFormByDepartment.getSelectedDepartmentID() > 0L
                    && targetUsagePerBudgetUnitFormByDepartment.getSelectedBudgetUnitID() > 0L) {
                targetUsagePerBudgetUnitFormByDepartment.setTargetUsagePerBudgetUnitByDepartment(ProxyAppServer.getInstance().getWebPortalMgr(null).getTargetUsagePerBudgetUnit(ABSDateUtils.fromLocalDateToLong(targetUsagePerBudgetUnitFormByDepartment.getSelectedStartDateByDepartment()), ABSDateUtils.fromLocalDateToLong(targetUsagePerBudgetUnitFormByDepartment.getSelectedEndDateByDepartment()), targetUsagePerBudgetUnitFormByDepartment.getSelectedDepartmentID(), targetUsagePerBudgetUnitFormByDepartment.getSelectedBudgetUnitID(), targetUsagePerBudgetUnitFormByDepartment.getLanguage().getID(), targetUsagePerBudgetUnitFormByDepartment.getPlantLanguage().getID(), -1L, -1L, -1L, Utils.getCurrentWebUser().getID(), Utils.getCurrentCustomer().getID(), showLong));
            }
        } catch (Exception t) {
            // Logs the error, then passes it to WEBUtilities.handleException with a label naming
            // the display action.
            logger.error("", t);
            WEBUtilities.handleException("Display target usage per budget unit", t, FacesContext.getCurrentInstance());
        }
    }
    
    public void loadTargetUsagePerBudgetUnitByProducts() {
        try {
            // Same setting read as the department load, with the same effect if it throws.
            boolean showLong = ProxyAppServer.getInstance().getBooleanSettingValue(Utils.getCurrentWebUser().getPlant(), "SHOWLONGPRODUCTDESC") ;
            targetUsagePerBudgetUnitFormByProduct.setTargetUsagePerBudgetUnitByProducts(new ArrayList<>());
            // All four selections must be positive. After changeBU or a product change resets them
            // to 0, the tab stays empty until each combo is chosen again.
            if (targetUsagePerBudgetUnitFormByProduct.getSelectedProductID() > 0L
                    && targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID() > 0l
                    && targetUsagePerBudgetUnitFormByProduct.getSelectedFinMethID() > 0l
                    && targetUsagePerBudgetUnitFormByProduct.getSelectedBudgetUnitID() > 0L) {
                targetUsagePerBudgetUnitFormByProduct.setTargetUsagePerBudgetUnitByProducts(ProxyAppServer.getInstance().getWebPortalMgr(null).getTargetUsagePerBudgetUnit(ABSDateUtils.fromLocalDateToLong(targetUsagePerBudgetUnitFormByProduct.getSelectedStartDateByProduct()), ABSDateUtils.fromLocalDateToLong(targetUsagePerBudgetUnitFormByProduct.getSelectedEndDateByProduct()), -1L, targetUsagePerBudgetUnitFormByProduct.getSelectedBudgetUnitID(), targetUsagePerBudgetUnitFormByProduct.getLanguage().getID(), targetUsagePerBudgetUnitFormByProduct.getPlantLanguage().getID(), targetUsagePerBudgetUnitFormByProduct.getSelectedProductID(), targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID(), targetUsagePerBudgetUnitFormByProduct.getSelectedFinMethID(), Utils.getCurrentWebUser().getID(), Utils.getCurrentCustomer().getID(), showLong));
            }
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Display target usage per budget unit", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Saves in this order: per-row date checks, overlap among the edited rows, overlap against
     * stored rows, filling open end dates, the server update, an optional warning, and a reload.
     * Any failing check adds a message and returns before the update.
     */
    public void saveActionByDepartment() {
        WEBUser webuser = Utils.getCurrentWebUser();
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
        java.util.List<TargetUsagePerBudgetUnitDTO> data = targetUsagePerBudgetUnitFormByDepartment.getTargetUsagePerBudgetUnitByDepartment();

        // With no rows there is nothing to save, so it returns without a message.
        if (data.isEmpty()) {
            return;
        }

        try {
            boolean showOutsideFilterRangeWarning = false;
            // The date checks and the setWebUser stamping run only when the tab has a start date.
            if (targetUsagePerBudgetUnitFormByDepartment.getSelectedStartDateByDepartment() != null) {
                for (TargetUsagePerBudgetUnitDTO tubu : data) {
                    // The first row whose end falls before its start aborts the save with a fatal
                    // message naming that row's product, size and finishing method. For example, a
                    // row starting on the 10th and ending on the 5th stops the save, and no row is
                    // sent.
                    if (tubu.getConvertedEndDateOrMaxDate().isBefore(tubu.getConvertedStartDateOrMaxDate())) {
                        String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgSelectedDateError", null, locale) + "\n" + getDesc(tubu.getProduct()) + " " + getDesc(tubu.getSizeDefinition()) + " " + getDesc(tubu.getFinishingMethod());
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, strMessage, null);
                        FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
                        return;
                    }

                    // Both comparisons use the filter's end date. With a filter ending on the
                    // 31st, a row ending on the 20th or starting on the 2nd of the next month sets
                    // the warning. Such a row is still saved.
                    if (tubu.getConvertedStartDateOrMaxDate().isAfter(targetUsagePerBudgetUnitFormByDepartment.getSelectedEndDateByDepartment())
                            || tubu.getConvertedEndDateOrMaxDate().isBefore(targetUsagePerBudgetUnitFormByDepartment.getSelectedEndDateByDepartment())) {
                        showOutsideFilterRangeWarning = true;
                    }

                    tubu.setWebUser(webuser);
                }
            }
            
            // Passing the same list twice catches overlaps between edited rows. Pairs with equal
            // IDs are skipped, so a row never matches itself.
            if(!validateOverlap(data, data, true)) return;

            //reload data to validate overlapping
            List<TargetUsagePerBudgetUnitDTO> dataFromDB = ProxyAppServer.getInstance().getWebPortalMgr(null).getTargetUsagePerBudgetUnit(ABSDateUtils.fromLocalDateToLong(targetUsagePerBudgetUnitFormByDepartment.getSelectedStartDateByDepartment()), -999L, targetUsagePerBudgetUnitFormByDepartment.getSelectedDepartmentID(), targetUsagePerBudgetUnitFormByDepartment.getSelectedBudgetUnitID(), webuser.getLanguage().getID(), webuser.getPlant().getLanguage().getID(), -1L, -1L, -1L);
            if(!validateOverlap(data, dataFromDB, true)) return;
            
            // validateOverlap fills missing end dates only on rows that matched another row's key.
            // This loop gives every remaining open-ended row the maximum date before the update.
            for (TargetUsagePerBudgetUnitDTO tubu : data) {
                tubu.setEndDate(tubu.getEndDate() != null ? tubu.getEndDate() : ABSDateUtils.getABSMaxDate());
            }
            
            ProxyAppServer.getInstance().getWebPortalMgr(null).updateTargetUsagesPerBudgetUnit(data);

            // The warning is built only after the update returns, so it appears only when the save
            // went through.
            if (showOutsideFilterRangeWarning) {
                String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter1", null, locale)
                        + " " + targetUsagePerBudgetUnitFormByDepartment.getSelectedEndDateByDepartment() + " "
                        + Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter2", null, locale);
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_WARN, strMessage, null);
                FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
            }

            // The reload applies the current filter again. Rows moved outside it disappear from
            // the table, which is what the warning above tells the user.
            loadTargetUsagePerBudgetUnitByDepartment();
            enabledSaveBtnByDepartment = false;
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Save target usage per budget unit form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Mirrors saveActionByDepartment. Because the product is fixed on this tab, its error messages
     * name the department instead of the product.
     */
    public void saveActionByProduct() {
        WEBUser webuser = Utils.getCurrentWebUser();
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
        java.util.List<TargetUsagePerBudgetUnitDTO> data = targetUsagePerBudgetUnitFormByProduct.getTargetUsagePerBudgetUnitByProducts();

        if (data.isEmpty()) {
            return;
        }

        try {
            boolean showOutsideFilterRangeWarning = false;
            if (targetUsagePerBudgetUnitFormByProduct.getSelectedStartDateByProduct() != null) {
                for (TargetUsagePerBudgetUnitDTO tubu : data) {
                    if (tubu.getConvertedEndDateOrMaxDate().isBefore(tubu.getConvertedStartDateOrMaxDate())) {
                        // Names the offending row's department number and description, then aborts
                        // before anything is sent.
                        String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgSelectedDateErrorByProduct", null, locale) + "\n" + tubu.getDepartment().getNumber() + " " + tubu.getDepartment().getDescription() + "\n";
                        FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, strMessage, null);
                        FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
                        return;
                    }

                    if (tubu.getConvertedStartDateOrMaxDate().isAfter(targetUsagePerBudgetUnitFormByProduct.getSelectedEndDateByProduct())
                            || tubu.getConvertedEndDateOrMaxDate().isBefore(targetUsagePerBudgetUnitFormByProduct.getSelectedEndDateByProduct())) {
                        showOutsideFilterRangeWarning = true;
                    }

                    tubu.setWebUser(webuser);
                }
            }
            
            if(!validateOverlap(data, data, false)) return;

            //reload data to validate overlap
            List<TargetUsagePerBudgetUnitDTO> dataFromDB = ProxyAppServer.getInstance().getWebPortalMgr(null).getTargetUsagePerBudgetUnit(ABSDateUtils.fromLocalDateToLong(targetUsagePerBudgetUnitFormByProduct.getSelectedStartDateByProduct()), -999L, -1L, targetUsagePerBudgetUnitFormByProduct.getSelectedBudgetUnitID(), targetUsagePerBudgetUnitFormByProduct.getLanguage().getID(), targetUsagePerBudgetUnitFormByProduct.getPlantLanguage().getID(), targetUsagePerBudgetUnitFormByProduct.getSelectedProductID(), targetUsagePerBudgetUnitFormByProduct.getSelectedSizeID(), targetUsagePerBudgetUnitFormByProduct.getSelectedFinMethID(), webuser.getID(), Utils.getCurrentCustomer().getID(), false);
            if(!validateOverlap(data, dataFromDB, false)) return;
            
            for (TargetUsagePerBudgetUnitDTO tubu : data) {
                tubu.setEndDate(tubu.getEndDate() != null ? tubu.getEndDate() : ABSDateUtils.getABSMaxDate());
            }
            
            ProxyAppServer.getInstance().getWebPortalMgr(null).updateTargetUsagesPerBudgetUnit(data);

            if (showOutsideFilterRangeWarning) {
                String strMessage = Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter1", null, locale)
                        + " " + targetUsagePerBudgetUnitFormByProduct.getSelectedEndDateByProduct() + " "
                        + Utils.getMessageResourceString(bundle, "tubu.msgRowsOutsideFilter2", null, locale);
                FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_WARN, strMessage, null);
                FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
            }

            loadTargetUsagePerBudgetUnitByProducts();
            enabledSaveBtnByProduct = false;
        } catch (Exception t) {
            logger.error("", t);
            WEBUtilities.handleException("Save target usage per budget unit form", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Compares every row of listAll1 with every row of listAll2 and returns false at the first
     * overlap, after adding one fatal message. A pair is tested only if the first row has a target
     * usage, the two IDs differ, and department, product, size and finishing method IDs all match.
     */
    public boolean validateOverlap(List<TargetUsagePerBudgetUnitDTO> listAll1, List<TargetUsagePerBudgetUnitDTO> listAll2, boolean byDep) {
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        String bundle = FacesContext.getCurrentInstance().getApplication().getMessageBundle();
        
        try {
            for (TargetUsagePerBudgetUnitDTO tubu1 : listAll1) {
                for (TargetUsagePerBudgetUnitDTO tubu2 : listAll2) {
                    if (tubu1.getTargetUsage() != null
                            && tubu1.getID() != tubu2.getID()
                            && tubu1.getDepartment().getID() == tubu2.getDepartment().getID()
                            && tubu1.getProduct().getID() == tubu2.getProduct().getID()
                            && tubu1.getSizeDefinition().getID() == tubu2.getSizeDefinition().getID()
                            && tubu1.getFinishingMethod().getID() == tubu2.getFinishingMethod().getID()) {
                        // Fills a missing end date with the maximum date on the DTO itself, so an
                        // open-ended row is compared as running indefinitely. The change remains
                        // on the row after the check.
                        if (tubu1.getEndDate() == null) {
                            tubu1.setEndDate(ABSDateUtils.getABSMaxDate());
                        }
                        if (tubu2.getEndDate() == null) {
                            tubu2.setEndDate(ABSDateUtils.getABSMaxDate());
                        }
                        // Time of day is stripped from all four dates, so the ranges are compared
                        // by calendar day. A true result from ABSDateUtils.doOverLapSQL rejects
                        // the save.
                        if (ABSDateUtils.doOverLapSQL(new java.sql.Date(ABSDateUtils.getDateWithoutTime(tubu1.getStartDate().getTime())), new java.sql.Date(ABSDateUtils.getDateWithoutTime(tubu1.getEndDate().getTime())), new java.sql.Date(ABSDateUtils.getDateWithoutTime(tubu2.getStartDate().getTime())), new java.sql.Date(ABSDateUtils.getDateWithoutTime(tubu2.getEndDate().getTime())))) {
                            String strMessage;

                            // The department tab fixes the department, so its message identifies
                            // the clashing row by product, size and finishing method. The product
                            // tab identifies it by department instead.
                            if (byDep) {
                                strMessage = Utils.getMessageResourceString(bundle, "tubu.msgOverlapping", null, locale)
                                        + "\n" + getDesc(tubu1.getProduct()) + " "
                                        + getDesc(tubu1.getSizeDefinition()) + " "
                                        + getDesc(tubu1.getFinishingMethod()) + "\n";
                            } else {
                                strMessage = Utils.getMessageResourceString(bundle, "tubu.msgOverlappingByProduct", null, locale)
                                        + "\n" + tubu1.getDepartment().getNumber() + " "
                                        + tubu1.getDepartment().getDescription() + "\n";
                            }
                            FacesMessage messages = new FacesMessage(FacesMessage.SEVERITY_FATAL, strMessage, null);
                            FacesContext.getCurrentInstance().addMessage("errorMessage", messages);
                            return false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, e.getMessage());
            return false;
        }
        
        return true;
    }

    /**
     * Passes the department number through ABSStringUtils.rightPadAndTrim with width 12 and a
     * space filler, then appends a space and the description.
     */
    public String getDepartmentFormattedLabel(Department dp) {
        return ABSStringUtils.rightPadAndTrim(String.valueOf(dp.getNumber()), 12, ' ') + " " + dp.getDescription();
    }
    
    /**
     * Returns null for a null object or when it has no description in the department form's
     * language. That language is used even for messages built on the product tab.
     */
    public String getDesc(PersistentObjectDesc po) {
        if (po == null) {
            return null;
        }
        DescriptionObject dobj = po.getDescription(targetUsagePerBudgetUnitFormByDepartment.getLanguage());
        return dobj == null ? null : dobj.getDescription();
    }
    
    /**
     * Compared by the page with the values of getTabViewByDepartment and getTabViewByProduct.
     */
    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
    
    public int getTabViewByDepartment() {
        return TAB_VIEW_BY_DEPARTMENT;
    }

    public int getTabViewByProduct() {
        return TAB_VIEW_BY_PRODUCT;
    }
}
