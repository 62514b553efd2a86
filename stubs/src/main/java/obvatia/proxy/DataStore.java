// Stand-in for outside code that can't be had: the in-memory store behind the application server
// stand-in (it replaces the maker's database). Loaded once from one JSON data file; the
// managers read it and write to it, so writes last as long as the server. Object references in the
// file ({"id": n}) are replaced by the stored objects after loading.
package obvatia.proxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.WebUserSearchSettings;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.billing.Transaction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.garment.Budget2;
import obvatia.bl.garment.BudgetUnit;
import obvatia.bl.garment.Wearer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.WebOrder;

public class DataStore {

	private static final Logger logger = LogManager.getLogger();

	public static final String DEFAULT_DATA_FILE = "/appserver-data.json";

	public String databaseCode;
	public List<Language> languages = new ArrayList<>();
	public List<Plant> plants = new ArrayList<>();
	public List<WEBUser> webUsers = new ArrayList<>();
	/** Which customers, departments and menu dialogs each web user may use. */
	public List<WebUserAccess> webUserAccess = new ArrayList<>();
	public List<Customer> customers = new ArrayList<>();
	public List<Department> departments = new ArrayList<>();
	public List<obvatia.bl.customer.CostCenter> costCenters = new ArrayList<>();
	public List<obvatia.bl.customer.DistributionPoint> distributionPoints = new ArrayList<>();
	public List<obvatia.bl.product.Activity> activities = new ArrayList<>();
	public List<obvatia.bl.product.ProductGroup> productGroups = new ArrayList<>();
	public List<Wearer> wearers = new ArrayList<>();
	public List<WebMenuGroup> webMenuGroups = new ArrayList<>();
	public List<BudgetUnit> budgetUnits = new ArrayList<>();
	/** Occupation levels: 12 values = per month, 13 values = per period; no department = customer-wide. */
	public List<Budget2> budgets = new ArrayList<>();
	public List<Product> products = new ArrayList<>();
	public List<ProductSize> sizes = new ArrayList<>();
	public List<FinishingMethod> finishingMethods = new ArrayList<>();
	/** The customer's service delivery list: which product, size and finishing method, and when. */
	public List<SdlLine> sdlLines = new ArrayList<>();
	public List<TargetUsagePerBudgetUnit> targetUsages = new ArrayList<>();
	public List<Transaction> transactions = new ArrayList<>();
	/** Statements (header with statement lines) per debtor. */
	public List<InvoiceHeader> statements = new ArrayList<>();
	public List<Invoice> invoices = new ArrayList<>();
	public List<Day> days = new ArrayList<>();
	public List<CountDays> countDays = new ArrayList<>();
	public List<InternetOrder> internetOrders = new ArrayList<>();
	public List<WebOrder> webOrders = new ArrayList<>();
	public List<Long> dispenserObligatedCustomerIds = new ArrayList<>();

	// written while the server runs
	public List<ResetToken> resetTokens = new ArrayList<>();
	public List<WebEvent> webEvents = new ArrayList<>();
	public List<WebUserSearchSettings> searchSettings = new ArrayList<>();
	public List<ReportParam> reportParams = new ArrayList<>();
	public long nextId = 100000;

	public static class WebUserAccess implements Serializable {
		private static final long serialVersionUID = 1L;
		public long webUserId;
		public List<Long> customerIds = new ArrayList<>();
		/** Empty: all departments of the customers. */
		public List<Long> departmentIds = new ArrayList<>();
		/** Empty: all menu dialogs. */
		public List<Long> dialogIds = new ArrayList<>();
	}

	public static class SdlLine implements Serializable {
		private static final long serialVersionUID = 1L;
		public long customerId;
		public long productId;
		public long sizeId;
		public long finishingMethodId;
		public Date startDate;
		/** Null: no end. */
		public Date endDate;
	}

	public static class Invoice implements Serializable {
		private static final long serialVersionUID = 1L;
		public long id;
		public long invoiceNumber;
		public long customerId;
		public Date invoiceDate;
		public double amount;
		/** The consolidated invoice this one belongs to; its own id for a consolidated invoice, 0 for none. */
		public long parentInvoiceId;
		public String consolidatedLayout;
		public String pdfTemplatePath;
	}

