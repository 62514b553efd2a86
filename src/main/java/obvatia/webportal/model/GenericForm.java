package obvatia.webportal.model;

import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;

import org.primefaces.component.datatable.DataTable;

/**
 * Base of the list forms: the bound PrimeFaces data table, the text shown when it has no rows, the
 * search model and the export names.
 */
public abstract class GenericForm<T> extends AbstractBean {

	/**
	 * Bound by the view; null until the table was rendered once.
	 */
	protected transient DataTable dataTable;

	/**
	 * Translated once, when the bean is built, in the locale current at that time.
	 */
	private String noDataLabel;

	/**
	 * Named apart from the subclasses' postConstruct methods so that it still runs (before theirs)
	 * when a subclass has one.
	 */
	@PostConstruct
	public void initGenericForm() {
		noDataLabel = Utils.translate("table.message.noinformationfound");
		// Runs after the label is set; subclasses build their search model here.
		initSearchModel();
	}

	public abstract void initSearchModel();

	public abstract String getExportFilename();

	public abstract String getExportTitle();

	public DataTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	public String getNoDataLabel() {
		return noDataLabel;
	}

	public void setNoDataLabel(String noDataLabel) {
		this.noDataLabel = noDataLabel;
	}
}
