package obvatia.webportal.util;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gets a session token from the BI server for the BI content pages.
 */
public class OASUtils {

	private static final Logger logger = LogManager.getLogger();

	private OASUtils() {
	}

	/**
	 * Posts the configured user and password (context parameters biAuthUrl, biUser, biPassword) to
	 * the BI server's login URL and returns the token it answers; null when no URL is set or the
	 * request fails.
	 */
	public static String getAuthToken() {
		// Outside a Faces request getCurrentInstance() is null, so this line throws.
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		String url = context.getInitParameter("biAuthUrl");
		if (url == null || url.isBlank()) {
			return null;
		}
		String user = context.getInitParameter("biUser");
		String password = context.getInitParameter("biPassword");
		// A missing user or password is sent as an empty value. Both are URL-encoded, e.g. "a&b"
		// becomes "a%26b".
		String form = "username=" + URLEncoder.encode(user == null ? "" : user, StandardCharsets.UTF_8) + "&password="
				+ URLEncoder.encode(password == null ? "" : password, StandardCharsets.UTF_8);
		try {
			// The request is abandoned after 10 seconds.
			HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form)).build();
			// Each call builds its own HttpClient.
			HttpResponse<String> response = HttpClient.newHttpClient().send(request,
					HttpResponse.BodyHandlers.ofString());
			// Only a 200 with a non-blank body counts as a token.
			if (response.statusCode() != 200 || response.body() == null || response.body().isBlank()) {
				logger.error("BI server answered {} to the token request", response.statusCode());
				return null;
			}
			// The trim drops surrounding whitespace such as a trailing newline.
			return response.body().trim();
		} catch (Exception e) {
			logger.error("Failed to get a token from the BI server", e);
			// The interrupt flag is restored so the calling thread still sees the interruption.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			return null;
		}
	}
}
