/*
 * JDBC data access for customer accounts, their active login sessions, the configuration table and
 * the server list. Each read method borrows a connection from the pool, runs one parameterised
 * query, and loads only the first row into a new DTO through its load(ResultSet) method. It
 * returns null when there is no row or when a SQLException is caught and printed. addCustomer and
 * updateCustomer run on a connection the caller passes in and rethrow SQLException, so the caller
 * decides when to commit and close. updateCustomerLicenceAcceptance opens and closes its own
 * connection and reports the rows it changed.
 */
package com.quaretor.dao;

import com.quaretor.dto.ActiveCustomer;
import com.quaretor.dto.Customer;
import com.quaretor.dto.Server;
import com.quaretor.dto.USPConfiguration;
import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Holds no state apart from the logger, so one instance can serve many threads, and each call
 * takes its own connection.
 */
public class CustomerDao {

	private static Logger log = Logger.getLogger(CustomerDao.class);

	public CustomerDao() {

	}

	/**
	 * Both the email and the stored password must match exactly. Only the first matching row is
	 * loaded, and the result is null when nothing matches.
	 */
	public Customer getCustomer(String email, String password) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Customer customer = null;

		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement(
					"select * from NSD.CUSTOMER_TABLE where CT_EMAIL_ADDRESS = ? and CT_PASSWORD = ?");
			ps.setString(1, email);
			ps.setString(2, password);
			rs = ps.executeQuery();

			if (rs.next()) {
				customer = new Customer();
				customer.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closed in reverse order of opening, in finally, so the pooled connection is released
			// even when the query throws.
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return customer;
	}

	public Customer getCustomer(int customerId) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Customer customer = null;

		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select * from NSD.CUSTOMER_TABLE where CT_ID = ?");
			ps.setInt(1, customerId);
			rs = ps.executeQuery();

			if (rs.next()) {
				customer = new Customer();
				customer.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return customer;
	}

