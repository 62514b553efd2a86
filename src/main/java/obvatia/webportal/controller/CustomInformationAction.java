/*
 * Request-scoped named controller for the custom information page, inheriting all behavior from
 * ShowDocumentsAction unchanged.
 */
package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;

@Named
@RequestScoped
@AbsMainPage(value = "/pages/customInformation")
public class CustomInformationAction extends ShowDocumentsAction {

}
