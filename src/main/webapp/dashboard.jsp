<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, com.quaretor.dto.ReportTitle, com.quaretor.dto.ReportDetails" %>
<%
	List<ReportTitle> reports = (List<ReportTitle>) session.getAttribute("REPORTS_LIST");
	List<ReportTitle> selected = (List<ReportTitle>) session.getAttribute("SELECTED_REPORTS_LIST");
	ReportDetails details = (ReportDetails) session.getAttribute("REPORT_DETAILS");
%>
<!DOCTYPE html>
<html>
<head>
<title>Dashboard</title>
<script>
	// Calls a GET action of the dashboard and shows its JSON answer; download URLs become links.
	function call(query, download) {
		fetch('dashboard?' + query).then(function(response) {
			return response.json();
		}).then(function(json) {
			document.getElementById('answer').textContent = JSON.stringify(json, null, 1);
			var links = document.getElementById('links');
			links.textContent = '';
			(download ? json : []).forEach(function(url) {
				var link = links.appendChild(document.createElement('a'));
				link.href = url;
				link.textContent = url;
				links.appendChild(document.createElement('br'));
			});
		});
	}
	function search() {
		call('searchType=' + document.getElementById('searchType').value
				+ '&keyword=' + encodeURIComponent(document.getElementById('keyword').value));
	}
	function report(action) {
		call(action + '=' + document.getElementById('reportId').value);
	}
	var socket = new WebSocket((location.protocol == 'https:' ? 'wss://' : 'ws://') + location.host
			+ '<%= request.getContextPath() %>/MessageHandler');
	socket.onopen = function() {
		socket.send('<%= session.getAttribute("SESSION_ID") %>');
	};
	socket.onmessage = function(event) {
		document.getElementById('messages').appendChild(document.createElement('p')).textContent = event.data;
	};
</script>
</head>
<body>
	<h1>Dashboard</h1>
	<div id="messages"></div>

	<h2>Reports</h2>
	<ul>
	<% for (ReportTitle report : reports) { %>
		<li><%= report.getReportTitleId() %>: <%= report.getFormattedReportTitle() %></li>
	<% } %>
	</ul>
	<select id="searchType">
		<option>A_Z_SELECTOR</option>
		<option>KEY_WORD_SELECTOR</option>
		<option>SIC_SELECTOR</option>
		<option>IW_SELECTOR</option>
		<option>MSAL_SELECTOR</option>
		<option>MANAGEMENT_SELECTOR</option>
	</select>
	<input type="text" id="keyword">
	<button onclick="search()">Search</button>
	<br>
	Report id <input type="number" id="reportId">
	<button onclick="report('selectedReportId')">Select</button>
	<button onclick="report('removedReportId')">Remove</button>

	<h2>Selected reports</h2>
	<ul>
	<% for (ReportTitle report : selected) { %>
		<li><%= report.getReportTitleId() %>: <%= report.getFormattedReportTitle() %></li>
	<% } %>
	</ul>
	<% if (details != null) { %>
	<p>Month <%= details.getReportDate() %><%= details.isMissingData() ? ", some data missing" : "" %>.
		PDF report <%= details.getPdfEBookSize() %> MB, rankings <%= details.getPdfIndustryRankingSize() %> MB,
		averages <%= details.getPdfIndustrySummarySize() %> MB; spreadsheet report data
		<%= details.getSpreadSheetReportDataSize() %> MB, rankings <%= details.getSpreadSheetIndustryRankingSize() %> MB,
		averages <%= details.getSpreadSheetIndustrySummarySize() %> MB.</p>
	<% } %>

	<h2>Download the selection</h2>
	<% for (String docType : new String[] { "EBOOK", "REPORT_DATA", "IR", "IS", "PDF_IR", "PDF_IS" }) { %>
	<button onclick="call('DOC_TYPE=<%= docType %>', true)"><%= docType %></button>
	<% } %>
	<div id="links"></div>
	<pre id="answer"></pre>
</body>
</html>
