/*
 * Adds selection helpers and a saved send-email flag to the by-date list of WebOrder rows in
 * AbstractOrderByDateForm. Each helper changes the selected flag of the orders and then calls
 * calculateEnabled, so any derived state is recomputed after every change.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;
import obvatia.webportal.annotations.SaveProperty;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class ConfirmOrderByDateForm extends AbstractOrderByDateForm {

    @SaveProperty
    private boolean sendEmail;

    public void selectAll() {
        // Selects every order regardless of status.
        getWebOrders().forEach(wo -> wo.setSelected(true));
        calculateEnabled();
    }

    public void selectAllInProgress() {
        // Selects exactly the orders with status 0 or 5 and clears the flag on all others, so
        // earlier selections are replaced rather than added to.
        getWebOrders().forEach(wo -> wo.setSelected(wo.getStatus() == 0 || wo.getStatus() == 5));
        calculateEnabled();
    }

    public void setSelectedState(WebOrder wo, boolean selected) {
        // Any single-row toggle must go through this method so calculateEnabled runs afterwards.
        wo.setSelected(selected);
        calculateEnabled();
    }

    @Override
    public String getExportFilename() {
        return "ConfirmOrders";
    }

    @Override
    public String getExportTitle() {
        return "ConfirmOrders";
    }

    @Override
    public boolean isSendEmail() {
        return sendEmail;
    }

    @Override
    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

}
