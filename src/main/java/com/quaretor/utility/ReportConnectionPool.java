package com.quaretor.utility;

import com.quaretor.dao.CustomerDao;
import com.quaretor.dto.USPConfiguration;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Connections to the reports database that USP_CONFIGURATION names, its URL built by the
 * reports.url pattern in DBPool.properties. closeConnection hands a connection back to the pool
 * instead of closing it, so the blobs read through it stay readable.
 */
public class ReportConnectionPool {

	private static Logger log = Logger.getLogger(ReportConnectionPool.class);
	private static ReportConnectionPool pool;

	private String urlString;
	private String userName;
	private String password;
	private List<Connection> freeConnections = new ArrayList<Connection>();

	public static synchronized ReportConnectionPool getInstance() {
		if (pool == null) {
			pool = new ReportConnectionPool(new CustomerDao().getUSPConfiguration());
		}
		return pool;
	}

	private ReportConnectionPool(USPConfiguration configuration) {
		Properties prop = new Properties();
		try (InputStream input = ReportConnectionPool.class.getClassLoader().getResourceAsStream("DBPool.properties")) {
			prop.load(input);
		} catch (Exception e) {
			log.error("Error in loading DBPool.properties", e);
		}
		urlString = MessageFormat.format(prop.getProperty("reports.url"), configuration.getReportDatabaseHost(),
				configuration.getReportDatabaseName());
		userName = configuration.getReportDatabaseUsername();
		password = configuration.getReportDatabasePassword();
	}

	public synchronized Connection getConnection() throws SQLException {
		while (!freeConnections.isEmpty()) {
			Connection con = freeConnections.remove(freeConnections.size() - 1);
			if (!con.isClosed()) {
				return con;
			}
		}
		return DriverManager.getConnection(urlString, userName, password);
	}

	/**
	 * Null, a closed connection and one already handed back are ignored.
	 */
	public synchronized void closeConnection(Connection con) {
		try {
			if (con != null && !con.isClosed() && !freeConnections.contains(con)) {
				freeConnections.add(con);
			}
		} catch (SQLException e) {
			log.error("Error in returning a reports connection", e);
		}
	}
}
