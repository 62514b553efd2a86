// Stand-in for the application server's WebMenuDialog class, which can't be had; holds only what the portal uses.
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebMenuDialog extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String action;
	private String urlBI;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrlBI() {
		return urlBI;
	}

	public void setUrlBI(String urlBI) {
		this.urlBI = urlBI;
	}
}
