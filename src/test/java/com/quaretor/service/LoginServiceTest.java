/*
 * Tests LoginService against the test database, which is reset before each test: site URL and
 * timeout lookups, the login answer codes, server assignment on login, the logout bookkeeping, and
 * logins and logouts running at the same time. Each test acts through LoginService's public
 * methods and then reads the tables directly with TestDatabase.query. The assertions therefore
 * depend on the seed rows that TestDatabase.reset loads, such as the customers and the two servers
 * s1 and s2.
 */
package com.quaretor.service;

import static org.junit.Assert.*;

import com.quaretor.TestDatabase;
import com.quaretor.dto.ActiveCustomer;
import com.quaretor.dto.Customer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;

public class LoginServiceTest {

	/**
	 * JUnit 4 builds a new test-class instance for each test method, so this service is never
	 * shared between tests; shared state lives only in the database.
	 */
	private LoginService loginService = new LoginService();

	@Before
	public void setUp() throws Exception {
		// Resetting before each test keeps server counts and session rows from an earlier test out
		// of this one; the concurrent test relies on the seed total of servers in use.
		TestDatabase.reset();
	}

	@Test
	public void siteUrlsAndTimeoutComeFromTheUspConfiguration() {
		assertEquals("http://localhost/msal", loginService.getHomePageUrl(2));
		assertEquals("http://localhost/iw", loginService.getHomePageUrl(4));
		assertEquals("http://localhost/usp", loginService.getHomePageUrl(5));
		// Site 6 has no home page configured, and the lookup answers null rather than throwing.
		assertNull(loginService.getHomePageUrl(6));
		assertEquals("http://localhost/msal/renew", loginService.getResubscriptionUrl("MSAL"));
		assertEquals("http://localhost/iw/renew", loginService.getResubscriptionUrl("IW"));
		assertEquals("http://localhost/usp/renew", loginService.getResubscriptionUrl("USP"));
		// The mode "usplogin" maps to the same renewal URL as "USP", while "admin" has none.
		assertEquals("http://localhost/usp/renew", loginService.getResubscriptionUrl("usplogin"));
		assertNull(loginService.getResubscriptionUrl("admin"));
		assertEquals(1800, loginService.getUSPCTimeoutInterval());
	}

	@Test
	public void loginCustomerAnswersOneTwoOrTheCustomer() {
		// The return type is Object: an Integer code when the login is refused (1 for a wrong
		// password, 2 for this account), or the customer object when it succeeds, so callers must
		// check the class before casting.
		assertEquals(1, loginService.loginCustomer("ann@example.com", "wrong"));
		assertEquals(2, loginService.loginCustomer("old@example.com", "secret"));
		Object customer = loginService.loginCustomer("ann@example.com", "secret");
		assertEquals(Customer.class, customer.getClass());
		assertEquals(1, ((Customer) customer).getId());
	}

