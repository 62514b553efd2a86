/*
 * Holds the reset password page's input for one view: the token from the link, whether it was
 * found valid, and the user name with the password typed twice; the bean itself checks nothing.
 */
package obvatia.webportal.model;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;

/**
 * Fields of the reset password page; token and validToken are set from the reset link when the view is built.
 */
@Named
@ViewScoped
public class ResetPasswordBean implements Serializable {

	private String token;
	/**
	 * False until something sets it, so a fresh view treats the token as not valid.
	 */
	private boolean validToken;
	private String userName;
	private String password;
	/**
	 * Kept apart from password so the two entries can be compared; this bean does not compare
	 * them.
	 */
	private String retypePassword;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isValidToken() {
		return validToken;
	}

	public void setValidToken(boolean validToken) {
		this.validToken = validToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRetypePassword() {
		return retypePassword;
	}

	public void setRetypePassword(String retypePassword) {
		this.retypePassword = retypePassword;
	}
}
