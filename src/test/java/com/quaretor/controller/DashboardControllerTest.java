/*
 * Drives DashboardController through the Web harness with customer 1 logged in, checking the JSON
 * arrays it writes for searches, selection changes and downloads, and the entry path from another
 * site that carries a SESSION_ID.
 */
package com.quaretor.controller;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quaretor.TestDatabase;
import com.quaretor.dto.Customer;
import com.quaretor.service.LoginService;
import com.quaretor.utility.SessionUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DashboardControllerTest {

	@Rule
	public TemporaryFolder webRoot = new TemporaryFolder();

	private Web web;
	private DashboardController dashboard;

	/**
	 * The login leaves customer 1's session with reports 10, 20 and 30 selected; its forwards are
	 * cleared so each test sees only its own. The real path of /temp points into a temporary
	 * directory, so downloads are written there.
	 */
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		web = new Web();
		dashboard = (DashboardController) web.servlets.get("/dashboard");
		when(web.context.getRealPath("/temp")).thenReturn(new File(webRoot.getRoot(), "temp").getPath());
		web.call(web.init(new LoginController()), "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "usplogin");
		web.forwards.clear();
	}

	/**
	 * Parses what the last call wrote to the response writer; each call starts a new body, so this
	 * reads only that call's answer.
	 */
	private JsonArray answer() {
		return JsonParser.parseString(web.body.toString()).getAsJsonArray();
	}

	private String titles(JsonArray reports) {
		StringBuilder titles = new StringBuilder();
		reports.forEach(report -> titles.append(report.getAsJsonObject().get("reportTitleId").getAsInt()).append(' '));
		return titles.toString().trim();
	}

	/**
	 * The second Web stands for another browser with its own session: the SESSION_ID parameter
	 * alone is refused with 403, and it is accepted only once that session already holds the same
	 * id.
	 */
	@Test
	public void entryFromTheMsalSiteSetsTheSessionUpFromItsActiveCustomer() throws Exception {
		LoginService loginService = new LoginService();
		Customer customer = loginService.getCustomer(2);
		int sessionId = loginService.updateCustomerLoginDetails(customer);
		Web msal = new Web();
		msal.call(msal.servlets.get("/dashboard"), "GET", "SESSION_ID", String.valueOf(sessionId));
		verify(msal.response).sendError(403);
		assertNull(msal.sessionAttributes.get("CUSTOMER_ID"));
		assertTrue(msal.forwards.isEmpty());

		// as the login in this browser left it before going to the other site
		msal.sessionAttributes.put("SESSION_ID", sessionId);
		msal.call(msal.servlets.get("/dashboard"), "GET", "SESSION_ID", String.valueOf(sessionId));

		assertEquals(2, msal.sessionAttributes.get("CUSTOMER_ID"));
		assertEquals(5, msal.sessionAttributes.get("REPORT_TYPE"));
		assertEquals(String.valueOf(sessionId), msal.sessionAttributes.get("SESSION_ID"));
		assertSame(msal.session, SessionUtility.getInstance().getElement(sessionId));
		assertEquals(Arrays.asList("/dashboard.jsp"), msal.forwards);
	}

	/**
	 * Keyword a matches Airlines, Brewers and QUARRY products, answered in title order as 30 20
	 * 10; the SIC search answers report 7000 only and replaces the session's REPORTS_LIST with
	 * that one entry.
	 */
	@Test
	public void searchAnswersTheSelectorsTitlesSorted() throws Exception {
		web.call(dashboard, "GET", "searchType", "IW_SELECTOR", "keyword", "a");
		assertEquals("30 20 10", titles(answer()));

		web.call(dashboard, "GET", "searchType", "SIC_SELECTOR");
		assertEquals("7000", titles(answer()));
		assertEquals(1, ((List<?>) web.sessionAttributes.get("REPORTS_LIST")).size());
	}

	/**
	 * The answer holds the selection, the details and the report type. Report 10 alone has a
	 * two-byte e-book, shown as .0, and has data; adding 20, whose data is null, sets missingData.
	 * Selecting 20 twice still leaves one copy, so two removals empty the list and the details
	 * become null.
	 */
	@Test
	public void selectingAndRemovingAnswerTheSelectionTheDetailsAndTheReportType() throws Exception {
		web.call(dashboard, "GET", "removedReportId", "30");
		web.call(dashboard, "GET", "removedReportId", "20");
		assertEquals("10", titles(answer().get(0).getAsJsonArray()));
		assertEquals(".0", answer().get(1).getAsJsonObject().get("pdfEBookSize").getAsString());
		assertFalse(answer().get(1).getAsJsonObject().get("missingData").getAsBoolean());
		assertEquals(1, answer().get(2).getAsInt());

		web.call(dashboard, "GET", "selectedReportId", "20");
		assertEquals("20 10", titles(answer().get(0).getAsJsonArray()));
		assertTrue(answer().get(1).getAsJsonObject().get("missingData").getAsBoolean());
		assertEquals("11 2026", answer().get(1).getAsJsonObject().get("reportDate").getAsString());

		web.call(dashboard, "GET", "selectedReportId", "20");
		web.call(dashboard, "GET", "removedReportId", "20");
		web.call(dashboard, "GET", "removedReportId", "10");
		assertEquals(0, answer().get(0).getAsJsonArray().size());
		assertTrue(answer().get(1).isJsonNull());
	}

	/**
	 * With 10 and 30 selected, the first URL is report 10's file under temp/1 with its title
	 * capitalised, and the file holds customer 1's branded REPORT_FILE bytes.
	 */
	@Test
	public void downloadAnswersTheUrlsOfTheWrittenFiles() throws Exception {
		web.call(dashboard, "GET", "removedReportId", "20");
		web.call(dashboard, "GET", "DOC_TYPE", "EBOOK");

		assertEquals("http://localhost:8080/temp/1/MSAL_Reports/MSAL_Quarry Products_Report.pdf", answer().get(0).getAsString());
		File file = new File(webRoot.getRoot(), "temp/1/MSAL_Reports/MSAL_Quarry Products_Report.pdf");
		assertArrayEquals(new byte[] { 0x0A, 0x01 }, Files.readAllBytes(file.toPath()));
	}
}
