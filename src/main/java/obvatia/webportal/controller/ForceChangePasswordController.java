/*
 * View-scoped named controller for the forced password-change page, reusing
 * ChangePasswordController's actions and title unchanged.
 */
package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
@AbsMainPage(value = "/forcechangepassword")
public class ForceChangePasswordController extends ChangePasswordController {
}
