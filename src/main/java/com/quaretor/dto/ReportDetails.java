/*
 * Summarises a list of ReportFile rows for display. loadDetails() makes one pass over the files,
 * taking the report month, flagging a missing spreadsheet data blob and summing the byte length of
 * six kinds of file. It then turns each sum into a megabyte string through
 * Constants.DECIMAL_FORMAT. The getters only return what loadDetails() or the setters left.
 */
package com.quaretor.dto;

import com.quaretor.common.Constants;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReportDetails {

	/**
	 * Overwritten by each file in turn, so after loadDetails() it holds the last file's date as a
	 * two-digit month, a space and a four-digit year.
	 */
	private String reportDate;
	/**
	 * loadDetails() only ever sets this to true and never back to false, so one file without
	 * report data marks the whole list.
	 */
	private boolean missingData = false;
	/**
	 * These six strings stay null until loadDetails() or a setter fills them.
	 */
	private String pdfEBookSize;
	private String pdfIndustryRankingSize;
	private String pdfIndustrySummarySize;
	private String spreadSheetReportDataSize;
	private String spreadSheetIndustryRankingSize;
	private String spreadSheetIndustrySummarySize;
	
	/**
	 * An empty list leaves reportDate and missingData unchanged and sets all six sizes to zero in
	 * the configured format. Any SQLException from Blob.length() is passed to the caller, and the
	 * size fields are then left as they were.
	 */
	public void loadDetails (List<ReportFile> reportFileList, String brandedReport) throws SQLException {
		// These locals shadow the String fields of the same names and hold raw byte totals as
		// doubles until the formatting step at the end.
		double pdfEBookSize = 0;
		double pdfIndustryRankingSize = 0;
		double pdfIndustrySummarySize = 0;
		double spreadSheetReportDataSize = 0;
		double spreadSheetIndustryRankingSize = 0;
		double spreadSheetIndustrySummarySize = 0;
		
		for (ReportFile reportFile : reportFileList) {
			this.reportDate = new SimpleDateFormat("MM yyyy").format(reportFile.getReportDate());
			
			if(reportFile.getReportData() == null) {
				this.missingData = true;
			}
			// When brandedReport equals Constants.REPORT_FILE the first PDF blobs are summed; any
			// other value, null included, selects the blobs ending in 2. For example, two files
			// whose chosen ranking PDFs are 100 and 300 bytes give pdfIndustryRankingSize 400
			// before conversion.
			if(Constants.REPORT_FILE.equals(brandedReport)) {
				if(reportFile.getReportFile() != null) {
					pdfEBookSize += reportFile.getReportFile().length();
				}
				if(reportFile.getReportRankingPdf() != null) {
					pdfIndustryRankingSize += reportFile.getReportRankingPdf().length();
				}
				if(reportFile.getReportSummaryPdf() != null) {
					pdfIndustrySummarySize += reportFile.getReportSummaryPdf().length();
				}
			} else {
				if(reportFile.getReportFile2() != null) {
					pdfEBookSize += reportFile.getReportFile2().length();
				}
				if(reportFile.getReportRankingPdf2() != null) {
					pdfIndustryRankingSize += reportFile.getReportRankingPdf2().length();
				}
				if(reportFile.getReportSummaryPdf2() != null) {
					pdfIndustrySummarySize += reportFile.getReportSummaryPdf2().length();
				}
			}
			// The spreadsheet totals do not depend on brandedReport, and a null blob adds nothing.
			if(reportFile.getReportData() != null) {
				spreadSheetReportDataSize += reportFile.getReportData().length();
			}
			if(reportFile.getReportRankings() != null) {
				spreadSheetIndustryRankingSize += reportFile.getReportRankings().length();
			}
			if(reportFile.getReportSummary() != null) {
				spreadSheetIndustrySummarySize += reportFile.getReportSummary().length();
			}
		}
		
		// Each byte total is divided by Constants.BYTES_PER_MEGA_BYTE and formatted with a fresh
		// DecimalFormat built from Constants.DECIMAL_FORMAT.
		this.pdfEBookSize = new DecimalFormat(Constants.DECIMAL_FORMAT).format(pdfEBookSize / Constants.BYTES_PER_MEGA_BYTE);
		this.pdfIndustryRankingSize = new DecimalFormat(Constants.DECIMAL_FORMAT).format(pdfIndustryRankingSize / Constants.BYTES_PER_MEGA_BYTE);
		this.pdfIndustrySummarySize = new DecimalFormat(Constants.DECIMAL_FORMAT).format(pdfIndustrySummarySize / Constants.BYTES_PER_MEGA_BYTE);
		this.spreadSheetReportDataSize = new DecimalFormat(Constants.DECIMAL_FORMAT).format(spreadSheetReportDataSize / Constants.BYTES_PER_MEGA_BYTE);
		this.spreadSheetIndustryRankingSize = new DecimalFormat(Constants.DECIMAL_FORMAT).format(spreadSheetIndustryRankingSize / Constants.BYTES_PER_MEGA_BYTE);
		this.spreadSheetIndustrySummarySize = new DecimalFormat(Constants.DECIMAL_FORMAT).format(spreadSheetIndustrySummarySize / Constants.BYTES_PER_MEGA_BYTE);
	}
	
	public String getReportDate() {
		return reportDate;
	}
	
	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
	
	public boolean isMissingData() {
		return missingData;
	}
	
	public void setMissingData(boolean missingData) {
		this.missingData = missingData;
	}
	
	public String getPdfEBookSize() {
		return pdfEBookSize;
	}
	
	public void setPdfEBookSize(String pdfEBookSize) {
		this.pdfEBookSize = pdfEBookSize;
	}
	
	public String getPdfIndustryRankingSize() {
		return pdfIndustryRankingSize;
	}
	
	public void setPdfIndustryRankingSize(String pdfIndustryRankingSize) {
		this.pdfIndustryRankingSize = pdfIndustryRankingSize;
	}
	
	public String getPdfIndustrySummarySize() {
		return pdfIndustrySummarySize;
	}
	
	public void setPdfIndustrySummarySize(String pdfIndustrySummarySize) {
		this.pdfIndustrySummarySize = pdfIndustrySummarySize;
	}
	
	public String getSpreadSheetReportDataSize() {
		return spreadSheetReportDataSize;
	}
	
	public void setSpreadSheetReportDataSize(String spreadSheetReportDataSize) {
		this.spreadSheetReportDataSize = spreadSheetReportDataSize;
	}
	
	public String getSpreadSheetIndustryRankingSize() {
		return spreadSheetIndustryRankingSize;
	}
	
	public void setSpreadSheetIndustryRankingSize(
			String spreadSheetIndustryRankingSize) {
		this.spreadSheetIndustryRankingSize = spreadSheetIndustryRankingSize;
	}
	
	public String getSpreadSheetIndustrySummarySize() {
		return spreadSheetIndustrySummarySize;
	}
	
	public void setSpreadSheetIndustrySummarySize(
			String spreadSheetIndustrySummarySize) {
		this.spreadSheetIndustrySummarySize = spreadSheetIndustrySummarySize;
	}
}
