/*
 * Declares a named, view-scoped menu controller with no members, configured only by its scope and
 * AbsMainPage path.
 */
package obvatia.webportal.controller.garment;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchGarment")
public class ReportWorkorderAction extends AbstractMenuItemController {
}
