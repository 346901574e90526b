/*
 * Holds one configuration row: home page and resubscription URLs for three product lines, a
 * timeout interval, and the host, name and credentials of a reports database. load fills every
 * field from the current ResultSet row. The setters change only this object, because the class has
 * no code that writes anything back.
 */
package com.quaretor.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

public class USPConfiguration {

	private String msalHomePageUrl;
	private String iwHomePageUrl;
	private String uspHomePageUrl;
	private String msalResubscriptionUrl;
	private String iwResubscriptionUrl;
	private String uspResubscriptionUrl;
	/**
	 * Read with getInt, so a NULL column gives 0. The unit is not fixed anywhere in this class.
	 */
	private int timeoutInterval;
	private String reportDatabaseHost;
	private String reportDatabaseName;
	private String reportDatabaseUsername;
	private String reportDatabasePassword;
	
	
	/**
	 * The caller must already have positioned the cursor on a row. Any of the eleven column names
	 * missing from the result raises SQLException, and fields assigned before that point keep
	 * their new values.
	 */
	public void load(ResultSet rs) throws SQLException {
		
		this.msalHomePageUrl = rs.getString("USPC_MSAL_HOMEPAGE_URL");
		this.iwHomePageUrl = rs.getString("USPC_IW_HOMEPAGE_URL");
		this.uspHomePageUrl = rs.getString("USPC_USP_HOMEPAGE_URL");
		this.msalResubscriptionUrl = rs.getString("USPC_MSAL_RESUBSCRIPTION_URL");
		// This column name spells out INDUSTRYWATCH, unlike the IW prefix on the home page column
		// above, so queries must select it under this exact name.
		this.iwResubscriptionUrl = rs.getString("USPC_INDUSTRYWATCH_RESUBSCRIPTION_URL");
		this.uspResubscriptionUrl = rs.getString("USPC_USP_RESUBSCRIPTION_URL");
		this.timeoutInterval = rs.getInt("USPC_TIMEOUT_INTERVAL");
		this.reportDatabaseHost = rs.getString("USPC_REPORTS_DATABASE_HOST");
		this.reportDatabaseName = rs.getString("USPC_REPORTS_DATABASE_NAME");
		this.reportDatabaseUsername = rs.getString("USPC_REPORTS_DATABASE_USERNAME");
		this.reportDatabasePassword = rs.getString("USPC_REPORTS_DATABASE_PASSWORD");
	}
	

	public String getMsalHomePageUrl() {
		return msalHomePageUrl;
	}
	public void setMsalHomePageUrl(String msalHomePageUrl) {
		this.msalHomePageUrl = msalHomePageUrl;
	}
	public String getIwHomePageUrl() {
		return iwHomePageUrl;
	}
	public void setIwHomePageUrl(String iwHomePageUrl) {
		this.iwHomePageUrl = iwHomePageUrl;
	}
	public String getUspHomePageUrl() {
		return uspHomePageUrl;
	}
	public void setUspHomePageUrl(String uspHomePageUrl) {
		this.uspHomePageUrl = uspHomePageUrl;
	}
	public String getMsalResubscriptionUrl() {
		return msalResubscriptionUrl;
	}
	public void setMsalResubscriptionUrl(String msalResubscriptionUrl) {
		this.msalResubscriptionUrl = msalResubscriptionUrl;
	}
	public String getIwResubscriptionUrl() {
		return iwResubscriptionUrl;
	}
	public void setIwResubscriptionUrl(String iwResubscriptionUrl) {
		this.iwResubscriptionUrl = iwResubscriptionUrl;
	}
	public String getUspResubscriptionUrl() {
		return uspResubscriptionUrl;
	}
	public void setUspResubscriptionUrl(String uspResubscriptionUrl) {
		this.uspResubscriptionUrl = uspResubscriptionUrl;
	}
	public int getTimeoutInterval() {
		return timeoutInterval;
	}
	public void setTimeoutInterval(int timeoutInterval) {
		this.timeoutInterval = timeoutInterval;
	}


	public String getReportDatabaseHost() {
		return reportDatabaseHost;
	}


	public void setReportDatabaseHost(String reportDatabaseHost) {
		this.reportDatabaseHost = reportDatabaseHost;
	}


	public String getReportDatabaseName() {
		return reportDatabaseName;
	}


	public void setReportDatabaseName(String reportDatabaseName) {
		this.reportDatabaseName = reportDatabaseName;
	}


	public String getReportDatabaseUsername() {
		return reportDatabaseUsername;
	}


	public void setReportDatabaseUsername(String reportDatabaseUsername) {
		this.reportDatabaseUsername = reportDatabaseUsername;
	}


	public String getReportDatabasePassword() {
		return reportDatabasePassword;
	}


	public void setReportDatabasePassword(String reportDatabasePassword) {
		this.reportDatabasePassword = reportDatabasePassword;
	}
	
	
	
}
