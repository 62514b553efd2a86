// Stand-in for outside code that can't be had: replaces the client of the report printing engine
// (obvatia.newprintingengine.ReportEngineNew). It sends the report's name, the view option and the
// parameters to the report server stand-in (ReportServer) over HTTP, returns the rendered bytes
// and remembers the URL the report can be fetched from again.
package obvatia.newprintingengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportEngineNew implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	public static final int VIEW_PRINT = 1;
	/** Printed like VIEW_PRINT (the statement print asks for it). */
	public static final int VIEW_PDF = 2;
	public static final int VIEW_CSV = 3;
	public static final int VIEW_CSV_LAYOUT = 4;
	/** Also an XLS export (the CSV layout report written as .xls). */
	public static final int VIEW_XLS_FROM_CSV = 5;

	/** Header of the server's answer that holds the id of the rendered report. */
	static final String REPORT_ID_HEADER = "X-Report-Id";

	private static volatile String serverHost;
	private static volatile int serverPort;

	private final String reportName;
	private final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
	private ReportInvoiceInfo invoiceInfo;
	private boolean applyPDFTemplate;
	private String reportUrl;

	public ReportEngineNew(String reportName) {
		this.reportName = reportName;
	}

	/** Where render() finds the report server. */
	public static void setServer(String host, int port) {
		serverHost = host;
		serverPort = port;
	}

	public static String contentType(int viewOption) {
		switch (viewOption) {
		case VIEW_XLS_FROM_CSV:
			return "application/vnd.ms-excel";
		case VIEW_CSV:
		case VIEW_CSV_LAYOUT:
			return "text/csv;charset=UTF-8";
		default:
			return "text/plain;charset=UTF-8";
		}
	}

	public String getReportName() {
		return reportName;
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/** The parameters in the order they were first set. */
	public Map<String, String> getParameters() {
		return Collections.unmodifiableMap(parameters);
	}

	public ReportInvoiceInfo getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(ReportInvoiceInfo invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	public boolean isApplyPDFTemplate() {
		return applyPDFTemplate;
	}

	public void setApplyPDFTemplate(boolean applyPDFTemplate) {
		this.applyPDFTemplate = applyPDFTemplate;
	}

	/** The URL the last rendered report can be fetched from again; null before render(). */
	public String getReportUrl() {
		return reportUrl;
	}

	/** Has the report server render the report in the view option; returns the rendered bytes. */
	public byte[] render(int viewOption) throws IOException {
		String host = serverHost;
		int port = serverPort;
		if (host == null || port <= 0) {
			throw new IOException("No report server set");
		}
		String base = "http://" + (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port + "/report";

		StringBuilder form = new StringBuilder();
		appendField(form, "report", reportName);
		appendField(form, "view", String.valueOf(viewOption));
		for (Map.Entry<String, String> p : parameters.entrySet()) {
			appendField(form, "name", p.getKey());
			appendField(form, "value", p.getValue() == null ? "" : p.getValue());
		}
		byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection conn = (HttpURLConnection) new URL(base).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Report server answered " + status + " for " + reportName);
			}
			String id = conn.getHeaderField(REPORT_ID_HEADER);
			byte[] bytes;
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				in.transferTo(buffer);
				bytes = buffer.toByteArray();
			}
			reportUrl = id == null ? null : base + "/" + id;
			logger.debug("Report {} rendered with view option {} at {}", reportName, viewOption, reportUrl);
			return bytes;
		} finally {
			conn.disconnect();
		}
	}

	private static void appendField(StringBuilder form, String name, String value) {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
	}
}
