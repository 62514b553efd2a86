// Stand-in for the application server's WebMenuGroup class, which can't be had; holds only what the portal uses.
package obvatia.bl.applicationaccess;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;

public class WebMenuGroup extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String description;
	private ArrayList<WebMenuDialog> webMenuDialogs = new ArrayList<>();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<WebMenuDialog> getWebMenuDialogs() {
		return webMenuDialogs;
	}

	public void setWebMenuDialogs(ArrayList<WebMenuDialog> webMenuDialogs) {
		this.webMenuDialogs = webMenuDialogs;
	}
}
