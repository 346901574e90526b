/*
 * Holds one customer record, read by load() from a result row with CT_ columns and exposed through
 * plain getters and setters. load() fills every field except company name, company number and
 * postcode, which stay null unless their setters are called.
 */
package com.quaretor.dto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class Customer {
	
	/**
	 * Key of the customer row (CT_ID); 0 until load() or setId() sets it.
	 */
	private int id;
	private int titlesId;
	private String email;
	/**
	 * Filled from getDate, so it carries no time of day.
	 */
	private Date subscriptionEndDate;
	private String additionalReportNumbers;
	/**
	 * Read with getInt, so a SQL NULL becomes 0.
	 */
	private int reportType;
	private String brandedReport;
	/**
	 * Kept as stored in CT_PASSWORD; this class does not override toString(), so the default
	 * Object form never prints it.
	 */
	private String password;
	private String firstName;
	private String surname;
	private String gender;
	private String companyName;
	private String companyNumber;
	private String postcode;
	/**
	 * getBoolean returns false for SQL NULL, so a missing value and an explicit false cannot be
	 * told apart.
	 */
	private boolean managementIndicator;
	private Date licenseAcceptanceDate;
	
	/**
	 * Looks each column up by name, so the query must select every column used here, or the getter
	 * throws SQLException. getDate returns java.sql.Date values, which fit the java.util.Date
	 * fields because it is a subclass.
	 */
	public void load(ResultSet rs) throws SQLException {
		this.id = rs.getInt("CT_ID");
		this.titlesId = rs.getInt("CT_REPORT_TITLES_ID");
		this.email = rs.getString("CT_EMAIL_ADDRESS");
		this.subscriptionEndDate = rs.getDate("CT_SUBSCRIPTION_END_DATE");
		this.additionalReportNumbers = rs.getString("CT_ADDITIONAL_REPORT_NUMBERS");
		this.reportType = rs.getInt("CT_REPORT_TYPE");
		this.brandedReport = rs.getString("CT_BRANDED_REPORT");
		this.password = rs.getString("CT_PASSWORD");
		this.managementIndicator = rs.getBoolean("CT_MANAGMENT_INDICATOR_VALUE");
		this.licenseAcceptanceDate = rs.getDate("CT_LICENCE_ACCEPTANCE_DATE");
		this.gender = rs.getString("CT_GENDER");
		this.firstName = rs.getString("CT_FIRST_NAME");
		this.surname = rs.getString("CT_SURNAME");
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTitlesId() {
		return titlesId;
	}
	public void setTitlesId(int titlesId) {
		this.titlesId = titlesId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Date getSubscriptionEndDate() {
		return subscriptionEndDate;
	}
	public void setSubscriptionEndDate(Date subscriptionEndDate) {
		this.subscriptionEndDate = subscriptionEndDate;
	}
	public String getAdditionalReportNumbers() {
		return additionalReportNumbers;
	}
	public void setAdditionalReportNumbers(String additionalReportNumbers) {
		this.additionalReportNumbers = additionalReportNumbers;
	}
	public int getReportType() {
		return reportType;
	}
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}
	public String getBrandedReport() {
		return brandedReport;
	}
	public void setBrandedReport(String brandedReport) {
		this.brandedReport = brandedReport;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyNumber() {
		return companyNumber;
	}
	public void setCompanyNumber(String companyNumber) {
		this.companyNumber = companyNumber;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public boolean isManagementIndicator() {
		return managementIndicator;
	}
	public void setManagementIndicator(boolean managementIndicator) {
		this.managementIndicator = managementIndicator;
	}
	public Date getLicenseAcceptanceDate() {
		return licenseAcceptanceDate;
	}

	public void setLicenseAcceptanceDate(Date licenseAcceptanceDate) {
		this.licenseAcceptanceDate = licenseAcceptanceDate;
	}
}
