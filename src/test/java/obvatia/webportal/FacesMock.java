/*
 * Builds a fake Faces request for tests: the mocked FacesContext, ExternalContext, HttpSession,
 * request and response read from and write to the public maps and fields. A test puts its input
 * there, runs the code, and then checks the messages, headers, body, redirect and
 * responseComplete. The constructor makes the mocked context the current FacesContext, and it
 * stays current until release clears it. connectServer connects the application server afresh, and
 * logOn fills the session map the way a logged-on user with a chosen customer would have it.
 */
package obvatia.webportal;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.lenient;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.mockito.quality.Strictness;

import jakarta.faces.application.Application;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.application.ProjectStage;
import jakarta.faces.component.UIViewRoot;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.context.Flash;
import jakarta.faces.context.PartialViewContext;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;

/**
 * A Faces request for tests: FacesContext, ExternalContext, session, request and response are
 * mocks backed by plain maps, and the application server stand-in is connected to the seed data.
 */
public class FacesMock {

	/**
	 * Backs both getSessionMap and the HttpSession attribute calls, so values set one way are read
	 * the other way. It starts with "webUserLocale" set to English.
	 */
	public final Map<String, Object> session = new HashMap<>();
	public final Map<String, Object> requestAttributes = new HashMap<>();
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, String> initParams = new HashMap<>();
	public final Map<String, Object> flash = new HashMap<>();
	/**
	 * Keyed by the EL expression with every '#', '{' and '}' removed, e.g. "#{loginBean}" looks up
	 * "loginBean"; missing keys give null.
	 */
	public final Map<String, Object> beans = new HashMap<>();
	/**
	 * setHeader replaces a value, while addHeader joins it to the old one, e.g. adding "a" and
	 * then "b" gives "a, b".
	 */
	public final Map<String, String> headers = new HashMap<>();
	public final List<FacesMessage> messages = new ArrayList<>();
	/**
	 * Every stream handed out by getOutputStream or getResponseOutputStream writes here, so output
	 * from several streams adds up.
	 */
	public final ByteArrayOutputStream body = new ByteArrayOutputStream();
	/**
	 * The answers read this field at call time, so changing it after construction changes later
	 * servlet paths, request URIs and request URLs.
	 */
	public String servletPath = "/dashboard.xhtml";
	public String redirect;
	public String contentType;
	public boolean responseComplete;
	/**
	 * Set by either invalidateSession or invalidate. After that getSession(false) gives null, but
	 * getSession(true) still gives the same session, and the session map is not cleared.
	 */
	public boolean invalidated;
	public final FacesContext context;
	public final ExternalContext external;
	public final HttpSession httpSession;
	public final HttpServletRequest request;
	public final HttpServletResponse response;

	/**
	 * setCurrentInstance is protected on FacesContext; this abstract subclass only exposes it and
	 * is never instantiated.
	 */
	private abstract static class Setter extends FacesContext {
		static void set(FacesContext context) {
			setCurrentInstance(context);
		}
	}

