package obvatia.webportal.util;

import obvatia.util.ABSStringUtils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.component.UIComponent;
import jakarta.faces.component.UIInput;
import jakarta.faces.context.FacesContext;
import jakarta.faces.validator.Validator;
import jakarta.faces.validator.ValidatorException;

/**
 * Validator checking that an e-mail address has a valid format.
 */
public class EmailValidator implements Validator {

	public void validate(FacesContext context, UIComponent component, Object toValidate) {

		// Both arguments are required; a null one fails at once instead of later.
		if (context == null || component == null) {
			throw new NullPointerException();
		}

		// Components that are not inputs are passed without a check.
		if (!(component instanceof UIInput)) {
			return;
		}

		// A null value is turned into null and so always fails validation.
		if (!isValidEmailAddress(toValidate == null ? null : toValidate.toString())) {

			// Only the detail of the resource message is used; the summary stays null.
			FacesMessage errMsg = new FacesMessage(null);
			FacesMessage message = Utils.getMessageFromResourceFile("error.emailValidator.emailAddress.invalid");
			errMsg.setDetail(message.getDetail());
			throw new ValidatorException(errMsg);
		}
	}
	
	/**
	 * This method takes as an input parameter an e-mail address, checks if emailAddress is a valid e-mail address and returns true if it is valid, false otherwise.
	 * 
	 * @param emailAddress string to be checked.
	 * @return true if string is a valid e-mail. 
	 */
	public static boolean isValidEmailAddress(String emailAddress) {

		if (null == emailAddress) {
			return false;
		}
		// Leading and trailing spaces are ignored before the format check.
		String value = emailAddress.trim();
		return ABSStringUtils.isValidEmail(value);
	}
}
