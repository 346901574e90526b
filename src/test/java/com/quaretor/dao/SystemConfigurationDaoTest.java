/*
 * Checks reads of named SYSTEM_CONFIGURATION values and the LAST_INVOICE_NUMBER row, which reset
 * does not create.
 */
package com.quaretor.dao;

import static org.junit.Assert.*;

import com.quaretor.TestDatabase;
import com.quaretor.service.SystemConfigurationService;
import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;

import org.junit.Before;
import org.junit.Test;

public class SystemConfigurationDaoTest {

	private SystemConfigurationDao dao = new SystemConfigurationDao();

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void getSystemConfigurationValueReadsTheNamedRow() {
		assertEquals("240", new SystemConfigurationService().getSystemConfigurationValue("FIRST_DATABASE_PRICE"));
		// An unknown name gives null, not an exception.
		assertNull(new SystemConfigurationService().getSystemConfigurationValue("NO_SUCH_NAME"));
	}

	@Test
	public void saveInvoiceNumberInsertsTheFirstAndUpdatesLaterOnes() throws Exception {
		Connection con = ConnectionPool.getInstance().getNewConnection();
		try {
			// Before any save there is no row, so null; the first save inserts it and the second
			// updates it, each reporting one row, leaving a single row that holds INV-2.
			assertNull(dao.getLastInvoiceNumber(con));
			assertEquals(1, dao.saveInvoiceNumber("INV-1", con));
			assertEquals(1, dao.saveInvoiceNumber("INV-2", con));
			assertEquals("INV-2", dao.getLastInvoiceNumber(con));
		} finally {
			DBUtility.close(con);
		}
		assertEquals("1", TestDatabase.query("SELECT COUNT(*) FROM SYSTEM_CONFIGURATION WHERE CONFIG_NAME = 'LAST_INVOICE_NUMBER'"));
	}
}
