/*
 * Holds one data table's saved layout (sort order per column client ID, column widths, visibility
 * flags, column order, table name and filterable flag) and turns it into an XML string and back
 * with JAXB. Callers fill the object through its setters or addSortColumn, store the text from
 * convertToXML, and rebuild an equal state later with convertToTableState.
 */
package obvatia.webportal.model;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@XmlRootElement
public class DataTableState implements Serializable {

	/**
	 * A LinkedHashMap is used so the sort columns keep the order in which they were added, even
	 * though the declared type is HashMap.
	 */
	private HashMap<String, SortOrderMetaInf> columnSortings = new LinkedHashMap<String, SortOrderMetaInf>();
	private HashMap<String, Integer> columnsWidths = new HashMap<String, Integer>();
	private ArrayList<Boolean> columnsVisible = new ArrayList<Boolean>();
	private ArrayList<String> columnsInOrder = new ArrayList<String>();
	private String tableName;
	private boolean filterable;

	/**
	 * Adding a client ID that is already present replaces its sort order but keeps its original
	 * position in the map.
	 */
	public void addSortColumn(String columnClientID, SortOrderMetaInf sortOrder) {
		columnSortings.put(columnClientID, sortOrder);
	}

	public void setColumnsVisible(ArrayList<Boolean> columnsVisible) {
		this.columnsVisible = columnsVisible;
	}

	public ArrayList<Boolean> getColumnsVisible() {
		return columnsVisible;
	}

	public ArrayList<String> getColumnsInOrder() {
		return columnsInOrder;
	}

	public void setColumnsInOrder(ArrayList<String> columnsInOrder) {
		this.columnsInOrder = columnsInOrder;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * The wrapper annotation puts all map entries inside one enclosing XML element.
	 */
	@XmlElementWrapper
	public HashMap<String, SortOrderMetaInf> getColumnSortings() {
		return columnSortings;
	}

	@XmlElementWrapper
	public HashMap<String, Integer> getColumnsWidths() {
		return columnsWidths;
	}

	public void setColumnsWidths(HashMap<String, Integer> columnsWidths) {
		this.columnsWidths = columnsWidths;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Creates a new JAXB context on every call and marshals into memory, so the whole XML document
	 * is returned as one string.
	 */
	public static String convertToXML(DataTableState dataTableState) throws JAXBException {

		JAXBContext jaxbContext = JAXBContext.newInstance(DataTableState.class);

		Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

		StringWriter sw = new StringWriter();
		jaxbMarshaller.marshal(dataTableState, sw);

		return sw.toString();

	}

	/**
	 * Parses the XML with a fresh context; the cast succeeds only when the root element maps to
	 * DataTableState.
	 */
	public static DataTableState convertToTableState(String xml) throws JAXBException {
		JAXBContext jaxbContext = JAXBContext.newInstance(DataTableState.class);
		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		StringReader reader = new StringReader(xml);
		return (DataTableState) jaxbUnmarshaller.unmarshal(reader);
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

}
