/*
 * Holds the view state of the statements page on top of GenericForm: a start date, the loaded
 * statements, and the statement and line the user picked from them. initSearchModel sets only the
 * date. The list starts empty and is filled through setStatements.
 */
package obvatia.webportal.model.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.webportal.model.GenericForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * Statements page: the statements from a date on, the statement and the line the user picked.
 */
@Named
@ViewScoped
public class StatementsForm extends GenericForm<InvoiceHeader> {

	private LocalDate fromDate;
	private ArrayList<InvoiceHeader> statements = new ArrayList<>();
	private InvoiceHeader currentStatement;
	private StatementLine statementLine;

	/**
	 * Statements of the last three months by default.
	 */
	@Override
	public void initSearchModel() {
		// minusMonths clamps to the last day of the target month when the day does not exist
		// there, so the 31st can become the 30th.
		fromDate = LocalDate.now().minusMonths(3);
	}

	@Override
	public String getExportFilename() {
		// The export file name and the export title use the same text.
		return "Statements";
	}

	@Override
	public String getExportTitle() {
		return "Statements";
	}

	public LocalDate getFromDate() {
		return fromDate;
	}

	public void setFromDate(LocalDate fromDate) {
		this.fromDate = fromDate;
	}

	public ArrayList<InvoiceHeader> getStatements() {
		return statements;
	}

	public void setStatements(ArrayList<InvoiceHeader> statements) {
		this.statements = statements;
	}

	public InvoiceHeader getCurrentStatement() {
		return currentStatement;
	}

	public void setCurrentStatement(InvoiceHeader currentStatement) {
		this.currentStatement = currentStatement;
	}

	public StatementLine getStatementLine() {
		return statementLine;
	}

	public void setStatementLine(StatementLine statementLine) {
		this.statementLine = statementLine;
	}
}
