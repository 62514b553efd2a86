// Stand-in for the application server's WEBUser class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import com.fasterxml.jackson.annotation.JsonAlias;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class WEBUser extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String loginName;
	private String password;
	private String twoFactorAuthSecret;
	private String emailAddress;
	private Plant plant;
	private Language language;
	private boolean changePasswordNextLogin;
	private boolean readOnly;
	private boolean laundryRepresent;
	private boolean customInfoAccess;
	private boolean secureFolderAccess;
	private boolean userFolderAccess;
	private int allowChangePassword;
	private int allowChangeEmail;
	private int allowCreateContacts;
	private int webReportCustomerSelection;
	private boolean wearerPortal;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@JsonAlias("twoFactorSecret")
	public String getTwoFactorAuthSecret() {
		return twoFactorAuthSecret;
	}

	@JsonAlias("twoFactorSecret")
	public void setTwoFactorAuthSecret(String twoFactorAuthSecret) {
		this.twoFactorAuthSecret = twoFactorAuthSecret;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public boolean isChangePasswordNextLogin() {
		return changePasswordNextLogin;
	}

	public void setChangePasswordNextLogin(boolean changePasswordNextLogin) {
		this.changePasswordNextLogin = changePasswordNextLogin;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isLaundryRepresent() {
		return laundryRepresent;
	}

	public void setLaundryRepresent(boolean laundryRepresent) {
		this.laundryRepresent = laundryRepresent;
	}

	public boolean isCustomInfoAccess() {
		return customInfoAccess;
	}

	public void setCustomInfoAccess(boolean customInfoAccess) {
		this.customInfoAccess = customInfoAccess;
	}

	public boolean isSecureFolderAccess() {
		return secureFolderAccess;
	}

	public void setSecureFolderAccess(boolean secureFolderAccess) {
		this.secureFolderAccess = secureFolderAccess;
	}

	public boolean isUserFolderAccess() {
		return userFolderAccess;
	}

	public void setUserFolderAccess(boolean userFolderAccess) {
		this.userFolderAccess = userFolderAccess;
	}

	public int getAllowChangePassword() {
		return allowChangePassword;
	}

	public void setAllowChangePassword(int allowChangePassword) {
		this.allowChangePassword = allowChangePassword;
	}

	public int getAllowChangeEmail() {
		return allowChangeEmail;
	}

	public void setAllowChangeEmail(int allowChangeEmail) {
		this.allowChangeEmail = allowChangeEmail;
	}

	public int getAllowCreateContacts() {
		return allowCreateContacts;
	}

	public void setAllowCreateContacts(int allowCreateContacts) {
		this.allowCreateContacts = allowCreateContacts;
	}

	public int getWebReportCustomerSelection() {
		return webReportCustomerSelection;
	}

	public void setWebReportCustomerSelection(int webReportCustomerSelection) {
		this.webReportCustomerSelection = webReportCustomerSelection;
	}

	public boolean isWearerPortal() {
		return wearerPortal;
	}

	public void setWearerPortal(boolean wearerPortal) {
		this.wearerPortal = wearerPortal;
	}

	// 0 = ok, 1 = old password wrong (not checked for wearers), 2 = too short or too simple
	public int validatePassword(String oldPassword, String newPassword, int complexity, int minLength, String loginName, boolean wearer) {
		if (!wearer && password != null && !password.equals(oldPassword)) {
			return 1;
		}
		if (newPassword == null || newPassword.length() < minLength || newPassword.equalsIgnoreCase(loginName)) {
			return 2;
		}
		if (complexity >= 2 && !(newPassword.chars().anyMatch(Character::isUpperCase)
				&& newPassword.chars().anyMatch(Character::isLowerCase) && newPassword.chars().anyMatch(Character::isDigit))) {
			return 2;
		}
		return 0;
	}
}
