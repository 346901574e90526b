package com.quaretor.service;

import static org.junit.Assert.*;

import com.quaretor.TestDatabase;
import com.quaretor.dto.ActiveCustomer;
import com.quaretor.dto.Customer;

import org.junit.Before;
import org.junit.Test;

public class LoginServiceTest {

	private LoginService loginService = new LoginService();

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void siteUrlsAndTimeoutComeFromTheUspConfiguration() {
		assertEquals("http://localhost/msal", loginService.getHomePageUrl(2));
		assertEquals("http://localhost/iw", loginService.getHomePageUrl(4));
		assertEquals("http://localhost/usp", loginService.getHomePageUrl(5));
		assertNull(loginService.getHomePageUrl(6));
		assertEquals("http://localhost/msal/renew", loginService.getResubscriptionUrl("MSAL"));
		assertEquals("http://localhost/iw/renew", loginService.getResubscriptionUrl("IW"));
		assertEquals("http://localhost/usp/renew", loginService.getResubscriptionUrl("USP"));
		assertEquals("http://localhost/usp/renew", loginService.getResubscriptionUrl("usplogin"));
		assertNull(loginService.getResubscriptionUrl("admin"));
		assertEquals(1800, loginService.getUSPCTimeoutInterval());
	}

	@Test
	public void loginCustomerAnswersOneTwoOrTheCustomer() {
		assertEquals(1, loginService.loginCustomer("ann@example.com", "wrong"));
		assertEquals(2, loginService.loginCustomer("old@example.com", "secret"));
		Object customer = loginService.loginCustomer("ann@example.com", "secret");
		assertEquals(Customer.class, customer.getClass());
		assertEquals(1, ((Customer) customer).getId());
	}

	@Test
	public void loginUsesTheLeastUsedServerAndAnActiveCustomerIsFoundAfterwards() throws Exception {
		Customer customer = (Customer) loginService.loginCustomer("ann@example.com", "secret");

		int sessionId = loginService.updateCustomerLoginDetails(customer);

		assertEquals("2", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s2'"));
		assertEquals("3", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s1'"));
		ActiveCustomer active = loginService.getActiveCustomer(sessionId);
		assertEquals(1, active.getCustomerId());
		assertEquals("http://localhost/s2", active.getUrl());
		assertEquals("iw2", active.getIwrdPassword());
		assertEquals(1, active.getReportType());
		Object again = loginService.loginCustomer("ann@example.com", "secret");
		assertEquals(sessionId, ((ActiveCustomer) again).getId());
	}

	@Test
	public void logoutCustomerFreesTheServerAndMovesTheSessionToHistory() throws Exception {
		Customer customer = (Customer) loginService.loginCustomer("ann@example.com", "secret");
		int sessionId = loginService.updateCustomerLoginDetails(customer);

		loginService.logoutCustomer(1, sessionId);

		assertEquals("1", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s2'"));
		assertNull(loginService.getActiveCustomer(sessionId));
		assertEquals("0", TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS"));
		assertEquals("1", TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS_HISTORY WHERE ACH_CT_ID = 1"
				+ " AND ACH_ST_URL = 'http://localhost/s2' AND ACH_LOGOUT_TIME IS NOT NULL"));
		assertEquals(Customer.class, loginService.loginCustomer("ann@example.com", "secret").getClass());
	}
}
