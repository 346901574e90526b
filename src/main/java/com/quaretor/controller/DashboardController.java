/*
 * Serves the report dashboard from session state. POST, and a GET whose session id matches the one
 * stored for this browser, load the full A to Z report list and the customer's default selection
 * into the session and forward to the dashboard JSP. Other GETs act on that state and reply with
 * JSON: a search replaces REPORTS_LIST, select and remove edit SELECTED_REPORTS_LIST and refresh
 * REPORT_DETAILS, and a document-type request has ReportService write files under the web-root
 * temp folder and returns their download URLs. CUSTOMER_ID from the session goes to the service
 * calls that load defaults, details and files.
 */
package com.quaretor.controller;

import static com.quaretor.common.Constants.*;

import com.google.gson.Gson;
import com.quaretor.dto.ActiveCustomer;
import com.quaretor.dto.ReportDetails;
import com.quaretor.dto.ReportTitle;
import com.quaretor.service.LoginService;
import com.quaretor.service.ReportService;
import com.quaretor.utility.PropertyLoader;
import com.quaretor.utility.SessionUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DashboardController extends HttpServlet {

	private static final long serialVersionUID = -9208399238726427457L;

	/**
	 * Both services are made once per servlet instance and shared by every request that instance
	 * handles.
	 */
	private ReportService reportService;
	private LoginService loginService;

	public DashboardController() {
		super();
		reportService = new ReportService();
		loginService = new LoginService();
	}

	/**
	 * POST always rebuilds the dashboard from scratch, resetting the session's report lists.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		loadDataForDashboard(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Parameters are checked in a fixed order and only the first one present is handled; a GET
		// carrying none of them writes nothing.
		String sessionId = request.getParameter(SESSION_ID);
		if(sessionId != null){
			handleRedirectFromMsal(request, response, sessionId);
		}
		else{
			String searchType = request.getParameter(SEARCH_TYPE);
			if(searchType != null){
				processSearch(request, response, searchType);
			}
			else{
				String selectedReportId = request.getParameter(SELECTED_REPORT_ID);
				if(selectedReportId != null){
					processSelectReport(request, response, selectedReportId);
				}
				else{
					String removedReportId = request.getParameter(REMOVED_REPORT_ID);
					if(removedReportId != null){
						processRemoveReport(request, response, removedReportId);
					}
					else{
						String docType = request.getParameter(DOC_TYPE);
						if(docType != null){
							downloadReports(request, response);
						}
					}
				}
			}
		}
	}

	/**
	 * The sorted result replaces REPORTS_LIST, so a later select looks its id up among the latest
	 * search hits only; keyWord is null when the request omits it.
	 */
	private void processSearch(HttpServletRequest request, HttpServletResponse response, String searchType) throws IOException {
		String keyWord = request.getParameter(KEY_WORD);
		List<ReportTitle> reportsList = reportService.loadReports(searchType, keyWord, null);
		Collections.sort(reportsList, ReportTitle.reportTiteComparator);
		request.getSession().setAttribute(REPORTS_LIST, reportsList);
		String json = new Gson().toJson(reportsList);
		response.setContentType(JSON_CONTENT_TYPE);
		response.setCharacterEncoding(UTF8_ENCODING);
		response.getWriter().write(json);
	}

	private void processSelectReport(HttpServletRequest request, HttpServletResponse response, String selectedReportId) throws IOException {
		// A non-numeric id makes parseInt throw NumberFormatException.
		int selReportId = Integer.parseInt(selectedReportId);
		List<ReportTitle> reportsList = (List<ReportTitle>) request.getSession().getAttribute(REPORTS_LIST);
		List<ReportTitle> selectedReportsList = (List<ReportTitle>) request.getSession().getAttribute(SELECTED_REPORTS_LIST);
		// The labeled break leaves both loops at once, so an id already selected, or one absent
		// from REPORTS_LIST, leaves the selection unchanged; with 7 already selected, selecting 7
		// again hits the inner break and adds nothing.
		outer_loop:
			for (ReportTitle reportTitle : reportsList) {
				if(reportTitle.getReportTitleId() == selReportId){
					for (ReportTitle repTitle : selectedReportsList) {
						if(repTitle.getReportTitleId() == selReportId){
							break outer_loop;
						}
					}
					selectedReportsList.add(reportTitle);
					break outer_loop;
				}
			}
		// The list is changed in place; storing it again re-registers the same object under its
		// key.
		Collections.sort(selectedReportsList, ReportTitle.reportTiteComparator);
		request.getSession().setAttribute(SELECTED_REPORTS_LIST, selectedReportsList);
		ReportDetails reportDetails = loadDownloadReports(request);
		Integer reportType = (Integer) request.getSession().getAttribute(REPORT_TYPE);
		// The reply is a three-element JSON array: the selection, the details (null when nothing
		// is selected) and the report type.
		String json = new Gson().toJson(new Object[]{selectedReportsList, reportDetails, reportType});
		response.setContentType(JSON_CONTENT_TYPE);
		response.setCharacterEncoding(UTF8_ENCODING);
		response.getWriter().write(json);
	}

	private void processRemoveReport(HttpServletRequest request, HttpServletResponse response, String removedReportId) throws IOException {
		int selReportId = Integer.parseInt(removedReportId);
		List<ReportTitle> selectedReportsList = (List<ReportTitle>) request.getSession().getAttribute(SELECTED_REPORTS_LIST);
		// Stays null when the id is not in the selection.
		ReportTitle reportTitleToBeRemoved = null;
		for (ReportTitle repTitle : selectedReportsList) {
			if(repTitle.getReportTitleId() == selReportId){
				reportTitleToBeRemoved = repTitle;
				break;
			}
		}
		selectedReportsList.remove(reportTitleToBeRemoved);
		request.getSession().setAttribute(SELECTED_REPORTS_LIST, selectedReportsList);
		ReportDetails reportDetails = loadDownloadReports(request);
		Integer reportType = (Integer) request.getSession().getAttribute(REPORT_TYPE);
		String json = new Gson().toJson(new Object[]{selectedReportsList, reportDetails, reportType});
		response.setContentType(JSON_CONTENT_TYPE);
		response.setCharacterEncoding(UTF8_ENCODING);
		response.getWriter().write(json);
	}

	/**
	 * Stores null details for an empty selection, clearing earlier ones, and wraps service
	 * failures in IOException so callers keep the servlet's throws clause.
	 */
	private ReportDetails loadDownloadReports(HttpServletRequest request) throws IOException {
		List<ReportTitle> selectedReports = (List<ReportTitle>) request.getSession().getAttribute(SELECTED_REPORTS_LIST);
		ReportDetails reportDetails = null;
		if(!selectedReports.isEmpty()){
			try {
				reportDetails = reportService.loadReportDetails(selectedReports, (Integer)request.getSession().getAttribute(CUSTOMER_ID));
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		request.getSession().setAttribute(REPORT_DETAILS, reportDetails);
		return reportDetails;
	}

	private void downloadReports(HttpServletRequest request, HttpServletResponse response) throws IOException {

		List<ReportTitle> selectedReports = (List<ReportTitle>) request.getSession().getAttribute(SELECTED_REPORTS_LIST);
		// An empty selection leaves this zero-length, so the reply is the JSON array [].
		String[] fullPath = new String[0];
		if(!selectedReports.isEmpty()){
			String docType = request.getParameter(DOC_TYPE);
			String tempFolder = request.getServletContext().getRealPath(PATH_SEPARATOR + TEMP_FOLDER);
			System.out.println(tempFolder);
			try {
				fullPath = reportService.downloadReports(selectedReports, docType, (Integer)request.getSession().getAttribute(CUSTOMER_ID), tempFolder);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		String[] downloadUrls = new String[fullPath.length];
		int i = 0;
		String resultPath = PropertyLoader.getProperty("download.url");
		System.out.println("resultPath=" + resultPath);
		for (String path : fullPath) {
			// The URL is the download.url property plus the path from the first "temp" onward,
			// with separators turned into slashes. With a backslash separator,
			// C:\app\temp\9\Report.pdf becomes temp\9\Report.pdf, then temp/9/Report.pdf, which is
			// appended to the base URL.
			String downloadUrl = path.substring(path.indexOf(TEMP_FOLDER));
			downloadUrl = downloadUrl.replace(File.separator, PATH_SEPARATOR);
			downloadUrl = resultPath + downloadUrl;
			downloadUrls[i++] = downloadUrl;
		}
		request.getSession().setAttribute(DOWNLOAD_URL, downloadUrls);
		String json = new Gson().toJson(downloadUrls);
		response.setContentType(JSON_CONTENT_TYPE);
		response.setCharacterEncoding(UTF8_ENCODING);
		response.getWriter().write(json);
	}

	private void loadDefaultReport(HttpServletRequest request) throws IOException {
		// The service's default selection replaces the empty list stored by loadDataForDashboard
		// and is sorted before details are loaded for it.
		List<ReportTitle> selectedReports = reportService.loadDefaultReports((Integer)request.getSession().getAttribute(CUSTOMER_ID));
		Collections.sort(selectedReports, ReportTitle.reportTiteComparator);
		request.getSession().setAttribute(SELECTED_REPORTS_LIST, selectedReports);
		ReportDetails reportDetails = null;
		if(!selectedReports.isEmpty()){
			try {
				reportDetails = reportService.loadReportDetails(selectedReports, (Integer)request.getSession().getAttribute(CUSTOMER_ID));
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		request.getSession().setAttribute(REPORT_DETAILS, reportDetails);
	}
	private void loadDataForDashboard(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Order matters: REPORTS_LIST and SELECTED_REPORTS_LIST must be in the session before the
		// select, remove and download handlers run, since they read both without null checks.
		List<ReportTitle> reportsList = reportService.loadReports(A_Z_SELECTOR, null, null);
		request.getSession().setAttribute(REPORTS_LIST, reportsList);
		List<ReportTitle> selectedReports = new ArrayList<ReportTitle>();
		request.getSession().setAttribute(SELECTED_REPORTS_LIST, selectedReports);
		loadDefaultReport(request);
		// The page is rendered by forward, so it reads the lists just put in the session.
		RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(DASHBOARD_URL);
		dispatcher.forward(request, response);
	}

	private void handleRedirectFromMsal(HttpServletRequest request, HttpServletResponse response,
			String sessionId) throws ServletException, IOException {
		HttpSession session = request.getSession();
		// Only the browser whose login holds this session id may enter it
		if(!sessionId.equals(String.valueOf(session.getAttribute(SESSION_ID)))){
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}

		// sessionId must parse as an int here; the customer it maps to supplies the id and report
		// type stored next.
		ActiveCustomer activeCustomer = loginService.getActiveCustomer(Integer.parseInt(sessionId));
		session.setAttribute(SESSION_ID, sessionId);
		session.setAttribute(CUSTOMER_ID, activeCustomer.getCustomerId());
		session.setAttribute(REPORT_TYPE, activeCustomer.getReportType());
		// setMaxInactiveInterval takes seconds, so the session outlives the service's timeout by
		// 10 seconds.
		session.setMaxInactiveInterval(loginService.getUSPCTimeoutInterval()+10);
		// Registers the session in the shared SessionUtility under the numeric id.
		SessionUtility.getInstance().addElement(Integer.parseInt(sessionId), session);
		loadDataForDashboard(request, response);
	}


}
