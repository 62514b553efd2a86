// Stand-in for outside code that can't be had: replaces the report server (the renderer the
// printing engine client talks to). A small HTTP server on this machine: POST /report renders the
// report's name and its parameters as text (tab-separated for XLS, "name;value" CSV lines for the
// CSV views), with the parameters kept under its report run id, and answers the bytes with the
// report's id in a header; GET /report/{id} returns a rendered report again.
package obvatia.newprintingengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.proxy.ProxyAppServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReportServer {

	private static final Logger logger = LogManager.getLogger();

	/** How many rendered reports are kept for GET /report/{id}; the oldest go first. */
	private static final int KEPT_REPORTS = 200;

	private static final String RUN_ID_PARAMETER = "{?PARAM_REPORT_RUN_ID}";

	private static ReportServer running;

	private final String host;
	private final HttpServer server;
	private final ExecutorService executor;
	private boolean stopped;
	private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
	private final Map<String, Rendered> reports = new LinkedHashMap<String, Rendered>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Rendered> eldest) {
			return size() > KEPT_REPORTS;
		}
	};

	private record Rendered(String contentType, byte[] bytes) {
	}

	private ReportServer(String host, int port) throws IOException {
		this.host = host;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "report-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/report", this::handle);
		server.start();
	}

	/**
	 * Starts the server on host and port (0 = any free port). The server already running is
	 * returned when it listens on the same host and, unless port is 0, the same port. Throws
	 * UncheckedIOException when the port can't be opened.
	 */
	public static synchronized ReportServer start(String host, int port) {
		if (running != null) {
			if (running.host.equals(host) && (port == 0 || port == running.getPort())) {
				return running;
			}
			running.stop();
		}
		try {
			running = new ReportServer(host, port);
		} catch (IOException e) {
			throw new UncheckedIOException("Report server can't listen on " + host + ":" + port, e);
		}
		logger.info("Report server listening on {}:{}", host, running.getPort());
		return running;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		synchronized (ReportServer.class) {
			if (running == this) {
				running = null;
			}
			if (stopped) {
				return;
			}
			stopped = true;
		}
		server.stop(0);
		executor.shutdownNow();
		logger.info("Report server on {} stopped", host);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if ("POST".equals(method) && ("/report".equals(path) || "/report/".equals(path))) {
				Rendered rendered = render(readForm(exchange));
				String id = String.valueOf(nextId.incrementAndGet());
				synchronized (reports) {
					reports.put(id, rendered);
				}
				exchange.getResponseHeaders().set(ReportEngineNew.REPORT_ID_HEADER, id);
				send(exchange, 200, rendered);
			} else if ("GET".equals(method) && path.startsWith("/report/")) {
				Rendered rendered;
				synchronized (reports) {
					rendered = reports.get(path.substring("/report/".length()));
				}
				if (rendered == null) {
					send(exchange, 404, new Rendered("text/plain;charset=UTF-8", "No such report".getBytes(StandardCharsets.UTF_8)));
				} else {
					send(exchange, 200, rendered);
				}
			} else {
				send(exchange, 404, new Rendered("text/plain;charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8)));
			}
		} catch (RuntimeException e) {
			logger.error("Report server request failed", e);
			send(exchange, 500, new Rendered("text/plain;charset=UTF-8", "Report failed".getBytes(StandardCharsets.UTF_8)));
		} finally {
			exchange.close();
		}
	}

	private static Rendered render(List<String[]> form) {
		String reportName = "";
		int viewOption = ReportEngineNew.VIEW_PRINT;
		List<String> names = new ArrayList<>();
		List<String> values = new ArrayList<>();
		for (String[] field : form) {
			switch (field[0]) {
			case "report" -> reportName = field[1];
			case "view" -> viewOption = Integer.parseInt(field[1].trim());
			case "name" -> names.add(field[1]);
			case "value" -> values.add(field[1]);
			default -> {
				// other fields are not rendered
			}
			}
		}
		addRunParameters(names, values);
		StringBuilder text = new StringBuilder();
		switch (viewOption) {
		case ReportEngineNew.VIEW_XLS_FROM_CSV -> {
			text.append("Report\t").append(cell(reportName)).append("\r\n");
			for (int i = 0; i < names.size(); i++) {
				text.append(cell(names.get(i))).append('\t').append(cell(value(values, i))).append("\r\n");
			}
		}
		case ReportEngineNew.VIEW_CSV, ReportEngineNew.VIEW_CSV_LAYOUT -> {
			text.append("Report;").append(csv(reportName)).append("\r\n");
			for (int i = 0; i < names.size(); i++) {
				text.append(csv(names.get(i))).append(';').append(csv(value(values, i))).append("\r\n");
			}
		}
		default -> {
			text.append("Report: ").append(reportName).append('\n');
			for (int i = 0; i < names.size(); i++) {
				text.append(names.get(i)).append(" = ").append(value(values, i)).append('\n');
			}
		}
		}
		return new Rendered(ReportEngineNew.contentType(viewOption), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A report that carries {?PARAM_REPORT_RUN_ID} reads the parameters that the portal kept under
	 * that run id on the application server; each is rendered by its position and value.
	 */
	private static void addRunParameters(List<String> names, List<String> values) {
		int run = names.indexOf(RUN_ID_PARAMETER);
		if (run < 0 || ProxyAppServer.getInstance() == null) {
			return;
		}
		List<ReportParam> kept = ProxyAppServer.getInstance().getApplicationAccessMgr(null)
				.getReportParams(Long.parseLong(value(values, run).trim()));
		while (values.size() < names.size()) {
			values.add("");
		}
		for (int i = 0; i < kept.size(); i++) {
			names.add(RUN_ID_PARAMETER + " " + (i + 1));
			values.add(String.valueOf(kept.get(i).getValue()));
		}
	}

	private static String value(List<String> values, int i) {
		return i < values.size() ? values.get(i) : "";
	}

	private static String cell(String s) {
		return s.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
	}

	private static String csv(String s) {
		if (s.indexOf(';') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0) {
			return '"' + s.replace("\"", "\"\"") + '"';
		}
		return s;
	}

	private static List<String[]> readForm(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(buffer);
		}
		List<String[]> fields = new ArrayList<>();
		String body = buffer.toString(StandardCharsets.UTF_8);
		if (body.isEmpty()) {
			return fields;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.add(new String[] { URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8) });
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, Rendered rendered) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", rendered.contentType());
		exchange.sendResponseHeaders(status, rendered.bytes().length == 0 ? -1 : rendered.bytes().length);
		if (rendered.bytes().length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(rendered.bytes());
			}
		}
	}
}
