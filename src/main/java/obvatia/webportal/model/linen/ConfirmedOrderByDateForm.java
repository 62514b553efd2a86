/*
 * Adds fixed export names and a selection helper to the by-date list of WebOrder rows in
 * AbstractOrderByDateForm.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrder;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.Iterator;

@Named
@ViewScoped
public class ConfirmedOrderByDateForm extends AbstractOrderByDateForm {

    public String getExportFilename() {
        return "ConfirmedOrders";
    }

    public String getExportTitle() {
        return "ConfirmedOrders";
    }

    /**
     * Selects exactly the orders with status 1 and clears all others, then calls calculateEnabled
     * so derived state follows the new selection.
     */
    public void selectConfirmed() {
        Iterator<WebOrder> it = getWebOrders().iterator();

        while (it.hasNext()) {
            WebOrder wo = it.next();

            if (wo.getStatus() == 1) {
                wo.setSelected(true);
            } else {
                wo.setSelected(false);
            }
        }
        calculateEnabled();
    }
}
