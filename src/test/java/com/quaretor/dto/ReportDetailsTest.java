/*
 * Checks how ReportDetails sums blob sizes over a list of report files, in millions of bytes,
 * using the first or second PDFs depending on the branded column name.
 */
package com.quaretor.dto;

import static org.junit.Assert.*;

import java.sql.Date;
import java.util.Arrays;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.Test;

public class ReportDetailsTest {

	private static ReportFile file(int data, String month) throws Exception {
		ReportFile file = new ReportFile();
		file.setReportDate(Date.valueOf(month));
		file.setReportFile(new SerialBlob(new byte[2345678]));
		file.setReportFile2(new SerialBlob(new byte[500000]));
		file.setReportRankingPdf2(new SerialBlob(new byte[10000]));
		file.setReportData(data == 0 ? null : new SerialBlob(new byte[data]));
		return file;
	}

	/**
	 * E-book: two files of 2345678 bytes give 4691356, shown as 4.69. The first ranking PDF is
	 * unset, so .0. Data is 1000000 plus a null, giving 1.0, and the null makes missingData true.
	 */
	@Test
	public void brandedCustomersCountTheFirstPdfsInMillionsOfBytes() throws Exception {
		ReportDetails details = new ReportDetails();
		details.loadDetails(Arrays.asList(file(1000000, "2026-10-01"), file(0, "2026-11-01")), "REPORT_FILE");

		assertEquals("4.69", details.getPdfEBookSize());
		assertEquals(".0", details.getPdfIndustryRankingSize());
		assertEquals("1.0", details.getSpreadSheetReportDataSize());
		assertEquals("11 2026", details.getReportDate());
		assertTrue(details.isMissingData());
	}

	/**
	 * With no branded name the second PDFs count: 500000 bytes gives .5 and 10000 gives .01, while
	 * 1500 bytes of data rounds to .0.
	 */
	@Test
	public void otherCustomersCountTheSecondPdfs() throws Exception {
		ReportDetails details = new ReportDetails();
		details.loadDetails(Arrays.asList(file(1500, "2026-10-01")), null);

		assertEquals(".5", details.getPdfEBookSize());
		assertEquals(".01", details.getPdfIndustryRankingSize());
		assertEquals(".0", details.getSpreadSheetReportDataSize());
		assertFalse(details.isMissingData());
	}
}