	@Test
	public void loginUsesTheLeastUsedServerAndAnActiveCustomerIsFoundAfterwards() throws Exception {
		Customer customer = (Customer) loginService.loginCustomer("ann@example.com", "secret");

		// updateCustomerLoginDetails assigns a server and records the active session, returning
		// the session id that the later lookups use.
		int sessionId = loginService.updateCustomerLoginDetails(customer);

		// Worked case: s2 starts at 1 in use and s1 at 3, so the login goes to s2, which rises to
		// 2, while s1 stays at 3.
		assertEquals("2", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s2'"));
		assertEquals("3", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s1'"));
		ActiveCustomer active = loginService.getActiveCustomer(sessionId);
		assertEquals(1, active.getCustomerId());
		assertEquals("http://localhost/s2", active.getUrl());
		assertEquals("iw2", active.getIwrdPassword());
		assertEquals(1, active.getReportType());
		// A second login while the session is still active returns that ActiveCustomer with the
		// same id, not a fresh Customer.
		Object again = loginService.loginCustomer("ann@example.com", "secret");
		assertEquals(sessionId, ((ActiveCustomer) again).getId());
	}

	@Test
	public void logoutCustomerFreesTheServerAndMovesTheSessionToHistory() throws Exception {
		Customer customer = (Customer) loginService.loginCustomer("ann@example.com", "secret");
		int sessionId = loginService.updateCustomerLoginDetails(customer);
		StringWriter log = new StringWriter();
		// Logout output is captured so the test can check that the server's URL is logged but its
		// credential values are not.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger(LoginService.class).addAppender(appender);

		loginService.logoutCustomer(1, sessionId);
		// The appender is removed before the assertions so that the logger keeps no reference to
		// this writer after the test.
		Logger.getLogger(LoginService.class).removeAppender(appender);

		assertTrue(log.toString().contains("server : Server [url=http://localhost/s2"));
		assertFalse(log.toString().contains("iw2"));
		assertFalse(log.toString().contains("ms2"));

		// Logout gives back the server slot: s2 goes from 2 back to 1.
		assertEquals("1", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s2'"));
		assertNull(loginService.getActiveCustomer(sessionId));
		assertEquals("0", TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS"));
		assertEquals("1", TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS_HISTORY WHERE ACH_CT_ID = 1"
				+ " AND ACH_ST_URL = 'http://localhost/s2' AND ACH_LOGOUT_TIME IS NOT NULL"));
		// Once logged out, the same credentials yield a plain Customer again.
		assertEquals(Customer.class, loginService.loginCustomer("ann@example.com", "secret").getClass());
	}

	@Test
	public void loginsAndLogoutsAtTheSameTimeKeepTheServerCountAndEveryHistoryRow() throws Exception {
		int customers = 20;
		for (int i = 0; i < customers; i++) {
			// Twenty extra customers get ids 100 to 119 and a subscription ending a year after
			// today, so every login succeeds.
			TestDatabase.execute("INSERT INTO CUSTOMER_TABLE(CT_ID, CT_REPORT_TYPE, CT_SUBSCRIPTION_END_DATE, CT_EMAIL_ADDRESS, CT_PASSWORD)"
					+ " VALUES(" + (100 + i) + ", 1, DATEADD(YEAR, 1, CURRENT_DATE), 'c" + i + "@example.com', 'secret')");
		}
		// One thread per customer lets all twenty logins run at once and contend for the server
		// counts.
		ExecutorService threads = Executors.newFixedThreadPool(customers);
		List<Callable<Integer>> logins = new ArrayList<Callable<Integer>>();
		for (int i = 0; i < customers; i++) {
			String email = "c" + i + "@example.com";
			// Login and server assignment run inside the same task, so the concurrent calls race
			// on the updates to SERVER_TABLE.
			logins.add(() -> loginService.updateCustomerLoginDetails((Customer) loginService.loginCustomer(email, "secret")));
		}
		// invokeAll waits for every task, and its futures keep the order of the list, so future i
		// belongs to customer 100 + i.
		List<Future<Integer>> sessionIds = threads.invokeAll(logins);
		// Worked number: the seed total is 4 (1 on s2 plus 3 on s1), and each of the 20 logins
		// adds one, giving 24; rows whose ST_UPDATING is set are left out of the sum.
		assertEquals(String.valueOf(4 + customers), TestDatabase.query("SELECT SUM(ST_IN_USE) FROM SERVER_TABLE WHERE ST_UPDATING IS NULL"));

		List<Callable<Object>> logouts = new ArrayList<Callable<Object>>();
		for (int i = 0; i < customers; i++) {
			int customerId = 100 + i;
			// get() rethrows a failed login as an ExecutionException, which fails the test here.
			int sessionId = sessionIds.get(i).get();
			logouts.add(Executors.callable(() -> loginService.logoutCustomer(customerId, sessionId)));
		}
		threads.invokeAll(logouts);
		threads.shutdown();

		// Each logout gives back its slot, so the sum returns to the seed total of 4.
		assertEquals("4", TestDatabase.query("SELECT SUM(ST_IN_USE) FROM SERVER_TABLE WHERE ST_UPDATING IS NULL"));
		assertEquals("0", TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS"));
		assertEquals(String.valueOf(customers), TestDatabase.query("SELECT COUNT(DISTINCT ACH_CT_ID) FROM ACTIVE_CUSTOMERS_HISTORY"));
		// Together with the distinct count, this shows exactly one history row per customer: none
		// lost and none doubled.
		assertEquals(String.valueOf(customers), TestDatabase.query("SELECT COUNT(*) FROM ACTIVE_CUSTOMERS_HISTORY"));
	}
}
