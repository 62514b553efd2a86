/*
 * View-scoped holder of the old, new and retyped password typed on the change password pages; it
 * only stores and returns the three values and checks none of them.
 */
package obvatia.webportal.model;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;

/**
 * Fields of the change password pages (also the forced change after login).
 */
@Named
@ViewScoped
public class ChangePasswordBean implements Serializable {

	private String oldPassword;
	private String newPassword;
	private String retypePassword;

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getRetypePassword() {
		return retypePassword;
	}

	public void setRetypePassword(String retypePassword) {
		this.retypePassword = retypePassword;
	}
}
