// Stand-in for the application server's PersistentObjectDesc (object with descriptions per language) class, which can't be had; holds only what the portal uses.
package obvatia.bl;

import java.util.ArrayList;
import obvatia.bl.customer.Language;

public class PersistentObjectDesc extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private ArrayList<DescriptionObject> descriptions = new ArrayList<>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<DescriptionObject> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(ArrayList<DescriptionObject> descriptions) {
		this.descriptions = descriptions;
	}

	public DescriptionObject getDescription(Language language) {
		if (language == null || descriptions == null) {
			return null;
		}
		for (DescriptionObject d : descriptions) {
			if (d.getLanguageId() == language.getID() && d.getDescription() != null) {
				return d;
			}
		}
		return null;
	}

	public DescriptionObject getCode(Language language) {
		return code == null ? null : new DescriptionObject(language == null ? 0L : language.getID(), code);
	}
}
