/*
 * Answers GET requests for /client/favicon.ico with one fixed icon bundled in the web application.
 * It copies the icon byte by byte from the servlet context resource into the response.
 */
package obvatia.webportal.servlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebServlet(urlPatterns = "/client/favicon.ico")
public class PrintingFaviconServlet extends HttpServlet {

	private static final Logger logger = LogManager.getLogger();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {

		// The content type is set before any body bytes are written, so it is still in place when
		// the response commits.
		response.setContentType("image/x-icon");

		// Closing bout at the end of this block flushes its buffer into the response. Without that
		// close, the last buffered bytes of the icon could stay unwritten.
		try (InputStream input = getServletContext().getResourceAsStream("/resources/abs/1_0/images/printingfavicon.ico");
				BufferedInputStream bin = new BufferedInputStream(input);
				BufferedOutputStream bout = new BufferedOutputStream(response.getOutputStream());) {

			int ch = 0;
			// read returns -1 only at the end of the stream; every other value is a single byte
			// from 0 to 255.
			while ((ch = bin.read()) != -1) {
				bout.write(ch);
			}

		} catch (IOException e) {
			// A read or write failure is only logged. The response keeps the icon content type and
			// whatever bytes were already sent.
			logger.error("Failed to load the favicon when printing!", e);
		}
	}
}