	/**
	 * A session row counts as active only while AC_LOGOUT_TIME is null. With several open rows
	 * there is no ORDER BY, so which one is returned is up to the database.
	 */
	public ActiveCustomer getActiveCustomer(int customerId) {
		log.info("customerId : " + customerId);
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ActiveCustomer customer = null;

		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement(
					"select * from NSD.ACTIVE_CUSTOMERS where AC_CT_ID = ? and AC_LOGOUT_TIME is null");
			ps.setInt(1, customerId);
			rs = ps.executeQuery();

			if (rs.next()) {
				log.info ("found ActiveCustomer");
				customer = new ActiveCustomer();
				customer.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return customer;

	}

	/**
	 * Same active-session test as getActiveCustomer, but keyed on the session row id AC_ID rather
	 * than the customer id.
	 */
	public ActiveCustomer getActiveCustomerBySessionId(int sessionId) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ActiveCustomer customer = null;

		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select * from NSD.ACTIVE_CUSTOMERS where AC_ID = ? and AC_LOGOUT_TIME is null");
			ps.setInt(1, sessionId);
			rs = ps.executeQuery();

			if (rs.next()) {
				customer = new ActiveCustomer();
				customer.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return customer;

	}

	public USPConfiguration getUSPConfiguration() {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		USPConfiguration configuration = null;
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			// TOP 1 without ORDER BY takes whichever row the database returns first, and the
			// result is null on an empty table.
			ps = con.prepareStatement("SELECT TOP 1 * FROM NSD.USP_CONFIGURATION");
			rs = ps.executeQuery();

			if (rs.next()) {
				configuration = new USPConfiguration();
				configuration.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return configuration;

	}

	/**
	 * Skips servers with st_updating set. Sorting ascending on ST_IN_USE puts the smallest in-use
	 * value first, and only that row is loaded, so the result is null when every server is
	 * updating.
	 */
	public Server selectServer() {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Server server = null;

		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con
					.prepareStatement("select * from NSD.server_table where st_updating is null order by ST_IN_USE");

			rs = ps.executeQuery();

			if (rs.next()) {
				server = new Server();
				server.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return server;

	}

	/**
	 * The subquery reads the server URL stored on the session row AC_ID without looking at its
	 * logout time, so a logged-out session still resolves to its server.
	 */
	public Server selectServerForSession(int sessionId) {
		log.info ("sessionID : " + sessionId);
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Server server = null;

		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select * from NSD.server_table where ST_URL = (select AC_ST_URL from ACTIVE_CUSTOMERS where" + 
					" AC_ID = ?)");
			ps.setInt(1, sessionId);
			rs = ps.executeQuery();

			if (rs.next()) {
				log.info ("found server");
				server = new Server();
				server.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return server;

	}

	/**
	 * CT_ID comes from MAX(CT_ID)+1 inside the insert, the licence acceptance date is set to
	 * CURRENT_DATE, and the last four columns start as NULL.
	 */
	public void addCustomer(Customer customer, final Connection con,final int reportType, final String brandedReport) throws SQLException {

		PreparedStatement ps = null;
		try {
			 ps = con.prepareStatement("insert into CUSTOMER_TABLE"
					+ "(CT_ID,CT_REPORT_TYPE,CT_BRANDED_REPORT,CT_SUBSCRIPTION_END_DATE,CT_LICENCE_ACCEPTANCE_DATE,"
					+ "CT_REPORT_TITLES_ID,CT_ADDITIONAL_REPORT_NUMBERS,CT_EMAIL_ADDRESS,CT_PASSWORD,CT_FIRST_NAME,"
					+ "CT_SURNAME,CT_GENDER,CT_COMPANY_NAME,CT_COMPANY_NUMBER,CT_POSTCODE,"
					+ "CT_EMAIL_UNSUBSCRIBE,CT_ENTRY_DATE,CT_RE_CONTACT_DATE,CT_UNDELIVERABLE) "
					+ "values((SELECT MAX(CT_ID)+1 FROM CUSTOMER_TABLE), ?, ?, ?, CURRENT_DATE,?,?,?,?,?,?,?,?,?,?,NULL,NULL,NULL,NULL)");

			ps.setInt(1, reportType);
			ps.setString(2, brandedReport);
			// Default subscription runs for one year from today
			if(customer.getSubscriptionEndDate()== null)
			{   
				// Written back into the caller's Customer, so the caller sees the defaulted date
				// afterwards. A leap-day start rolls over to the first of March in the next year.
				Date endDate = new Date(System.currentTimeMillis());
				endDate.setYear(endDate.getYear() + 1);
				customer.setSubscriptionEndDate(endDate);
			}
		 	// Building a fresh java.sql.Date from getTime() accepts any java.util.Date held by the
		 	// customer.
		 	ps.setDate(3,new Date(customer.getSubscriptionEndDate().getTime()));
		 	ps.setInt(4, customer.getTitlesId());
		 	ps.setString(5, customer.getAdditionalReportNumbers());
		 	ps.setString(6, customer.getEmail());
		 	ps.setString(7, customer.getPassword());
		 	ps.setString(8, customer.getFirstName());
		 	ps.setString(9, customer.getSurname());
		 	ps.setString(10, customer.getGender());
		 	ps.setString(11, customer.getCompanyName());
		 	ps.setString(12, customer.getCompanyNumber());
		 	ps.setString(13,customer.getPostcode());
		 
			// Two customers added at once can both take MAX(CT_ID)+1: the insert that clashes on
			// the key runs again and takes the next id.
			for (int attempt = 1; ; attempt++) {
				try {
					ps.execute();
					break;
				} catch (SQLException e) {
					// SQLState class 23 marks an integrity-constraint clash, and each retry
					// re-runs the MAX(CT_ID)+1 subquery. Attempts 1 to 9 retry on such a clash,
					// and attempt 10 rethrows. A null SQLState becomes the text "null" through
					// String.valueOf, so it is rethrown at once.
					if (attempt == 10 || !String.valueOf(e.getSQLState()).startsWith("23")) {
						throw e;
					}
				}
			}
			
		} finally {
			DBUtility.close(ps);
		}

	}

	/**
	 * Overwrites every listed column of row CT_ID, resets the licence acceptance date to
	 * CURRENT_DATE and clears the last four columns to NULL. No row count is returned, so an
	 * unknown id changes nothing without any sign.
	 */
	public void updateCustomer(Customer customer, final Connection con)
			throws SQLException {

		PreparedStatement ps = null;
		try {
			
			ps = con.prepareStatement("update CUSTOMER_TABLE set CT_REPORT_TYPE = ?, CT_BRANDED_REPORT = ?, CT_SUBSCRIPTION_END_DATE = ?, CT_LICENCE_ACCEPTANCE_DATE = CURRENT_DATE,"
					+ " CT_REPORT_TITLES_ID = ?, CT_ADDITIONAL_REPORT_NUMBERS = ?, CT_EMAIL_ADDRESS = ?, CT_PASSWORD = ?, CT_FIRST_NAME = ?,"
					+ " CT_SURNAME = ?,"
					+ " CT_GENDER = ?, CT_COMPANY_NAME = ?, CT_COMPANY_NUMBER = ?, CT_POSTCODE = ?,"
					+ " CT_EMAIL_UNSUBSCRIBE = NULL, CT_ENTRY_DATE = NULL, CT_RE_CONTACT_DATE = NULL, CT_UNDELIVERABLE = NULL where CT_ID = ?");

			
			ps.setInt(1, customer.getReportType());
		 	ps.setString(2, customer.getBrandedReport());
		 	// The cast requires getSubscriptionEndDate() to already hold a java.sql.Date, unlike
		 	// addCustomer, which converts through getTime().
		 	ps.setDate(3,(Date) customer.getSubscriptionEndDate());
		 	ps.setInt(4, customer.getTitlesId());
		 	ps.setString(5, customer.getAdditionalReportNumbers());
		 	ps.setString(6, customer.getEmail());
		 	ps.setString(7, customer.getPassword());
		 	ps.setString(8, customer.getFirstName());
		 	ps.setString(9,customer.getSurname());
		 	ps.setString(10, customer.getGender());
		 	ps.setString(11, customer.getCompanyName());
		 	ps.setString(12, customer.getCompanyNumber());
		 	ps.setString(13, customer.getPostcode());
		 	ps.setInt(14, customer.getId());
		 
			ps.execute();
			
		} finally {
			DBUtility.close(ps);
		}

	}
	
	/**
	 * Matches on email alone, and only the first matching row is loaded.
	 */
	public Customer getCustomerByEmail(String email) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Customer customer = null;

		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select * from NSD.CUSTOMER_TABLE where CT_EMAIL_ADDRESS = ?");
			ps.setString(1, email);
			rs = ps.executeQuery();

			if (rs.next()) {
				customer = new Customer();
				customer.load(rs);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

		return customer;
	}

	public int updateCustomerLicenceAcceptance(int customerId){
		Connection con = null;
		PreparedStatement pstmt = null;
		int updateCols = 0;
		final String sql = "UPDATE CUSTOMER_TABLE SET CT_LICENCE_ACCEPTANCE_DATE = CURRENT_DATE WHERE CT_ID = ?";
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, customerId);
			// Gives 1 for an existing id, 0 for an unknown id, and stays 0 when a SQLException is
			// caught.
			updateCols = pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			DBUtility.close(pstmt);
			DBUtility.close(con);
		}
		return updateCols;
	}
}
