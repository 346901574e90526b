/*
 * Reads and writes name/value rows in SYSTEM_CONFIGURATION. The read-all and single-value lookups
 * each take their own pooled connection, log any SQLException and return an empty map or null. The
 * invoice-number methods instead use a connection supplied by the caller, leave it open and let
 * SQLExceptions propagate. This lets the caller read the last invoice number and save the next one
 * within its own transaction.
 */
package com.quaretor.dao;

import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SystemConfigurationDao {
	
	private static Logger log = Logger.getLogger(SystemConfigurationDao.class);
	
	public Map<String,String> selectSystemConfigurationRecords() {
		log.info("Fetching system configuration records...");
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Map<String,String> records = new HashMap<String,String>();
		String sql = "SELECT CONFIG_NAME,CONFIG_VALUE FROM SYSTEM_CONFIGURATION";
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				// If two rows share a CONFIG_NAME, the later row read overwrites the earlier one
				// in the map.
				records.put(rs.getString("CONFIG_NAME"),rs.getString("CONFIG_VALUE"));
			}
		} catch (SQLException e) {
			log.error("Error in fetching system configuration",e);
		} finally {
			DBUtility.close(rs);
			DBUtility.close(stmt);
			DBUtility.close(con);
		}
		log.info("returning system configuration records...");
		return records;
	}
	
	public String getLastInvoiceNumber(Connection con) throws SQLException{
		String invoiceNumber = null;
		String sql = "SELECT CONFIG_VALUE FROM SYSTEM_CONFIGURATION WHERE CONFIG_NAME = 'LAST_INVOICE_NUMBER'";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			// Returns null when no LAST_INVOICE_NUMBER row exists.
			if(rs.next()){
				invoiceNumber = rs.getString(1);
			}
		} finally {
			DBUtility.close(rs);
			DBUtility.close(stmt);
		}
		return invoiceNumber;
	}
	
	public int saveInvoiceNumber(String invoiceNumber, Connection con) throws SQLException{
		int updateCount = 0;
		PreparedStatement stmt = null;
		String sql = "UPDATE SYSTEM_CONFIGURATION SET CONFIG_VALUE = ? WHERE CONFIG_NAME = 'LAST_INVOICE_NUMBER'";
		try{
			stmt = con.prepareStatement(sql);
			stmt.setString(1, invoiceNumber);
			updateCount = stmt.executeUpdate();
			// An update count of zero means no LAST_INVOICE_NUMBER row exists yet, so one is
			// inserted instead. The first save creates the row, and later saves update it.
			if(updateCount == 0) {
				stmt.close();
				sql = "INSERT INTO SYSTEM_CONFIGURATION(CONFIG_NAME,CONFIG_VALUE) VALUES('LAST_INVOICE_NUMBER',?)";
				stmt = con.prepareStatement(sql);
				stmt.setString(1, invoiceNumber);
				updateCount = stmt.executeUpdate();
			}
		} finally {
			 DBUtility.close(stmt);
		}
		return updateCount;
	}
	
	/**
	 * Returns null when the name is absent or the query fails. The value comes from the first
	 * matching row only.
	 */
	public String getSystemConfigurationValue(String configName) {
		log.info("Fetching system configuration value for config name " + configName);
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String configValue = null;
		String sql = "SELECT CONFIG_VALUE FROM SYSTEM_CONFIGURATION WHERE CONFIG_NAME = ?";
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			stmt = con.prepareStatement(sql);
			stmt.setString(1, configName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				configValue = rs.getString("CONFIG_VALUE");
			}
		} catch (SQLException e) {
			log.error("Error in fetching system configuration value for config name " + configName,e);
		} finally {
			DBUtility.close(rs);
			DBUtility.close(stmt);
			DBUtility.close(con);
		}
		log.info("returning system configuration records...");
		return configValue;
	}
}
