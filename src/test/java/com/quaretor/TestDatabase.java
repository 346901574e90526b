/*
 * Gives the tests a known database: reset empties the nine tables and reloads fixed rows, execute
 * runs update statements, and query reads one value, each on a new connection from ConnectionPool
 * that is closed afterwards.
 */
package com.quaretor;

import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Puts the tests' rows into the in-memory database: customer 1 (ann, type 1, branded, reports 10,
 * 20 and 30), customer 2 (old, type 5, subscription ended), three servers, four report titles,
 * report files for 10 and 20, prices and the USP configuration.
 */
public class TestDatabase {

	/**
	 * The deletes come before the inserts so each test starts from the same rows, whatever the
	 * previous test left. Customer 1's subscription ends a year from today and has no licence
	 * acceptance date; customer 2's ended yesterday.
	 */
	public static void reset() throws SQLException {
		execute("DELETE FROM CUSTOMER_TABLE", "DELETE FROM ACTIVE_CUSTOMERS", "DELETE FROM ACTIVE_CUSTOMERS_HISTORY",
				"DELETE FROM SERVER_TABLE", "DELETE FROM USP_CONFIGURATION", "DELETE FROM REPORT_TITLES",
				"DELETE FROM REPORT_FILES", "DELETE FROM SYSTEM_CONFIGURATION", "DELETE FROM MSAL_COMPANY_EMAIL_SUPPRESSION",
				"INSERT INTO USP_CONFIGURATION VALUES('http://localhost/msal', 'http://localhost/iw', 'http://localhost/usp',"
						+ " 'http://localhost/msal/renew', 'http://localhost/iw/renew', 'http://localhost/usp/renew', 1800,"
						+ " 'localhost', 'nsd', 'sa', '')",
				"INSERT INTO SERVER_TABLE VALUES('http://localhost/s1', 'iw1', 'ms1', 3, NULL),"
						+ " ('http://localhost/s2', 'iw2', 'ms2', 1, NULL), ('http://localhost/s3', 'iw3', 'ms3', 0, 1)",
				"INSERT INTO CUSTOMER_TABLE(CT_ID, CT_REPORT_TYPE, CT_BRANDED_REPORT, CT_SUBSCRIPTION_END_DATE,"
						+ " CT_LICENCE_ACCEPTANCE_DATE, CT_REPORT_TITLES_ID, CT_ADDITIONAL_REPORT_NUMBERS, CT_EMAIL_ADDRESS, CT_PASSWORD)"
						+ " VALUES(1, 1, 'REPORT_FILE', DATEADD(YEAR, 1, CURRENT_DATE), NULL, 10, '20/30', 'ann@example.com', 'secret'),"
						+ " (2, 5, 'REPORT_FILE2', DATEADD(DAY, -1, CURRENT_DATE), CURRENT_DATE, 10, NULL, 'old@example.com', 'secret')",
				"INSERT INTO REPORT_TITLES(REPORT_TITLES_ID, REPORT_TITLE, REPORT_DESCRIPTION, REPORT_CODE)"
						+ " VALUES(10, 'QUARRY products', 'Stone and gravel pits', 'Q10'), (20, 'Brewers', 'Beer and ale makers', 'B20'),"
						+ " (30, 'Airlines', 'Air transport', 'A30'), (7000, 'Bakers', 'Bread makers', 'K70')",
				"INSERT INTO REPORT_FILES(REPORT_ID, REPORT_DATE, REPORT_FILE, REPORT_FILE2, REPORT_DATA, REPORT_RANKINGS,"
						+ " REPORT_SUMMARY, REPORT_RANKING_PDF, REPORT_RANKING_PDF2, REPORT_SUMMARY_PDF, REPORT_SUMMARY_PDF2)"
						+ " VALUES(10, DATE '2026-11-01', X'0A01', X'0B0202', X'0C', X'0D', X'0E', X'1A', X'1B', X'2A', X'2B'),"
						+ " (20, DATE '2026-11-01', X'0A', X'0B', NULL, NULL, NULL, NULL, NULL, NULL, NULL)",
				"INSERT INTO SYSTEM_CONFIGURATION VALUES('FIRST_BOOK_PRICE', '100'), ('FIRST_DATABASE_PRICE', '240'),"
						+ " ('FIRST_COMBO_PRICE', '300'), ('EBOOK_PRICE', '120'), ('SUBSEQUENT_BOOKS_PRICE', '50'),"
						+ " ('SUBSEQUENT_DATABASES_PRICE', '60'), ('SUBSEQUENT_COMBOS_PRICE', '70'), ('VAT_PERCENTAGE', '20')");
	}

	/**
	 * Runs the statements in the given order on one Statement; the first failure stops the rest
	 * and is thrown once the statement and connection are closed.
	 */
	public static void execute(String... sqls) throws SQLException {
		Connection con = ConnectionPool.getInstance().getNewConnection();
		Statement stmt = con.createStatement();
		try {
			for (String sql : sqls) {
				stmt.executeUpdate(sql);
			}
		} finally {
			// Closed in reverse order of opening; DBUtility skips nulls and prints close failures
			// instead of throwing them, so an update's exception is not masked.
			DBUtility.close(stmt);
			DBUtility.close(con);
		}
	}

	/** The first column of the first row, as text; null when there is no row. */
	public static String query(String sql) throws SQLException {
		Connection con = ConnectionPool.getInstance().getNewConnection();
		Statement stmt = con.createStatement();
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(sql);
			// Only the first row's first column is read, and getString gives a count as text,
			// which is why the tests compare against strings such as "1".
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DBUtility.close(rs);
			DBUtility.close(stmt);
			DBUtility.close(con);
		}
	}
}
