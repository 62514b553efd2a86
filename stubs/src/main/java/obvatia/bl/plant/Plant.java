// Stand-in for the application server's Plant class, which can't be had; holds only what the portal uses.
package obvatia.bl.plant;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.HashMap;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String eMail;
	private String webSite;
	private Language language;
	private HashMap<String, String> settings = new HashMap<>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("eMail")
	public String getEMail() {
		return eMail;
	}

	@JsonProperty("eMail")
	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public HashMap<String, String> getSettings() {
		return settings;
	}

	public void setSettings(HashMap<String, String> settings) {
		this.settings = settings;
	}
}
