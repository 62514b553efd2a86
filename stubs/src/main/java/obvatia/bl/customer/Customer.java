// Stand-in for the application server's Customer class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import obvatia.bl.PersistentObject;

public class Customer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long number;
	private String name;
	private Language language;
	private InvoiceFrequency invoiceFrequency;
	private CustomerInternetOptions customerInternetOptions;
	private CustomerLockerManagement customerLockerManagement;
	private int mainCustomerType;
	private boolean lockerManagement;
	private boolean usesGarmentDispenser;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public CustomerInternetOptions getCustomerInternetOptions() {
		return customerInternetOptions;
	}

	public void setCustomerInternetOptions(CustomerInternetOptions customerInternetOptions) {
		this.customerInternetOptions = customerInternetOptions;
	}

	public CustomerLockerManagement getCustomerLockerManagement() {
		return customerLockerManagement;
	}

	public void setCustomerLockerManagement(CustomerLockerManagement customerLockerManagement) {
		this.customerLockerManagement = customerLockerManagement;
	}

	public int getMainCustomerType() {
		return mainCustomerType;
	}

	public void setMainCustomerType(int mainCustomerType) {
		this.mainCustomerType = mainCustomerType;
	}

	public boolean isLockerManagement() {
		return lockerManagement;
	}

	public void setLockerManagement(boolean lockerManagement) {
		this.lockerManagement = lockerManagement;
	}

	public boolean isUsesGarmentDispenser() {
		return usesGarmentDispenser;
	}

	public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
		this.usesGarmentDispenser = usesGarmentDispenser;
	}

	@JsonIgnore
	public long getCustomerNumber() {
		return number;
	}
}
