/*
 * Holds one customer login session and stores it through JDBC connections taken from
 * ConnectionPool. load() fills the fields from a result row. save() inserts a new row and then
 * reads back its id. update() writes the logout time and moves that closed row into the history
 * table. Each database method opens its own connection and closes its statements, result sets and
 * connection through DBUtility in its finally block; SQL errors are printed and not rethrown, so
 * callers get no failure signal.
 */
package com.quaretor.dto;

import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * One row of ACTIVE_CUSTOMERS, a customer's login session. save() inserts it, and update() records
 * the logout and moves the closed session into ACTIVE_CUSTOMERS_HISTORY.
 */
public class ActiveCustomer {

	/**
	 * Key of the row (AC_ID); it stays 0 until load(), save() or setId() sets it, and update()
	 * touches only the row with this key.
	 */
	private int id;
	private int customerId;
	private Timestamp loginTimestamp;
	private Timestamp logoutTimestamp;
	private String url;
	/**
	 * Both password fields are kept as read from the row; toString() replaces them with a mask.
	 */
	private String iwrdPassword;
	private String msldPassword;
	private int reportType;

	/**
	 * Reads every column by name, so the result set must carry all eight AC_ columns or
	 * getInt/getString throws SQLException; a SQL NULL reads as 0 for the ints and null for the
	 * timestamps.
	 */
	public void load(ResultSet rs) throws SQLException {
		this.id = rs.getInt("AC_ID");
		this.customerId = rs.getInt("AC_CT_ID");
		this.loginTimestamp = rs.getTimestamp("AC_LOGIN_TIME");
		this.logoutTimestamp = rs.getTimestamp("AC_LOGOUT_TIME");
		this.url = rs.getString("AC_ST_URL");
		this.iwrdPassword = rs.getString("AC_ST_IWRD_PASSWORD");
		this.msldPassword = rs.getString("AC_ST_MSLD_PASSWORD");
		this.reportType = rs.getInt("AC_CT_REPORT_TYPE");
	}
	
