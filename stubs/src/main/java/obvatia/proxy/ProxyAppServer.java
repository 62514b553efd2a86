// Stand-in for outside code that can't be had: replaces the client proxy of the maker's application
// server (obvatia.proxy.ProxyAppServer). Instead of a remote server it runs in the same process: the
// managers answer from an in-memory store (DataStore) loaded from one JSON data file, and writes
// change that store for the lifetime of the server. connect() also starts the report server stand-in.
package obvatia.proxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obvatia.bl.ABSModules;
import obvatia.bl.plant.Plant;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportServer;

public class ProxyAppServer {

	private static final Logger logger = LogManager.getLogger();

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private static ProxyAppServer instance;

	private final DataStore store;
	private final File mailOutbox;
	private final ReportServer reportServer;

	private final CustomerMgr customerMgr;
	private final WebPortalMgr webPortalMgr;
	private final ApplicationAccessMgr applicationAccessMgr;
	private final BillingMgr billingMgr;
	private final GarmentMgr garmentMgr;
	private final StockCountingMgr stockCountingMgr;

	private ProxyAppServer(Map<String, String> settings) {
		store = DataStore.load(settings.get("dataFile"));
		String outbox = settings.get("mailOutbox");
		mailOutbox = new File(expand(outbox != null && !outbox.isBlank() ? outbox : "${java.io.tmpdir}/webportal-outbox"));
		String host = settings.get("reportServer");
		host = host != null && !host.isBlank() ? host.trim() : "localhost";
		String port = settings.get("reportServerPort");
		reportServer = ReportServer.start(host, port != null && !port.isBlank() ? Integer.parseInt(port.trim()) : 0);
		ReportEngineNew.setServer(host, reportServer.getPort());

		customerMgr = new CustomerMgr(this);
		webPortalMgr = new WebPortalMgr(this);
		applicationAccessMgr = new ApplicationAccessMgr(this);
		billingMgr = new BillingMgr(this);
		garmentMgr = new GarmentMgr(this);
		stockCountingMgr = new StockCountingMgr(this);
	}

	/** Null until connect() has run. */
	public static synchronized ProxyAppServer getInstance() {
		return instance;
	}

	/**
	 * Starts the server from the settings (all optional): dataFile, mailOutbox, reportServer,
	 * reportServerPort. A server already connected is replaced.
	 */
	public static synchronized ProxyAppServer connect(Map<String, String> settings) {
		if (instance != null) {
			disconnect();
		}
		instance = new ProxyAppServer(settings != null ? settings : new HashMap<>());
		logger.info("Application server stand-in connected, mail outbox {}, report server port {}", instance.mailOutbox,
				instance.reportServer.getPort());
		return instance;
	}

	public static synchronized void disconnect() {
		if (instance != null) {
			instance.reportServer.stop();
			instance = null;
		}
	}

	DataStore getStore() {
		return store;
	}

	public File getMailOutbox() {
		return mailOutbox;
	}

	public int getReportServerPort() {
		return reportServer.getPort();
	}

	public CustomerMgr getCustomerMgr(Object context) {
		return customerMgr;
	}

	public WebPortalMgr getWebPortalMgr(Object context) {
		return webPortalMgr;
	}

	public ApplicationAccessMgr getApplicationAccessMgr(Object context) {
		return applicationAccessMgr;
	}

	public BillingMgr getBillingMgr(Object context) {
		return billingMgr;
	}

	public GarmentMgr getGarmentMgr(Object context) {
		return garmentMgr;
	}

	public StockCountingMgr getStockCountingMgr(Object context) {
		return stockCountingMgr;
	}

	/**
	 * The plant's setting, ${...} replaced by system properties; null when the plant has none. A
	 * folder setting (a name ending in DIR) ends with a separator and the folder is created.
	 */
	public String getSettingValue(Plant plant, String name) {
		String value;
		synchronized (store) {
			Plant stored = plant == null ? null : store.find(store.plants, plant.getID());
			if (stored == null) {
				stored = plant;
			}
			value = stored == null || stored.getSettings() == null ? null : stored.getSettings().get(name);
		}
		if (value == null) {
			return null;
		}
		value = expand(value);
		if (name.endsWith("DIR") && !value.isEmpty()) {
			if (!value.endsWith("/") && !value.endsWith(File.separator)) {
				value = value + File.separator;
			}
			File dir = new File(value);
			if (!dir.isDirectory() && !dir.mkdirs()) {
				logger.warn("Folder {} of setting {} can't be created", value, name);
			}
		}
		return value;
	}

	/** 0 when the setting is missing or no number. */
	public int getIntegerSettingValue(Plant plant, String name) {
		String value = getSettingValue(plant, name);
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("Setting {} is no number: {}", name, value);
			return 0;
		}
	}

	/** True for true, 1, Y and YES (any case). */
	public boolean getBooleanSettingValue(Plant plant, String name) {
		String value = getSettingValue(plant, name);
		if (value == null) {
			return false;
		}
		value = value.trim();
		return "true".equalsIgnoreCase(value) || "1".equals(value) || "Y".equalsIgnoreCase(value)
				|| "YES".equalsIgnoreCase(value);
	}

	public String getDatabaseCode() {
		return store.databaseCode;
	}

	/** Licence questions are not answered by the stand-in: no module is licensed. */
	public boolean hasModule(ABSModules module) {
		return false;
	}

	static String expand(String value) {
		Matcher m = PLACEHOLDER.matcher(value);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String replacement = System.getProperty(m.group(1), System.getenv(m.group(1)));
			if (replacement != null && "java.io.tmpdir".equals(m.group(1))) {
				while (replacement.length() > 1 && (replacement.endsWith("/") || replacement.endsWith(File.separator))) {
					replacement = replacement.substring(0, replacement.length() - 1);
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement != null ? replacement : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
