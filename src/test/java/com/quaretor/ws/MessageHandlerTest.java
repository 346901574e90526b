package com.quaretor.ws;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.quaretor.TestDatabase;
import com.quaretor.dto.Customer;
import com.quaretor.service.LoginService;

import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;

import org.junit.Before;
import org.junit.Test;

public class MessageHandlerTest {

	private MessageHandler handler = new MessageHandler();
	private LoginService loginService = new LoginService();
	private int sessionId;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		sessionId = loginService.updateCustomerLoginDetails((Customer) loginService.loginCustomer("ann@example.com", "secret"));
	}

	private static Session socket(boolean open) {
		Session socket = mock(Session.class, RETURNS_DEEP_STUBS);
		when(socket.isOpen()).thenReturn(open);
		return socket;
	}

	@Test
	public void aRegisteredOpenSessionGetsTheTextAndStaysLoggedIn() throws Exception {
		Session dashboard = socket(true);
		handler.onMessage(String.valueOf(sessionId), dashboard);

		new MessageHandler().onMessage(sessionId + "|Someone else is trying", socket(true));

		verify(dashboard.getBasicRemote()).sendText("Someone else is trying");
		assertNotNull(loginService.getActiveCustomer(sessionId));
	}

	@Test
	public void aClosedSessionIsLoggedOut() throws Exception {
		handler.onMessage(String.valueOf(sessionId), socket(false));

		handler.onMessage(sessionId + "|Someone else is trying", socket(true));

		assertNull(loginService.getActiveCustomer(sessionId));
		assertEquals("1", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s2'"));
		assertEquals("1", TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS_HISTORY"));
	}

	@Test
	public void anUnregisteredSessionIsLoggedOut() throws Exception {
		handler.onMessage(sessionId + "|Someone else is trying", socket(true));

		assertNull(loginService.getActiveCustomer(sessionId));
	}
}
