/*
 * Holds one report title row read from a JDBC ResultSet, together with a display form of the title
 * that is computed while loading. load copies each column from the cursor's current row, and after
 * that the getters and setters only read and write fields in memory. A shared static comparator
 * orders instances by their raw title, so a list of them can be passed to List.sort or
 * Collections.sort.
 */
package com.quaretor.dto;

import com.quaretor.utility.StringUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;

public class ReportTitle {

	private String reportTitle;
	private String reportDescription;
	private int reportTitleId;
	private String reportCode;
	private int reportNoOfCompaniesInBook;
	private int reportNoOfCompaniesInDatabase;
	private boolean customisedIndicator;
	private String reportTitleMarketingPdf;
	private String temp;
	private String reportCodeHtml;
	private String reportTitleDelistingIndicator;

	/**
	 * Set only by load, from reportTitle, or by its own setter. setReportTitle does not recompute
	 * it, so the two values can differ after a later change.
	 */
	private String formattedReportTitle;
	
	/**
	 * Reads whatever row the ResultSet cursor is on, so the caller must already have advanced it
	 * with next(). A column name that is absent raises SQLException. Per JDBC, SQL NULL gives 0
	 * for the int columns, false for CUSTOMISED_INDICATOR and null for the String columns.
	 */
	public void load(ResultSet rs) throws SQLException {
		this.reportTitle = rs.getString("REPORT_TITLE");
		this.reportDescription = rs.getString("REPORT_DESCRIPTION");
		this.reportTitleId = rs.getInt("REPORT_TITLES_ID");
		this.reportCode = rs.getString("REPORT_CODE");
		this.reportNoOfCompaniesInBook = rs.getInt("REPORT_NUMBER_OF_COMPANIES_IN_BOOK");
		this.reportNoOfCompaniesInDatabase = rs.getInt("REPORT_NUMBER_OF_COMPANIES_IN_DATABASE");
		this.customisedIndicator = rs.getBoolean("CUSTOMISED_INDICATOR");
		this.reportTitleMarketingPdf = rs.getString("REPORT_TITLE_MARKETING_PDF");
		this.temp = rs.getString("TEMP");
		this.reportCodeHtml = rs.getString("REPORT_CODE_HTML");
		this.reportTitleDelistingIndicator = rs.getString("REPORT_TITLE_DELISTING_INDICATOR");
		// Must come after reportTitle is assigned, because it formats the value just read. A NULL
		// REPORT_TITLE column passes null into CapsFirstLetter.
		this.formattedReportTitle = StringUtility.CapsFirstLetter(this.reportTitle);

	}
	
	public String getReportTitle() {
		return reportTitle;
	}

	public void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	public String getReportDescription() {
		return reportDescription;
	}

	public void setReportDescription(String reportDescription) {
		this.reportDescription = reportDescription;
	}

	public int getReportTitleId() {
		return reportTitleId;
	}

	public void setReportTitleId(int reportTitleId) {
		this.reportTitleId = reportTitleId;
	}

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public int getReportNoOfCompaniesInBook() {
		return reportNoOfCompaniesInBook;
	}

	public void setReportNoOfCompaniesInBook(int reportNoOfCompaniesInBook) {
		this.reportNoOfCompaniesInBook = reportNoOfCompaniesInBook;
	}

	public int getReportNoOfCompaniesInDatabase() {
		return reportNoOfCompaniesInDatabase;
	}

	public void setReportNoOfCompaniesInDatabase(int reportNoOfCompaniesInDatabase) {
		this.reportNoOfCompaniesInDatabase = reportNoOfCompaniesInDatabase;
	}

	public boolean isCustomisedIndicator() {
		return customisedIndicator;
	}

	public void setCustomisedIndicator(boolean customisedIndicator) {
		this.customisedIndicator = customisedIndicator;
	}

	public String getReportTitleMarketingPdf() {
		return reportTitleMarketingPdf;
	}

	public void setReportTitleMarketingPdf(String reportTitleMarketingPdf) {
		this.reportTitleMarketingPdf = reportTitleMarketingPdf;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getReportCodeHtml() {
		return reportCodeHtml;
	}

	public void setReportCodeHtml(String reportCodeHtml) {
		this.reportCodeHtml = reportCodeHtml;
	}

	public String getReportTitleDelistingIndicator() {
		return reportTitleDelistingIndicator;
	}

	public void setReportTitleDelistingIndicator(String reportTitleDelistingIndicator) {
		this.reportTitleDelistingIndicator = reportTitleDelistingIndicator;
	}
	public String getFormattedReportTitle() {
		return formattedReportTitle;
	}

	public void setFormattedReportTitle(String formattedReportTitle) {
		this.formattedReportTitle = formattedReportTitle;
	}

	/**
	 * Uses String.compareTo, which compares UTF-16 code units and is case-sensitive, so "Zinc"
	 * sorts before "aluminium". formattedReportTitle plays no part. A null title on either side
	 * throws NullPointerException, so every element being sorted needs a non-null title.
	 */
	public static Comparator<ReportTitle> reportTiteComparator = new Comparator<ReportTitle>() {
		@Override
		public int compare(ReportTitle s1, ReportTitle s2) {

			String sectorName1 = s1.getReportTitle();
			String sectorName2 = s2.getReportTitle();

			return sectorName1.compareTo(sectorName2);
		}
	};
	
	@Override
	public String toString() {
		// Prints every field, including temp and the derived formatted title, in declaration
		// order.
		return "ReportTitle [reportTitle=" + reportTitle + ", reportDescription=" + reportDescription
				+ ", reportTitleId=" + reportTitleId + ", reportCode=" + reportCode + ", reportNoOfCompaniesInBook="
				+ reportNoOfCompaniesInBook + ", reportNoOfCompaniesInDatabase=" + reportNoOfCompaniesInDatabase
				+ ", customisedIndicator=" + customisedIndicator + ", reportTitleMarketingPdf="
				+ reportTitleMarketingPdf + ", temp=" + temp + ", reportCodeHtml=" + reportCodeHtml
				+ ", reportTitleDelistingIndicator=" + reportTitleDelistingIndicator + ", formattedReportTitle="
				+ formattedReportTitle + "]";
	}

	
	
	
	
	
	
}