	public static class CountDays implements Serializable {
		private static final long serialVersionUID = 1L;
		public long customerId;
		public List<Integer> dayNumbers = new ArrayList<>();
	}

	public static class ResetToken implements Serializable {
		private static final long serialVersionUID = 1L;
		public long webUserId;
		public String token;
		public Timestamp timestamp;
	}

	public static class WebEvent implements Serializable {
		private static final long serialVersionUID = 1L;
		public long id;
		public long webUserSessionId;
		public long webUserId;
		public WebEventType type;
		public String info;
		public Timestamp timestamp;
	}

	static ObjectMapper mapper() {
		return JsonMapper.builder()
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true)
				.defaultTimeZone(TimeZone.getDefault())
				.build();
	}

	/** Loads the file at path, or the seed file on the class path when path is blank. */
	public static DataStore load(String path) {
		ObjectMapper mapper = mapper();
		DataStore store;
		try {
			if (path == null || path.isBlank()) {
				try (InputStream in = DataStore.class.getResourceAsStream(DEFAULT_DATA_FILE)) {
					if (in == null) {
						throw new IOException("Seed data " + DEFAULT_DATA_FILE + " is not on the class path");
					}
					store = mapper.readValue(in, DataStore.class);
				}
				logger.info("Data store loaded from {}", DEFAULT_DATA_FILE);
			} else {
				store = mapper.readValue(new File(path.trim()), DataStore.class);
				logger.info("Data store loaded from {}", path);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Data file can't be read: " + (path == null ? DEFAULT_DATA_FILE : path), e);
		}
		store.resolveReferences();
		return store;
	}

	private void resolveReferences() {
		for (Plant p : plants) {
			p.setLanguage(resolve(languages, p.getLanguage()));
		}
		for (WEBUser u : webUsers) {
			u.setPlant(resolve(plants, u.getPlant()));
			u.setLanguage(resolve(languages, u.getLanguage()));
			if (u.getLoginName() != null) {
				u.setLoginName(u.getLoginName().trim().toUpperCase());
			}
		}
		for (Customer c : customers) {
			c.setLanguage(resolve(languages, c.getLanguage()));
		}
		for (Budget2 b : budgets) {
			b.setDepartment(resolve(departments, b.getDepartment()));
		}
		for (InternetOrder o : internetOrders) {
			o.setDepartment(resolve(departments, o.getDepartment()));
		}
		for (WebOrder o : webOrders) {
			o.setDepartment(resolve(departments, o.getDepartment()));
		}
		for (InvoiceHeader h : statements) {
			if (h.getInvoiceLines() == null) {
				h.setInvoiceLines(new ArrayList<>());
			}
			for (StatementLine l : h.getInvoiceLines()) {
				// a customer of its own per line, as the server sends them (the portal renames it per line)
				l.setDelToCustomer(copy(resolve(customers, l.getDelToCustomer())));
				l.setTransaction(resolve(transactions, l.getTransaction()));
			}
		}
		for (WebUserAccess a : webUserAccess) {
			if (a.customerIds == null) {
				a.customerIds = new ArrayList<>();
			}
			if (a.departmentIds == null) {
				a.departmentIds = new ArrayList<>();
			}
			if (a.dialogIds == null) {
				a.dialogIds = new ArrayList<>();
			}
		}
	}

	/** The stored object with the id of ref; ref itself when there is none. */
	private static <T extends PersistentObject> T resolve(List<T> list, T ref) {
		if (ref == null) {
			return null;
		}
		T found = find(list, ref.getID());
		return found != null ? found : ref;
	}

	public static <T extends PersistentObject> T find(List<T> list, long id) {
		for (T t : list) {
			if (t.getID() == id) {
				return t;
			}
		}
		return null;
	}

	synchronized long newId() {
		return nextId++;
	}

	/** A deep copy (through serialization), so callers can't change the store by changing what they got. */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) {
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(object);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Can't copy " + object.getClass().getName(), e);
		}
	}

	public static <T> ArrayList<T> copyAll(List<T> list) {
		ArrayList<T> result = new ArrayList<>();
		for (T t : list) {
			result.add(copy(t));
		}
		return result;
	}
}
