/*
 * Checks CustomerDao and LoginService against the reset database: lookups by email, id and
 * password, adding customers with the next free id even when two inserts overlap, and updates to
 * customer fields and licence acceptance.
 */
package com.quaretor.dao;

import static org.junit.Assert.*;

import com.quaretor.TestDatabase;
import com.quaretor.dto.Customer;
import com.quaretor.service.LoginService;
import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;
import java.util.Calendar;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;

public class CustomerDaoTest {

	private CustomerDao dao = new CustomerDao();

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	/**
	 * A wrong password or an unknown email gives null rather than an exception.
	 */
	@Test
	public void customersAreFoundByEmailAndById() {
		LoginService loginService = new LoginService();
		Customer byEmail = loginService.getCustomerByEmail("ann@example.com");
		assertEquals(1, byEmail.getId());
		assertEquals("20/30", byEmail.getAdditionalReportNumbers());
		assertEquals("old@example.com", loginService.getCustomer(2).getEmail());
		assertNull(loginService.getCustomerByEmail("nobody@example.com"));
		assertEquals(2, dao.getCustomer("old@example.com", "secret").getId());
		assertNull(dao.getCustomer("old@example.com", "wrong"));
	}

	/**
	 * Ids 1 and 2 exist, so the first insert takes 3; with no end date set, the subscription ends
	 * next year, and the acceptance date is filled in.
	 */
	@Test
	public void addCustomerTakesTheNextIdAndAYearWhenNoEndDateIsGiven() throws Exception {
		Customer customer = new Customer();
		customer.setEmail("new@example.com");
		customer.setPassword("pw");
		customer.setTitlesId(20);
		Connection con = ConnectionPool.getInstance().getNewConnection();
		try {
			dao.addCustomer(customer, con, 4, "REPORT_FILE");
		} finally {
			DBUtility.close(con);
		}

		Customer added = dao.getCustomerByEmail("new@example.com");
		assertEquals(3, added.getId());
		assertEquals(4, added.getReportType());
		assertEquals("REPORT_FILE", added.getBrandedReport());
		Calendar end = Calendar.getInstance();
		end.setTime(added.getSubscriptionEndDate());
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, end.get(Calendar.YEAR));
		assertNotNull(added.getLicenseAcceptanceDate());

		// a second customer added while the first one's insert is not yet committed takes the next id
		Connection first = ConnectionPool.getInstance().getNewConnection();
		Connection second = ConnectionPool.getInstance().getNewConnection();
		try {
			// With auto-commit off, the first insert, id 4, stays uncommitted while the second
			// thread adds its customer; the 300 ms sleep lets that thread start before the commit.
			first.setAutoCommit(false);
			dao.addCustomer(customer, first, 4, "REPORT_FILE");
			Customer other = new Customer();
			other.setEmail("other@example.com");
			FutureTask<Object> adding = new FutureTask<Object>(() -> {
				dao.addCustomer(other, second, 4, "REPORT_FILE");
				return null;
			});
			new Thread(adding).start();
			Thread.sleep(300);
			first.commit();
			// get waits for the thread and rethrows its failure wrapped in ExecutionException, so
			// an error in the second insert fails the test.
			adding.get();
		} finally {
			DBUtility.close(first);
			DBUtility.close(second);
		}
		// The second customer must get 5, not a clashing 4.
		assertEquals(5, dao.getCustomerByEmail("other@example.com").getId());
	}

	/**
	 * The end date read before the update must come back unchanged, and customer 1's null
	 * acceptance date must now be set.
	 */
	@Test
	public void updateCustomerSavesTheFieldsAndTheLicenceAcceptance() throws Exception {
		Customer customer = dao.getCustomer(1);
		customer.setEmail("ann@example.org");
		customer.setReportType(4);
		Connection con = ConnectionPool.getInstance().getNewConnection();
		try {
			dao.updateCustomer(customer, con);
		} finally {
			DBUtility.close(con);
		}

		Customer updated = dao.getCustomer(1);
		assertEquals("ann@example.org", updated.getEmail());
		assertEquals(4, updated.getReportType());
		assertEquals(customer.getSubscriptionEndDate(), updated.getSubscriptionEndDate());
		assertNotNull(updated.getLicenseAcceptanceDate());
	}

	/**
	 * The return value is the updated row count: 1 for customer 1, 0 for an id that does not
	 * exist.
	 */
	@Test
	public void updateCustomerLicenceAcceptanceSetsTodayForThatCustomerOnly() throws Exception {
		assertEquals(1, new LoginService().updateCustomerLicenceAcceptance(1));
		assertEquals("1", TestDatabase.query("SELECT COUNT(*) FROM CUSTOMER_TABLE WHERE CT_ID = 1 AND CT_LICENCE_ACCEPTANCE_DATE = CURRENT_DATE"));
		assertEquals(0, dao.updateCustomerLicenceAcceptance(99));
	}
}