	public FacesMock() {
		// Lenient mocks, so stubs a test never uses do not fail a strict Mockito run.
		context = lenientMock(FacesContext.class);
		external = lenientMock(ExternalContext.class);
		httpSession = lenientMock(HttpSession.class);
		request = lenientMock(HttpServletRequest.class);
		response = lenientMock(HttpServletResponse.class);
		Application application = lenientMock(Application.class);
		Flash flashScope = lenientMock(Flash.class);
		UIViewRoot viewRoot = lenientMock(UIViewRoot.class);
		lenient().when(viewRoot.getLocale()).thenReturn(Locale.ENGLISH);
		session.put("webUserLocale", Locale.ENGLISH);
		// Some stubbed methods, such as redirect and sendRedirect, declare IOException, so the
		// checked exceptions are caught and rethrown unchecked.
		try {
			lenient().when(context.getExternalContext()).thenReturn(external);
			lenient().when(context.getApplication()).thenReturn(application);
			lenient().when(context.getViewRoot()).thenReturn(viewRoot);
			lenient().when(context.getPartialViewContext()).thenReturn(lenientMock(PartialViewContext.class));
			// Gives true only for Production, matching the project stage stubbed below.
			lenient().when(context.isProjectStage(any())).thenAnswer(i -> i.getArgument(0) == ProjectStage.Production);
			// Only the message is recorded; the client id is dropped, so global and component
			// messages end up in the same list.
			doAnswer(i -> messages.add(i.getArgument(1))).when(context).addMessage(any(), any());
			lenient().when(context.getMessageList()).thenReturn(messages);
			doAnswer(i -> responseComplete = true).when(context).responseComplete();
			lenient().when(context.getResponseComplete()).thenAnswer(i -> responseComplete);
			lenient().when(application.getMessageBundle()).thenReturn("obvatia.webportal.messages");
			lenient().when(application.getProjectStage()).thenReturn(ProjectStage.Production);
			lenient().when(application.evaluateExpressionGet(any(), anyString(), any()))
					.thenAnswer(i -> beans.get(((String) i.getArgument(1)).replaceAll("[#{}]", "")));

			// getSession(true) always gives the mocked session; getSession(false) gives null only
			// after invalidation.
			lenient().when(external.getSession(anyBoolean())).thenAnswer(i -> invalidated && !(boolean) i.getArgument(0) ? null : httpSession);
			lenient().when(external.getSessionMap()).thenReturn(session);
			lenient().when(external.getRequestMap()).thenReturn(requestAttributes);
			lenient().when(external.getRequestParameterMap()).thenReturn(params);
			lenient().when(external.getRequest()).thenReturn(request);
			lenient().when(external.getResponse()).thenReturn(response);
			lenient().when(external.getFlash()).thenReturn(flashScope);
			lenient().when(external.getRequestContextPath()).thenReturn("");
			lenient().when(external.getRequestServletPath()).thenAnswer(i -> servletPath);
			lenient().when(external.getRequestServerName()).thenReturn("localhost");
			lenient().when(external.getInitParameter(anyString())).thenAnswer(i -> initParams.get(i.getArgument(0)));
			lenient().when(external.getResponseOutputStream()).thenAnswer(i -> stream());
			// URLs come back unchanged, so redirect records exactly the URL the code built.
			lenient().when(external.encodeRedirectURL(anyString(), any())).thenAnswer(i -> i.getArgument(0));
			doAnswer(i -> redirect = i.getArgument(0)).when(external).redirect(anyString());
			doAnswer(i -> invalidated = true).when(external).invalidateSession();

			lenient().when(flashScope.get(any())).thenAnswer(i -> flash.get(i.getArgument(0)));
			// Returns the previous value, as Map.put does.
			lenient().when(flashScope.put(anyString(), any())).thenAnswer(i -> flash.put(i.getArgument(0), i.getArgument(1)));

			lenient().when(httpSession.getAttribute(anyString())).thenAnswer(i -> session.get(i.getArgument(0)));
			doAnswer(i -> session.put(i.getArgument(0), i.getArgument(1))).when(httpSession).setAttribute(anyString(), any());
			doAnswer(i -> session.remove(i.getArgument(0))).when(httpSession).removeAttribute(anyString());
			doAnswer(i -> invalidated = true).when(httpSession).invalidate();
			lenient().when(httpSession.getId()).thenReturn("TESTSESSION");

			lenient().when(request.getSession()).thenReturn(httpSession);
			lenient().when(request.getSession(anyBoolean())).thenReturn(httpSession);
			lenient().when(request.getServletPath()).thenAnswer(i -> servletPath);
			lenient().when(request.getContextPath()).thenReturn("");
			lenient().when(request.getRequestURL()).thenAnswer(i -> new StringBuffer("http://localhost" + servletPath));
			lenient().when(request.getRequestURI()).thenAnswer(i -> servletPath);
			lenient().when(request.getAttribute(anyString())).thenAnswer(i -> requestAttributes.get(i.getArgument(0)));
			doAnswer(i -> requestAttributes.put(i.getArgument(0), i.getArgument(1))).when(request).setAttribute(anyString(), any());
			lenient().when(request.getParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));

			lenient().when(response.getOutputStream()).thenAnswer(i -> stream());
			lenient().when(response.getHeader(anyString())).thenAnswer(i -> headers.get(i.getArgument(0)));
			lenient().when(response.containsHeader(anyString())).thenAnswer(i -> headers.containsKey(i.getArgument(0)));
			doAnswer(i -> headers.put(i.getArgument(0), i.getArgument(1))).when(response).setHeader(anyString(), anyString());
			doAnswer(i -> headers.merge(i.getArgument(0), i.getArgument(1), (a, b) -> a + ", " + b)).when(response)
					.addHeader(anyString(), anyString());
			doAnswer(i -> contentType = i.getArgument(0)).when(response).setContentType(anyString());
			doAnswer(i -> contentType = i.getArgument(0)).when(external).setResponseContentType(anyString());
			doAnswer(i -> headers.put(i.getArgument(0), i.getArgument(1))).when(external).setResponseHeader(anyString(), anyString());
			doAnswer(i -> redirect = i.getArgument(0)).when(response).sendRedirect(anyString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Installed last, once every stub is in place.
		Setter.set(context);
	}

	private static <T> T lenientMock(Class<T> type) {
		return mock(type, withSettings().strictness(Strictness.LENIENT));
	}

	/**
	 * Only write(int) is overridden, so bulk writes go byte by byte through it. isReady is always
	 * true and write listeners are ignored.
	 */
	private ServletOutputStream stream() {
		return new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
	}

	/** Connects the application server stand-in to the seed data, with its folders under a temporary folder. */
	public static ProxyAppServer connectServer() {
		// Disconnects first, so a server connected by an earlier test does not carry over.
		ProxyAppServer.disconnect();
		try {
			// A new temporary folder on each call keeps outbox files apart between tests; nothing
			// here deletes it.
			Path dir = Files.createTempDirectory("webportal-test");
			return ProxyAppServer.connect(Map.of("mailOutbox", dir.resolve("outbox").toString()));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs the seed web user on with its customer chosen, as the login and customer selection do. */
	public WEBUser logOn(String loginName, long customerId) {
		// The login name must exist in the seed data, since webUser.getID() is called right after.
		WEBUser webUser = ProxyAppServer.getInstance().getWebPortalMgr(null).getWebUserByLoginName(loginName);
		ArrayList<Customer> customers = ProxyAppServer.getInstance().getWebPortalMgr(null).getCustomersForWebUser(webUser.getID());
		session.put("webuser", webUser);
		session.put("plant", webUser.getPlant());
		session.put("customers", customers);
		// Every logged-on mock session gets the same session id, 1.
		session.put("webUserSessionId", 1L);
		// When customerId is not among the user's customers, no customer or departments are
		// stored, and the session has a user but no chosen customer.
		customers.stream().filter(c -> c.getID() == customerId).findFirst().ifPresent(c -> {
			session.put("customer", c);
			session.put("departments", ProxyAppServer.getInstance().getWebPortalMgr(null).getDepartmentsForWebUser(webUser.getID(), c.getID()));
			session.put("allDepartments", Boolean.TRUE);
		});
		return webUser;
	}

	/**
	 * One line per recorded message in the form "summary | detail"; a null detail prints as
	 * "null".
	 */
	public String messageTexts() {
		StringBuilder sb = new StringBuilder();
		messages.forEach(m -> sb.append(m.getSummary()).append(" | ").append(m.getDetail()).append('\n'));
		return sb.toString();
	}

	public void release() {
		// Clears the current FacesContext, so a later test does not see this mock.
		Setter.set(null);
	}
}
