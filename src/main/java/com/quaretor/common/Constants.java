/*
 * Holds the shared keys and values the web layer uses: session and request attribute names, JSP
 * and servlet paths, report-type codes, selector id arrays, file extensions and base names, and
 * small separator strings. Fields declared in an interface are implicitly public, static and
 * final, so classes pull them in with a static import, as the dashboard controller does with a
 * wildcard. loginMap is the one method and builds a lookup from login keys to login page paths.
 */
package com.quaretor.common;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface Constants {
	
	/**
	 * CUSTOMER_ID, SESSION_ID and REPORT_TYPE serve as session attribute names, and SESSION_ID is
	 * also the request parameter the dashboard checks first; SESSIONID is a separate key,
	 * differing in case and underscore.
	 */
	public static final String CUSTOMER_ID	= "CUSTOMER_ID";
	public static final String SESSION_ID	= "SESSION_ID";
	public static final String SESSIONID	= "sessionId";
	public static final String REPORT_TYPE	= "REPORT_TYPE";
	
	public static final String DASHBOARD_URL = "/dashboard.jsp";
	public static final String DASHBOARD_ACTION = "/dashboard";
	public static final String LOGIN_URL = "/index.jsp";
	public static final String SECTOR_REPORT_URL = "/sector-report.jsp";
	public static final String WORK_SCREEN_URL = "/work_screen.jsp";
	
	public static final String LOGIN_COUNT = "LOGIN_COUNT";
	/**
	 * 60 × 1000 = 60000 milliseconds.
	 */
	public static final int MILLISECONDS_PER_MINUTE = 60 * 1000;
	public static final String LOGIN_ERROR = "LOGIN_ERROR";
	
	/**
	 * Customer status codes; the values 1, 2 and 4 each differ from the others, so a status
	 * matches exactly one of them.
	 */
	public static final int CUSTOMER_NOT_IN_DATABASE = 1;
	public static final int CUSTOMER_NOT_IN_DATE = 2;
	
	public static final String CHECK_ACTIVE_CUSTOMER_STATUS = "CHECK_ACTIVE_CUSTOMER_STATUS";
	public static final String EMAIL = "EMAIL";
	public static final String PASSWORD = "PASSWORD";
	public static final int VALID_CUSTOMER_LOGIN = 4;
	
	public static final String USP = "USP";
	public static final String INDUSTRY_WATCH = "IW";
	public static final String MSAL = "MSAL";
	
	/**
	 * Report-type codes grouped by product: 1 to 3 belong to MSAL, 4 to IW and 5 to USP, matching
	 * USP_REPORT_TYPE. final fixes only the reference to each HashSet.
	 */
	public static final Set<Integer> msalReportTypes = Stream.of(1, 2, 3).collect(Collectors.toCollection(HashSet::new));
	public static final Set<Integer> iwReportTypes = Stream.of(4).collect(Collectors.toCollection(HashSet::new));
	public static final Set<Integer> uspReportTypes = Stream.of(5).collect(Collectors.toCollection(HashSet::new));
	
	public static final String MODE = "mode";
	public static final String REPORTS_LIST = "REPORTS_LIST";
	public static final String SELECTED_REPORTS_LIST = "SELECTED_REPORTS_LIST";
	public static final String Y = "Y";
	
	public static final String A_Z_SELECTOR = "A_Z_SELECTOR";
	public static final String KEY_WORD_SELECTOR = "KEY_WORD_SELECTOR";
	public static final String SIC_SELECTOR = "SIC_SELECTOR";
	public static final String IW_SELECTOR = "IW_SELECTOR";
	public static final String MSAL_SELECTOR = "MSAL_SELECTOR";
	
	/**
	 * These arrays are shared by every class reading the fields, so a write to an element would be
	 * seen by all of them.
	 */
	public static final int[] DEFAULT_SELECTOR_IDS = {0, 899, 24000, 24100, 25000, 25100};
	public static final int[] SIC_SELECTOR_IDS = {6000,8000};
	public static final int[] IW_SELECTOR_IDS = {0, 899, 24000, 26000};
	public static final int[] MSAL_SELECTOR_IDS = {1,900,24000,25100};
	public static final int[] MANAGEMENT_SELECTOR_IDS = {1,900,  24000,24100, 25000,25100};
	
	public static final String SEARCH_TYPE = "searchType";
	public static final String KEY_WORD = "keyword";
	public static final String JSON_CONTENT_TYPE = "application/json";
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String REPORT_DETAILS = "REPORT_DETAILS";
	/**
	 * TEMP_FOLDER is both the web-root folder the dashboard resolves for downloads and the marker
	 * it searches for when turning file paths into URLs.
	 */
	public static final String TEMP_FOLDER = "temp";
	/**
	 * Decimal megabyte: 1,000,000 bytes, not 1,048,576.
	 */
	public static final int BYTES_PER_MEGA_BYTE = 1_000_000;
	
	public static final String PDF_EXTENSION = ".pdf";
	public static final String SPREAD_SHEET_EXTENSION = ".xls";
	public static final String SPREAD_SHEET_EXTENSION2 = ".xlsx";
	public static final String HTML_EXTENSION = ".html";
	
	/**
	 * 8192 bytes, that is 8 KiB per buffer.
	 */
	public static final int BUFFER_SIZE = 8192;
	public static final String SPACE = " ";
	
	public static final String SELECTED_REPORT_ID = "selectedReportId";
	public static final String REMOVED_REPORT_ID = "removedReportId";
	public static final String REPORT_FILE= "REPORT_FILE";
	public static final String REPORT_FILE2= "REPORT_FILE2";
	public static final String DOC_TYPE	= "DOC_TYPE";
	public static final String DOWNLOAD_URL	= "DOWNLOAD_URL";
	
	public static final String EBOOK = "EBOOK";
	public static final String REPORT_DATA = "REPORT_DATA";
	public static final String IR = "IR";
	public static final String IS = "IS";
	public static final String PDF_IR = "PDF_IR";
	public static final String PDF_IS = "PDF_IS";
	public static final int USP_REPORT_TYPE = 5;
	public static final String UNDERSCORE = "_";
	
	public static final String EBOOK_FILENAME = "Report";
	public static final String REPORT_DATA_FILENAME = "Report_Data";
	public static final String IR_FILENAME = "Industry_Rankings";
	public static final String IS_FILENAME = "Industry_Averages";
	
	/**
	 * The PDF base names equal IR_FILENAME and IS_FILENAME, so only the extension separates PDF
	 * output from spreadsheet output.
	 */
	public static final String PDF_IR_FILENAME = "Industry_Rankings";
	public static final String PDF_IS_FILENAME = "Industry_Averages";
	
	public static final String DECIMAL_FORMAT = ".##";
	public static final String MSAL_REPORTS="MSAL_Reports";
	public static final String USP_DATA_REPORTS="USP_Data_Reports";
	public static final String COMMA = ",";
	public static final String CHECK_SESSION 		  = "checkSession";
	public static final String PATH_SEPARATOR = "/";
	
	public static final String TXT_EMAIL 			= "txtEmail";
	public static final String TXT_PASSWORD 		= "txtPassword";
	/**
	 * Query-string pieces: QUESTION, EQUAL and AND join as ?key=value&key=value.
	 */
	public static final String QUESTION 			= "?";
	public static final String EQUAL				=  "=";
	public static final String AND					= "&";
	public static final String REPORT_TITLE_ID		= "reportTitleId";
	public static final String REPORT_CODE			= "reportCode";
	public static final String REPORT_TITLE			= "reportTitle";
	public static final String NO_OF_COMPANIES 		= "NO_OF_COMPANIES";
	public static final String NO_OF_COMPANIES_IN_DATABASE = "NO_OF_COMPANIES_IN_DATABASE";
	/**
	 * The value differs from the constant's name: the parameter it names is hidSelectedReports.
	 */
	public static final String SELECTED_REPORT_IDS	= "hidSelectedReports";
	public static final String TYPE					=  "type";
	public static final String NEW_LINE				=  "\n";
	
	public static final String LICENSE_AGREEMENT_ACTION = "/licenseAgreement";
	public static final String LICENSE_AGREEMENT_URL = "/iwLicenceAgreement.jsp";
	
	public static final String UNSUBSCRIBE_EMAIL_URL = "/unsubscribeEmail.jsp";
	/**
	 * Builds a new unmodifiable map on each call. Collectors.toMap throws IllegalStateException on
	 * a duplicate key, so each key added here must be distinct; the usplogin entry points at the
	 * same page as LOGIN_URL.
	 */
	public static Map<String, String> loginMap() {
		return Collections.unmodifiableMap(
				Stream.of(
						new AbstractMap.SimpleEntry<>("usplogin", "/index.jsp")
						,new AbstractMap.SimpleEntry<>("msallogin", "/MSAL-Login.jsp")
						,new AbstractMap.SimpleEntry<>("iwlogin", "/Industry-Watch-Login.jsp")
						,new AbstractMap.SimpleEntry<>("admin", "/mr_loginControlSystem.jsp")
				)
				.collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue())));
	}
}