	public void save() {
		Connection con = null;
		PreparedStatement ps = null, ps2 = null;
		ResultSet rs = null;
		
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			
			ps = con.prepareStatement("insert into ACTIVE_CUSTOMERS(" 
					+ "AC_CT_ID,AC_LOGIN_TIME,AC_LOGOUT_TIME,AC_ST_URL,AC_ST_IWRD_PASSWORD,AC_ST_MSLD_PASSWORD,AC_CT_REPORT_TYPE) "
					+ "values(?,?,?,?,?,?,?)");
			ps.setInt(1, this.customerId);
			
			// A null timestamp is bound as SQL NULL; otherwise the calendar makes the driver treat
			// the value in the JVM's default time zone.
			if(this.loginTimestamp == null) {
				ps.setTimestamp(2, null);
			} else {
				ps.setTimestamp(2, this.loginTimestamp, new GregorianCalendar(TimeZone.getDefault()));
			}
			
			if(this.logoutTimestamp == null) {
				ps.setTimestamp(3, null);
			} else {
				ps.setTimestamp(3, this.logoutTimestamp, new GregorianCalendar(TimeZone.getDefault()));
			}
			
			ps.setString(4, this.url);
			ps.setString(5, this.iwrdPassword);
			ps.setString(6, this.msldPassword);
			ps.setInt(7, this.reportType);
			
			ps.execute();
			
			// The insert does not request generated keys, so the new id is taken as the highest
			// AC_ID for this customer, read on the same connection right after the insert; if the
			// insert throws, this query is skipped and id keeps its old value.
			ps2 = con.prepareStatement("select max(ac_id) as session_id from NSD.ACTIVE_CUSTOMERS where AC_CT_ID = ?");
			ps2.setInt(1, this.customerId);
			rs = ps2.executeQuery();
			if(rs.next()) {
				this.id = rs.getInt("session_id");
			}
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not an earlier step threw, so every resource opened above is handed
			// to DBUtility.close.
			DBUtility.close(ps);
			DBUtility.close(rs);
			DBUtility.close(ps2);
			DBUtility.close(con);
		}
		
	}

	/**
	 * Needs id set by load() or save(), because only the row with AC_ID = id gets the logout time.
	 * The archive step that follows takes only that row, so a logout running at the same time can
	 * neither lose another closed session nor copy it twice.
	 */
	public void update() {
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement stmt=null;
		
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			
			ps = con.prepareStatement("update ACTIVE_CUSTOMERS set AC_LOGOUT_TIME = ? where AC_ID = ?");
			// A null logout time writes NULL here, and then the IS NOT NULL guards below match
			// nothing, so the session stays in ACTIVE_CUSTOMERS.
			if(this.logoutTimestamp == null) {
				ps.setTimestamp(1, null);
			} else {
				ps.setTimestamp(1, this.logoutTimestamp, new GregorianCalendar(TimeZone.getDefault()));
			}
			ps.setInt(2, this.id);
			ps.execute();
			
			// Copies the row into history only if the update above left it with a logout time.
			String sql_INSERT_SELECT="INSERT INTO ACTIVE_CUSTOMERS_HISTORY(ACH_CT_ID,ACH_LOGIN_TIME,ACH_LOGOUT_TIME,ACH_ST_URL,ACH_ST_IWRD_PASSWORD,"
					+ "ACH_ST_MSLD_PASSWORD,ACH_CT_REPORT_TYPE)"
					+"SELECT AC_CT_ID,AC_LOGIN_TIME,AC_LOGOUT_TIME,AC_ST_URL,AC_ST_IWRD_PASSWORD,AC_ST_MSLD_PASSWORD,AC_CT_REPORT_TYPE "
					+ "FROM ACTIVE_CUSTOMERS WHERE AC_LOGOUT_TIME IS NOT NULL AND AC_ID = ?";
			// Uses the same condition as the copy, so the row is deleted only when it also matched
			// the archive insert.
			String sql_DELETE_SELECT="DELETE FROM ACTIVE_CUSTOMERS WHERE AC_LOGOUT_TIME IS NOT NULL AND AC_ID = ?";
			stmt= con.prepareStatement(sql_INSERT_SELECT);
			stmt.setInt(1, this.id);
			stmt.executeUpdate();
			// The first statement is closed before stmt is reassigned, because the finally block
			// can only close the statement stmt last refers to.
			DBUtility.close(stmt);
			stmt= con.prepareStatement(sql_DELETE_SELECT);
			stmt.setInt(1, this.id);
			stmt.executeUpdate();
		} catch(SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(stmt);
			DBUtility.close(ps);
			DBUtility.close(con);
		}

	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public Timestamp getLoginTimestamp() {
		return loginTimestamp;
	}

	public void setLoginTimestamp(Timestamp loginTimestamp) {
		this.loginTimestamp = loginTimestamp;
	}

	public Timestamp getLogoutTimestamp() {
		return logoutTimestamp;
	}

	public void setLogoutTimestamp(Timestamp logoutTimestamp) {
		this.logoutTimestamp = logoutTimestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIwrdPassword() {
		return iwrdPassword;
	}

	public void setIwrdPassword(String iwrdPassword) {
		this.iwrdPassword = iwrdPassword;
	}

	public String getMsldPassword() {
		return msldPassword;
	}

	public void setMsldPassword(String msldPassword) {
		this.msldPassword = msldPassword;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	/**
	 * Both passwords go through mask(), so logging this object shows only whether each password is
	 * set.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("ActiveCustomer [id=").append(id)
				.append(", customerId=").append(customerId)
				.append(", loginTimestamp=").append(loginTimestamp)
				.append(", logoutTimestamp=").append(logoutTimestamp)
				.append(", url=").append(url)
				.append(", iwrdPassword=").append(mask(iwrdPassword))
				.append(", msldPassword=").append(mask(msldPassword))
				.append(", reportType=").append(reportType)
				.append("]").toString();
	}

	/**
	 * Gives null for null and a fixed four-star string otherwise, so the password's length is
	 * hidden as well.
	 */
	private static String mask(String value) {
		return value == null ? null : "****";
	}
}
