/*
 * Lists the current customer's not-processed internet orders for the current web user and turns
 * their selection into button states. postConstruct loads the orders, preselects those with status
 * 2, sets the translated status text and computes the flags. Every selection method then changes
 * selected flags and calls calculateEnabled, which reads the whole list each time.
 * showCountsOrders prints a report for the selected orders only. Failures are passed to
 * WEBUtilities.handleException.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.controller.linen.RptOrderAction;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.component.UIInput;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ValueChangeEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.stream.Collectors;

@Named
@ViewScoped
public class ConfirmStockOrderForm extends GenericForm<InternetOrder> {

    private ArrayList<InternetOrder> internetOrders;
    private String reference;
    @SaveProperty
    private boolean sendEmail;
    private boolean markAllEnabled;
    private boolean markCountedEnabled;
    private boolean unmarkAllEnabled;
    private boolean btnSubmitEnabled;
    private boolean showCountsOrdersEnabled;

    @PostConstruct
    public void postConstruct() {
        try {
            // If this call or anything after it throws, the exception goes to handleException and
            // internetOrders is left null.
            ArrayList<InternetOrder> notProcessedOrders = ProxyAppServer.getInstance().getStockCountingMgr(null)
                    .getNotProcessedForCustomer(Utils.getCurrentCustomer().getID(), Utils.getCurrentWebUser().getID());

            // Status 2 orders start selected. The list has to be stored before calculateEnabled
            // runs, because that method reads it through getInternetOrders.
            notProcessedOrders.forEach(io -> io.setSelected(io.getStatus() == 2));
            setInternetOrders(notProcessedOrders);
            setStatusses(notProcessedOrders);
            calculateEnabled();
        } catch (Exception t) {
            WEBUtilities.handleException("No internet orders", t, FacesContext.getCurrentInstance());
        }
    }

    public void showCountsOrders() {
        // Copies only the selected orders into a new list. The stored list and the selection flags
        // stay as they are.
        ArrayList<InternetOrder> ordersToShow = getInternetOrders().stream().filter(InternetOrder::isSelected).collect(Collectors.toCollection(ArrayList::new));

        try {
            // The report is printed with today's date.
            RptOrderAction.printWebOrderReport(ordersToShow, true, true, Date.valueOf(LocalDate.now()), 2, true, true);
        } catch (Exception t) {
            WEBUtilities.handleException("Error printing counts/orders", t, FacesContext.getCurrentInstance());
        }
    }

    /**
     * Recomputes every button flag from the current list. Example with statuses 2, 2 and 3 where
     * the first two are selected: 2 are selected and none with status 3, mark-counted is false,
     * mark-all is true because 2 differs from 3, and submit is enabled unless the user is
     * read-only.
     */
    public void calculateEnabled() {
        long noOfSelected = getInternetOrders().stream().filter(InternetOrder::isSelected).count();
        // True when the selection differs in any row from exactly "the orders with status 2", so
        // it is false once selectCounted has been applied.
        boolean isMarkCountedEnabled = getInternetOrders().stream().filter(io -> (!io.isSelected() && io.getStatus() == 2) || (io.isSelected() && io.getStatus() != 2)).count() > 0;
        long noOfConfirmedSelected = getInternetOrders().stream().filter(io -> io.isSelected() && io.getStatus() == 3).count();

        setMarkCountedEnabled(isMarkCountedEnabled);
        setUnmarkAllEnabled(noOfSelected > 0);
        setShowCountsOrdersEnabled(noOfSelected > 0);
        setMarkAllEnabled(noOfSelected != getInternetOrders().size());
        // Submit needs at least one selected order, no selected order with status 3, and a user
        // who is not read-only.
        setBtnSubmitEnabled(noOfConfirmedSelected == 0 && noOfSelected > 0 && !Utils.getCurrentWebUser().isReadOnly());
    }

    public void setStatusses(ArrayList<InternetOrder> internetOrders) {
        for (InternetOrder io : internetOrders) {
            // Statuses 1 to 5 each map to a translation key. Any other status leaves the status
            // text unchanged.
            switch (io.getStatus()) {
                case 1:
                    io.setStatusText(Utils.translate("internetorder.status.notcounted"));
                    break;
                case 2:
                    io.setStatusText(Utils.translate("internetorder.status.counted"));
                    break;
                case 3:
                    io.setStatusText(Utils.translate("internetorder.status.confirmed"));
                    break;
                case 4:
                    io.setStatusText(Utils.translate("internetorder.status.packinginprogress"));
                    break;
                case 5:
                    io.setStatusText(Utils.translate("internetorder.status.packingcompleted"));
                    break;
            }
        }
    }

    public void selectAll() {
        getInternetOrders().forEach(io -> io.setSelected(true));
        calculateEnabled();
    }

    public void selectNone() {
        getInternetOrders().forEach(io -> io.setSelected(false));
        calculateEnabled();
    }

    public void selectCounted() {
        // Replaces the whole selection with the orders that have status 2.
        getInternetOrders().forEach(io -> io.setSelected(io.getStatus() == 2));
        calculateEnabled();
    }

    public void selectConfirmed() {
        // Replaces the whole selection with the orders that have status 3. With at least one
        // selected, this disables submit.
        getInternetOrders().forEach(io -> io.setSelected(io.getStatus() == 3));
        calculateEnabled();
    }

    public ArrayList<InternetOrder> getInternetOrders() {
        return internetOrders;
    }

    public void setInternetOrders(ArrayList<InternetOrder> internetOrders) {
        this.internetOrders = internetOrders;
    }

    public void setReferenceValueChanged(ValueChangeEvent ev) {
        // The value is copied straight into the bean. Clearing the local-value flag afterwards
        // makes the input render from the bean's reference rather than from a value kept on the
        // component.
        setReference((String) ev.getNewValue());
        ((UIInput) ev.getComponent()).setLocalValueSet(false);
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public boolean isMarkAllEnabled() {
        return markAllEnabled;
    }

    public void setMarkAllEnabled(boolean markAllEnabled) {
        this.markAllEnabled = markAllEnabled;
    }

    public boolean isMarkCountedEnabled() {
        return markCountedEnabled;
    }

    public void setMarkCountedEnabled(boolean markCountedEnabled) {
        this.markCountedEnabled = markCountedEnabled;
    }

    public boolean isUnmarkAllEnabled() {
        return unmarkAllEnabled;
    }

    public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
        this.unmarkAllEnabled = unmarkAllEnabled;
    }

    public boolean isBtnSubmitEnabled() {
        return btnSubmitEnabled;
    }

    public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
        this.btnSubmitEnabled = btnSubmitEnabled;
    }

    public boolean isShowCountsOrdersEnabled() {
        return showCountsOrdersEnabled;
    }

    public void setShowCountsOrdersEnabled(boolean showCountsOrdersEnabled) {
        this.showCountsOrdersEnabled = showCountsOrdersEnabled;
    }

    public void setSelectedState(InternetOrder io, boolean selected) {
        io.setSelected(selected);
        calculateEnabled();
    }

    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        // Uses the same export name and title as ConfirmOrderByDateForm.
        return "ConfirmOrders";
    }

    @Override
    public String getExportTitle() {
        return "ConfirmOrders";
    }
}
