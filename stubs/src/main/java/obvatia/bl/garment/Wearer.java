// Stand-in for the application server's Wearer class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import com.fasterxml.jackson.annotation.JsonManagedReference;
import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;

public class Wearer extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private long customerId;
	private long wearerNumber;
	private String fullName;
	private String emailAddress;
	private String password;
	private Date dateActive;
	private Date dateInactive;
	private ArrayList<WearerEmployment> wearerEmployments = new ArrayList<>();

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	@JsonManagedReference
	public ArrayList<WearerEmployment> getWearerEmployments() {
		return wearerEmployments;
	}

	@JsonManagedReference
	public void setWearerEmployments(ArrayList<WearerEmployment> wearerEmployments) {
		this.wearerEmployments = wearerEmployments;
	}
}
