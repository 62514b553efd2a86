/*
 * Checks that the cache-control listener, run before the render-response phase for a page under
 * /pages/costinfo, fetches a token from the auth URL in the init parameters and returns it to the
 * browser in a cookie. A local HTTP server stands in as the token source. FacesMock holds the
 * servlet path, init parameters, session entry and response header that the test sets up.
 */
package obvatia.webportal.listener;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import com.sun.net.httpserver.HttpServer;

import jakarta.faces.event.PhaseEvent;
import jakarta.faces.event.PhaseId;
import jakarta.faces.lifecycle.Lifecycle;
import jakarta.servlet.http.Cookie;
import obvatia.webportal.FacesMock;

class CacheControlPhaseListenerTest {

	@Test
	void biPageGetsTheBiServersTokenInASecureCookie() throws Exception {
		// Port 0 lets the system choose a free port, and the real port is read back from the
		// server when the auth URL is built.
		HttpServer bi = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		bi.createContext("/auth", x -> {
			byte[] token = "TOKEN1".getBytes();
			x.sendResponseHeaders(200, token.length);
			x.getResponseBody().write(token);
			// Closing the exchange ends the response, so the token is the whole body the listener
			// receives.
			x.close();
		});
		bi.start();
		FacesMock faces = new FacesMock();
		try {
			faces.servletPath = "/pages/costinfo/bicontent.xhtml";
			faces.initParams.put("useOAS", "true");
			faces.initParams.put("biAuthUrl", "http://localhost:" + bi.getAddress().getPort() + "/auth");
			faces.session.put("BISERVERNAME", "bi.localhost");
			faces.headers.put("Content-Security-Policy", "default-src 'self';");
			new CacheControlPhaseListener().beforePhase(new PhaseEvent(faces.context, PhaseId.RENDER_RESPONSE, mock(Lifecycle.class)));
			ArgumentCaptor<Cookie> cookie = ArgumentCaptor.forClass(Cookie.class);
			// verify without a times argument expects exactly one addCookie call, and the captor
			// keeps the cookie that was passed.
			verify(faces.response).addCookie(cookie.capture());
			assertEquals("TOKEN1", cookie.getValue().getValue());
			// The expected domain is localhost, although the session holds the server name
			// bi.localhost.
			assertEquals("localhost", cookie.getValue().getDomain());
			assertTrue(cookie.getValue().isHttpOnly());
			assertTrue(cookie.getValue().getSecure());
		} finally {
			// This runs in finally, so the mock is released and the server stopped even when an
			// assertion fails.
			faces.release();
			bi.stop(0);
		}
	}
}
