/*
 * Tests ReportService's lookups, searches and file downloads against the reset database, writing
 * into a temporary folder per test. Download tests compare the written bytes and file paths with
 * the seeded report files. One test runs ReportDao.test and captures what it prints.
 */
package com.quaretor.service;

import static org.junit.Assert.*;

import com.quaretor.TestDatabase;
import com.quaretor.dao.ReportDao;
import com.quaretor.dto.ReportTitle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ReportService reportService = new ReportService();

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	/**
	 * Keeps the ids in list order so that ordered results can be compared with Arrays.asList;
	 * where order is not fixed, the tests wrap the ids in a TreeSet.
	 */
	private static List<Integer> ids(List<ReportTitle> reports) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ReportTitle report : reports) {
			ids.add(report.getReportTitleId());
		}
		return ids;
	}

	@Test
	public void downloadReportWritesTheReportFileForPdfAndTheSummaryOtherwise() throws Exception {
		// For "pdf" the report file itself is written; any other format writes the summary, and
		// the summary gets a .xlsx extension even though "xls" was asked for.
		String pdf = reportService.downloadReport("Q10", "pdf", folder.getRoot().getPath());
		String xlsx = reportService.downloadReport("Q10", "xls", folder.getRoot().getPath());

		assertTrue(pdf.endsWith(".pdf"));
		assertArrayEquals(new byte[] { 0x0A, 0x01 }, Files.readAllBytes(new File(pdf).toPath()));
		assertTrue(xlsx.endsWith(".xlsx"));
		assertArrayEquals(new byte[] { 0x0E }, Files.readAllBytes(new File(xlsx).toPath()));
	}

	@Test
	public void downloadSampleReportWritesTheNamedColumnAndRefusesOtherNames() throws Exception {
		String sample = reportService.downloadSampleReport(10, "report_ranking_pdf", folder.getRoot().getPath());
		assertArrayEquals(new byte[] { 0x1A }, Files.readAllBytes(new File(sample).toPath()));

		try {
			// A name that is not a column of report_files ends in a NullPointerException, and
			// nothing is written, so the folder still holds only the first sample.
			reportService.downloadSampleReport(10, "REPORT_FILE from report_files --", folder.getRoot().getPath());
			fail("a name that is no column of report_files was used");
		} catch (NullPointerException e) {
			assertEquals(1, folder.getRoot().list().length);
		}
	}

	@Test
	public void reportLookUps() throws Exception {
		assertEquals("Brewers", reportService.loadReport(20).getReportTitle());
		assertEquals("Quarry Products", reportService.loadReportByReportCode("Q10").getFormattedReportTitle());
		// loadReports with an id list gives no fixed order, hence the sets.
		assertEquals(new TreeSet<Integer>(Arrays.asList(20, 30)), new TreeSet<Integer>(ids(reportService.loadReports("20,30"))));
		assertEquals(7000, reportService.getReportIdByReportCode("K70"));
		// An unknown code gives 0 rather than an exception.
		assertEquals(0, reportService.getReportIdByReportCode("none"));
		assertEquals(new TreeSet<Integer>(Arrays.asList(10, 20, 30)), new TreeSet<Integer>(ids(reportService.loadDefaultReports(1))));
		// Argument 1 yields reports 10, 20 and 30, argument 2 only report 10.
		assertEquals(Arrays.asList(10), ids(reportService.loadDefaultReports(2)));
		// A missing id gives null.
		assertNull(reportService.loadReport(99));
	}

	@Test
	public void loadReportsTakesTheSelectorsIdRangesAndTheKeyword() {
		// A_Z_SELECTOR returns the seeded titles in the order 30, 20, 10.
		assertEquals(Arrays.asList(30, 20, 10), ids(reportService.loadReports("A_Z_SELECTOR", null, null)));
		assertEquals(Arrays.asList(7000), ids(reportService.loadReports("SIC_SELECTOR", null, null)));
		assertEquals(Arrays.asList(20), ids(reportService.loadReports(null, "ALE", null)));
		assertEquals(Arrays.asList(10), ids(reportService.loadReports("MSAL_SELECTOR", null, "quarry")));
	}

	@Test
	public void searchLookSeeReportsMatchesTheDescriptionInTheRanges() throws Exception {
		// The doubled quote is SQL's escape for one apostrophe, so the description becomes Makers'
		// ales.
		TestDatabase.execute("UPDATE REPORT_TITLES SET REPORT_DESCRIPTION = 'Makers'' ales' WHERE REPORT_TITLES_ID = 30");

		assertEquals(Arrays.asList(30, 20), ids(reportService.searchLookSeeReports(new int[] { 0, 899 }, "ale")));
		// An apostrophe in the search text must reach the query intact; only report 30 matches.
		assertEquals(Arrays.asList(30), ids(reportService.searchLookSeeReports(new int[] { 0, 899 }, "makers' ales")));
		// The int array is read as pairs of id bounds, here 0 to 5 and 6000 to 8000; report 7000
		// falls in the second pair, and the uppercase keyword still matches.
		assertEquals(Arrays.asList(7000), ids(reportService.searchLookSeeReports(new int[] { 0, 5, 6000, 8000 }, "BREAD")));
		// A null keyword returns every report in the range: all four seeded reports.
		assertEquals(4, reportService.searchLookSeeReports(new int[] { 0, 8000 }, null).size());
	}

	@Test
	public void reportDaoTestPrintsTheTitlesOfCodesOneTo4000() throws Exception {
		// Code 3999 puts report 20 inside the codes 1 to 4000 that ReportDao.test walks, so its
		// title is printed.
		TestDatabase.execute("UPDATE REPORT_TITLES SET REPORT_CODE = '3999' WHERE REPORT_TITLES_ID = 20");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new ReportDao().test();
		} finally {
			// Restoring System.out in finally keeps later tests printing normally even if test()
			// throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Brewers"));
		assertTrue(printed.toString().contains("done with 4000"));
	}

	@Test
	public void downloadReportsWritesTheSelectionIntoTheCustomersFolder() throws Exception {
		// The customer folder already holds a subfolder and a loose stale.pdf; after the download
		// the loose file is gone but the subfolder remains.
		File old = folder.newFolder("1", "MSAL_Reports", "keep");
		File stale = new File(old.getParentFile(), "stale.pdf");
		assertTrue(stale.createNewFile());
		List<ReportTitle> selected = reportService.loadReports("10,20");

		// Customer id 1 names the subfolder under the given root, with MSAL_Reports beneath it.
		String[] files = reportService.downloadReports(selected, "EBOOK", 1, folder.getRoot().getPath());

		File dir = new File(folder.getRoot(), "1" + File.separator + "MSAL_Reports");
		// Entries follow the selection order and are named MSAL_<title>_Report.pdf.
		assertEquals(new File(dir, "MSAL_Quarry Products_Report.pdf").getPath(), files[0]);
		assertEquals(new File(dir, "MSAL_Brewers_Report.pdf").getPath(), files[1]);
		assertArrayEquals(new byte[] { 0x0A, 0x01 }, Files.readAllBytes(new File(files[0]).toPath()));
		assertFalse(stale.exists());
		assertTrue(old.exists());
	}

	@Test
	public void downloadReportsNamesUspFilesAndPicksTheUnbrandedVariant() throws Exception {
		List<ReportTitle> selected = reportService.loadReports("10");
		File dir = new File(folder.getRoot(), "2" + File.separator + "USP_Data_Reports");

		// Customer 2 gets a USP_Data_Reports folder, and the type picks the suffix: IR gives
		// Industry_Rankings.xls, PDF_IS Industry_Averages.pdf and REPORT_DATA Report_Data.xlsx.
		String[] rankings = reportService.downloadReports(selected, "IR", 2, folder.getRoot().getPath());
		assertEquals(new File(dir, "USP_Quarry Products_Industry_Rankings.xls").getPath(), rankings[0]);
		String[] pdf = reportService.downloadReports(selected, "PDF_IS", 2, folder.getRoot().getPath());
		assertEquals(new File(dir, "USP_Quarry Products_Industry_Averages.pdf").getPath(), pdf[0]);
		// PDF_IS writes the unbranded file's bytes, not the branded report's.
		assertArrayEquals(new byte[] { 0x2B }, Files.readAllBytes(new File(pdf[0]).toPath()));
		String[] data = reportService.downloadReports(selected, "REPORT_DATA", 2, folder.getRoot().getPath());
		assertEquals(new File(dir, "USP_Quarry Products_Report_Data.xlsx").getPath(), data[0]);
		// After three downloads only one file remains, because each call clears the folder's loose
		// files first.
		assertEquals(1, dir.list().length);
		// An unknown type leaves a null entry instead of failing.
		assertNull(reportService.downloadReports(selected, "OTHER", 2, folder.getRoot().getPath())[0]);
	}
}
