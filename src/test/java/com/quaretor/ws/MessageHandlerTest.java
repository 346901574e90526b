/*
 * Tests the websocket MessageHandler that ties a login session id to the browser page owning it.
 * setUp logs Ann in through LoginController in one simulated browser and repeats the login in a
 * second, which is refused. Sockets are mocks whose user properties carry the HTTP session that
 * the handshake configurator stored. A message of just the id registers a socket; "id|text"
 * forwards the text to the registered open socket, and when the registered socket is closed or
 * there is none, the session is logged out.
 */
package com.quaretor.ws;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import com.quaretor.TestDatabase;
import com.quaretor.controller.LoginController;
import com.quaretor.controller.Web;
import com.quaretor.service.LoginService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.websocket.Session;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

import org.junit.Before;
import org.junit.Test;

public class MessageHandlerTest {

	private MessageHandler handler = new MessageHandler();
	private LoginService loginService = new LoginService();
	private Web dashboard;
	private Web refused;
	private int sessionId;

	/** Ann logs in from one browser (the dashboard), then is refused from another as in use. */
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		dashboard = new Web();
		dashboard.call(dashboard.init(new LoginController()), "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "usplogin");
		// The controller stores the active session's id under SESSION_ID in the HTTP session.
		sessionId = (Integer) dashboard.sessionAttributes.get("SESSION_ID");
		refused = new Web();
		// The same credentials from a second browser while the session is active are refused.
		refused.call(refused.init(new LoginController()), "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "usplogin");
	}

	/** A websocket opened from a page of that HTTP session, through the endpoint's handshake. */
	private static Session socket(boolean open, HttpSession httpSession) {
		// The configurator copies the HTTP session into the config's user properties; handing the
		// same map to the socket mock makes it visible to the handler, as a container would.
		ServerEndpointConfig config = mock(ServerEndpointConfig.class);
		Map<String, Object> properties = new HashMap<String, Object>();
		when(config.getUserProperties()).thenReturn(properties);
		HandshakeRequest request = mock(HandshakeRequest.class);
		when(request.getHttpSession()).thenReturn(httpSession);
		new MessageHandler.HttpSessionConfigurator().modifyHandshake(config, request, null);
		// Deep stubs make getBasicRemote() return a mock that verify can check.
		Session socket = mock(Session.class, RETURNS_DEEP_STUBS);
		when(socket.isOpen()).thenReturn(open);
		when(socket.getUserProperties()).thenReturn(properties);
		return socket;
	}

	@Test
	public void aRegisteredOpenSessionGetsTheTextAndStaysLoggedIn() throws Exception {
		Session page = socket(true, dashboard.session);
		handler.onMessage(String.valueOf(sessionId), page);

		// A fresh handler still reaches the page registered through the other one, so
		// registrations are not held per instance.
		new MessageHandler().onMessage(sessionId + "|Someone else is trying", socket(true, refused.session));

		verify(page.getBasicRemote()).sendText("Someone else is trying");
		assertNotNull(loginService.getActiveCustomer(sessionId));
	}

	@Test
	public void aClosedSessionIsLoggedOut() throws Exception {
		// The registered socket is closed, so the next message logs the session out: s2 drops back
		// to 1 and one history row is written.
		handler.onMessage(String.valueOf(sessionId), socket(false, dashboard.session));

		handler.onMessage(sessionId + "|Someone else is trying", socket(true, refused.session));

		assertNull(loginService.getActiveCustomer(sessionId));
		assertEquals("1", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s2'"));
		assertEquals("1", TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS_HISTORY"));
	}

	@Test
	public void anUnregisteredSessionIsLoggedOut() throws Exception {
		// With no socket registered, the message logs the session out.
		handler.onMessage(sessionId + "|Someone else is trying", socket(true, refused.session));

		assertNull(loginService.getActiveCustomer(sessionId));
	}

	@Test
	public void othersCanNeitherTakeNorMessageNorLogOutTheSession() throws Exception {
		Session page = socket(true, dashboard.session);
		handler.onMessage(String.valueOf(sessionId), page);
		// A socket from another HTTP session, or one with none, does not take over the
		// registration, receive the text, or log the session out.
		Session stranger = socket(true, new Web().session);
		handler.onMessage(String.valueOf(sessionId), stranger);
		handler.onMessage(String.valueOf(sessionId), socket(true, null));

		handler.onMessage(sessionId + "|Log out", stranger);
		handler.onMessage(sessionId + "|Someone else is trying", socket(true, refused.session));

		verify(page.getBasicRemote()).sendText("Someone else is trying");
		verify(stranger.getBasicRemote(), never()).sendText(anyString());
		// Even after the owner's page closes, the stranger's "Log out" still leaves the session
		// active.
		handler.onClose(page);
		handler.onMessage(sessionId + "|Log out", stranger);
		assertNotNull(loginService.getActiveCustomer(sessionId));
	}
}
