package obvatia.webportal.model;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;

import java.io.Serializable;

/**
 * Fields of the forgot password page: the login name and the e-mail address the reset link goes to.
 */
@Named
@RequestScoped
public class ForgotPasswordBean implements Serializable {

	/**
	 * Request scoped, so both fields start empty on every request.
	 */
	private String login;
	private String email;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
