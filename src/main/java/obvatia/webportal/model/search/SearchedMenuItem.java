/*
 * A serializable holder for one menu search hit, filled either through the all-field constructor
 * or through the no-argument constructor and the setters; it checks nothing, so any field may stay
 * null or zero.
 */
package obvatia.webportal.model.search;

import java.io.Serializable;

/**
 * A menu dialog as picked in the menu search box: the controller class to open (action), the
 * dialog's id, code and BI URL, and its label.
 */
public class SearchedMenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	/**
	 * A primitive long, so an item built with the no-argument constructor reads 0 here until the
	 * setter runs.
	 */
	private long webMenuDialogId;
	private String webMenuDialogCode;
	private String urlBI;
	private String label;

	public SearchedMenuItem() {
	}

	public SearchedMenuItem(String action, long webMenuDialogId, String webMenuDialogCode, String urlBI, String label) {
		this.action = action;
		this.webMenuDialogId = webMenuDialogId;
		this.webMenuDialogCode = webMenuDialogCode;
		this.urlBI = urlBI;
		this.label = label;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getWebMenuDialogId() {
		return webMenuDialogId;
	}

	public void setWebMenuDialogId(long webMenuDialogId) {
		this.webMenuDialogId = webMenuDialogId;
	}

	public String getWebMenuDialogCode() {
		return webMenuDialogCode;
	}

	public void setWebMenuDialogCode(String webMenuDialogCode) {
		this.webMenuDialogCode = webMenuDialogCode;
	}

	public String getUrlBI() {
		return urlBI;
	}

	public void setUrlBI(String urlBI) {
		this.urlBI = urlBI;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Only the label is returned, so anything that shows the item by its string form shows the
	 * label, and null while no label is set.
	 */
	@Override
	public String toString() {
		return label;
	}
}
