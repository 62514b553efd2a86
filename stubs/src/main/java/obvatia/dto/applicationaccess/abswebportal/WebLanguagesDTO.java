// Stand-in for the application server's WebLanguagesDTO class, which can't be had; holds only what the portal uses.
package obvatia.dto.applicationaccess.abswebportal;

import java.io.Serializable;
import obvatia.bl.customer.Language;

public class WebLanguagesDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Language webUserLanguage;
	private Language plantLanguage;

	public WebLanguagesDTO() {
	}

	public WebLanguagesDTO(Language webUserLanguage, Language plantLanguage) {
		this.webUserLanguage = webUserLanguage;
		this.plantLanguage = plantLanguage;
	}

	public Language getWebUserLanguage() {
		return webUserLanguage;
	}

	public void setWebUserLanguage(Language webUserLanguage) {
		this.webUserLanguage = webUserLanguage;
	}

	public Language getPlantLanguage() {
		return plantLanguage;
	}

	public void setPlantLanguage(Language plantLanguage) {
		this.plantLanguage = plantLanguage;
	}
}
