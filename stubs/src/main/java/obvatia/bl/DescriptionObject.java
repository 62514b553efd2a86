// Stand-in for the application server's DescriptionObject class, which can't be had; holds only what the portal uses.
package obvatia.bl;

import java.io.Serializable;

public class DescriptionObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private long languageId;
	private String description;

	public DescriptionObject() {
	}

	public DescriptionObject(long languageId, String description) {
		this.languageId = languageId;
		this.description = description;
	}

	public long getLanguageId() {
		return languageId;
	}

	public void setLanguageId(long languageId) {
		this.languageId = languageId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
