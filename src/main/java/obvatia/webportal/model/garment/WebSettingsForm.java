/*
 * Holds the input and status for a user's web settings page: email, a password with its retyped
 * copy, the chosen language, text fields for validation messages, and status flags. Almost every
 * member is a plain accessor. The exception is getLanguages, which builds its options from the
 * current customer each time it is called rather than returning the stored languages field. The
 * form's language choice arrives in languageId.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;

import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;

@Named
@ViewScoped
public class WebSettingsForm extends AbstractBean {


    private String allWebSettingsOk;
    private boolean defaultPassword;
    private boolean passwordEnabled;
    private boolean webWearer;

    private ArrayList<Language> languages;
    private boolean emailSent;

    private String email;
    private String password;
    private String retryPassword;
    /**
     * Boxed Long so it matches the Long values in the options that getLanguages offers, and so it
     * can be null before a choice is made.
     */
    private Long languageId;

    private String passNoMatch;
    private String wrongEmail;
    private String wrongComplexity;


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRetryPassword() {
        return retryPassword;
    }

    public void setRetryPassword(String retryPassword) {
        this.retryPassword = retryPassword;
    }

    public String getAllWebSettingsOk() {
        return allWebSettingsOk;
    }

    public void setAllWebSettingsOk(String allWebSettingsOk) {
        this.allWebSettingsOk = allWebSettingsOk;
    }

    public boolean isEmailSent() {
        return emailSent;
    }

    public void setEmailSent(boolean emailSent) {
        this.emailSent = emailSent;
    }

    /**
     * The getter returns SelectItem options, while the setter takes Language objects, so the two
     * sides of this property differ in type.
     */
    public ArrayList<SelectItem> getLanguages() {

        Customer customer = Utils.getCurrentCustomer();
        ArrayList<SelectItem> languagesList = new ArrayList<>();

        // Builds exactly one option from the customer's language. The ID is boxed to Long to match
        // languageId, and the label is the code and description joined by a space. For example, ID
        // 3, code "EN" and description "English" give value 3 and label "EN English". A null
        // customer or language throws NullPointerException.
        languagesList.add(new SelectItem(Long.valueOf(customer.getLanguage().getID()), customer.getLanguage().getCode() + " " + customer.getLanguage().getDescription()));

        return languagesList;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getPassNoMatch() {
        return passNoMatch;
    }

    public void setPassNoMatch(String passNoMatch) {
        this.passNoMatch = passNoMatch;
    }

    public String getWrongEmail() {
        return wrongEmail;
    }

    public void setWrongEmail(String wrongEmail) {
        this.wrongEmail = wrongEmail;
    }

    public String getWrongComplexity() {
        return wrongComplexity;
    }

    public void setWrongComplexity(String wrongComplexity) {
        this.wrongComplexity = wrongComplexity;
    }

    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public boolean isPasswordEnabled() {
        return passwordEnabled;
    }

    public void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    public boolean isWebWearer() {
        return webWearer;
    }

    public void setWebWearer(boolean webWearer) {
        this.webWearer = webWearer;
    }
}
