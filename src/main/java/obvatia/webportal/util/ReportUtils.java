package obvatia.webportal.util;

import obvatia.newprintingengine.ReportEngineNew;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gets a report rendered by the report server and writes it to the Faces response.
 */
public class ReportUtils {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * The view option used for printing, passed on to render and contentType.
	 */
	public static final int VIEW_PRINT = 1;

	private ReportUtils() {
	}

	public static void printReport(ReportEngineNew ren) throws IOException {
		printReport(ren, VIEW_PRINT);
	}

	/**
	 * Renders the report, puts its URL into request attribute "url" and writes it to the response:
	 * inline, unless the caller already prepared a download (Content-Disposition set); then
	 * completes the Faces response.
	 */
	public static void printReport(ReportEngineNew ren, int viewOption) throws IOException {
		// The report is rendered before any header is set, so if render throws, the response is
		// untouched.
		byte[] report = ren.render(viewOption);

		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext context = facesContext.getExternalContext();
		context.getRequestMap().put("url", ren.getReportUrl());

		HttpServletResponse response = (HttpServletResponse) context.getResponse();
		// A caller that already set Content-Disposition also owns the content type; only the
		// inline case sets it here.
		if (!response.containsHeader("Content-Disposition")) {
			response.setContentType(ReportEngineNew.contentType(viewOption));
			response.setHeader("Content-Disposition", "inline; filename=\"" + ren.getReportName() + "\"");
		}
		// The length is taken from the rendered bytes.
		response.setContentLength(report.length);
		OutputStream out = response.getOutputStream();
		out.write(report);
		out.flush();
		logger.info("Report {} written ({} bytes, view option {})", ren.getReportName(), report.length, viewOption);

		// This stops Faces from rendering the page into a response that already holds the report.
		facesContext.responseComplete();
	}

	/**
	 * Invoices print like any report; the PDF template the invoice info names is not applied here.
	 */
	public static void printInvoiceReport(ReportEngineNew ren) throws IOException {
		// The template is only reported at debug level; the invoice prints as a plain report.
		if (ren.isApplyPDFTemplate() && ren.getInvoiceInfo() != null) {
			logger.debug("PDF template requested for invoice {}, printed without it", ren.getInvoiceInfo().getInvoiceID());
		}
		printReport(ren, VIEW_PRINT);
	}
}
