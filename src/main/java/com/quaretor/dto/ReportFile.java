/*
 * Carries one report row: its id, date, zip flag, page count and ten Blob columns. load() fills
 * every field from a result row by column name. ReportDetails.loadDetails reads the blobs' lengths
 * to total file sizes, choosing between the plain PDF blobs and those ending in 2.
 */
package com.quaretor.dto;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ReportFile {

	private int reportId;
	/**
	 * The first PDF choice: ReportDetails sums this blob's length only when its brandedReport
	 * argument equals Constants.REPORT_FILE.
	 */
	private Blob reportFile;
	private Date reportDate;
	/**
	 * Read with getBoolean, so a SQL NULL becomes false.
	 */
	private boolean reportZipped;
	/**
	 * Read with getInt, so a SQL NULL becomes 0.
	 */
	private int reportPages;
	private Blob reportCover;
	/**
	 * ReportDetails sets its missingData flag whenever this blob is null.
	 */
	private Blob reportData;
	/**
	 * The alternative PDF blob that ReportDetails sums when brandedReport does not equal
	 * Constants.REPORT_FILE.
	 */
	private Blob reportFile2;
	private Blob reportRankings;
	private Blob reportRankingPdf;
	private Blob reportSummary;
	private Blob reportSummaryPdf;
	private Blob reportRankingPdf2;
	private Blob reportSummaryPdf2;

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public Blob getReportFile() {
		return reportFile;
	}

	public void setReportFile(Blob reportFile) {
		this.reportFile = reportFile;
	}

	public Date getReportDate() {
		return reportDate;
	}

	public void setReportDate(Date reportDate) {
		this.reportDate = reportDate;
	}

	public boolean isReportZipped() {
		return reportZipped;
	}

	public void setReportZipped(boolean reportZipped) {
		this.reportZipped = reportZipped;
	}

	public int getReportPages() {
		return reportPages;
	}

	public void setReportPages(int reportPages) {
		this.reportPages = reportPages;
	}

	public Blob getReportCover() {
		return reportCover;
	}

	public void setReportCover(Blob reportCover) {
		this.reportCover = reportCover;
	}

	public Blob getReportData() {
		return reportData;
	}

	public void setReportData(Blob reportData) {
		this.reportData = reportData;
	}

	public Blob getReportFile2() {
		return reportFile2;
	}

	public void setReportFile2(Blob reportFile2) {
		this.reportFile2 = reportFile2;
	}

	public Blob getReportRankings() {
		return reportRankings;
	}

	public void setReportRankings(Blob reportRankings) {
		this.reportRankings = reportRankings;
	}

	public Blob getReportRankingPdf() {
		return reportRankingPdf;
	}

	public void setReportRankingPdf(Blob reportRankingPdf) {
		this.reportRankingPdf = reportRankingPdf;
	}

	public Blob getReportSummary() {
		return reportSummary;
	}

	public void setReportSummary(Blob reportSummary) {
		this.reportSummary = reportSummary;
	}

	public Blob getReportSummaryPdf() {
		return reportSummaryPdf;
	}

	public void setReportSummaryPdf(Blob reportSummaryPdf) {
		this.reportSummaryPdf = reportSummaryPdf;
	}

	public Blob getReportRankingPdf2() {
		return reportRankingPdf2;
	}

	public void setReportRankingPdf2(Blob reportRankingPdf2) {
		this.reportRankingPdf2 = reportRankingPdf2;
	}

	public Blob getReportSummaryPdf2() {
		return reportSummaryPdf2;
	}

	public void setReportSummaryPdf2(Blob reportSummaryPdf2) {
		this.reportSummaryPdf2 = reportSummaryPdf2;
	}

	/**
	 * Reads every column by name, so the query must select all fourteen REPORT_ columns. getBlob
	 * returns null for SQL NULL, and ReportDetails then adds nothing for that file. reportDate
	 * comes from getDate, so it holds no time of day.
	 */
	public void load(ResultSet rs) throws SQLException {
		this.reportId = rs.getInt("REPORT_ID");
		this.reportFile = rs.getBlob("REPORT_FILE");
		this.reportDate = rs.getDate("REPORT_DATE");
		this.reportZipped = rs.getBoolean("REPORT_ZIPPED");
		this.reportPages = rs.getInt("REPORT_PAGES");
		this.reportCover = rs.getBlob("REPORT_COVER");
		this.reportData = rs.getBlob("REPORT_DATA");
		this.reportFile2 = rs.getBlob("REPORT_FILE2");
		this.reportRankings = rs.getBlob("REPORT_RANKINGS");
		this.reportRankingPdf = rs.getBlob("REPORT_RANKING_PDF");
		this.reportSummary = rs.getBlob("REPORT_SUMMARY");
		this.reportSummaryPdf = rs.getBlob("REPORT_SUMMARY_PDF");
		this.reportRankingPdf2 = rs.getBlob("REPORT_RANKING_PDF2");
		this.reportSummaryPdf2 = rs.getBlob("REPORT_SUMMARY_PDF2");
	}
}
