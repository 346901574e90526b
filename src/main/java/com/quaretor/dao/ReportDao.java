/*
 * Reads report metadata from report_titles and stored report content from report_files, turning
 * each row into a ReportTitle or ReportFile through its own load(ResultSet). Title lookups take
 * connections from ConnectionPool and release them with DBUtility.close. File lookups use
 * ReportConnectionPool and hand connections back through its closeConnection. Each method opens
 * its own connection, closes result set, statement and connection in that order in a finally
 * block, and logs or prints SQLExceptions rather than throwing them. Callers therefore get an
 * empty list, null or 0 when a query fails.
 */
package com.quaretor.dao;

import com.quaretor.dto.ReportFile;
import com.quaretor.dto.ReportTitle;
import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;
import com.quaretor.utility.ReportConnectionPool;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ReportDao {
	private static Logger log = Logger.getLogger(ReportDao.class);

	/**
	 * Loads reports based on the report title ids range and other optional parameters.
	 * The range array holds pairs of lower and upper report_titles_id bounds.
	 * 
	 * @param reportTitleIdsRange Array containing id ranges
	 * @param keyWord Keyword used for report search
	 * @param repTitle Report Title
	 * @return List of ReportTitle objects 
	 */
	public List<ReportTitle> loadReports(int[] reportTitleIdsRange, String keyWord, String repTitle) { 
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTitle reportTitle = null;
		List<ReportTitle> reportTitlesList = new ArrayList<ReportTitle>();
		StringBuilder builder = new StringBuilder();
		// The range array must hold at least two values and have an even length; an odd length
		// makes the loop read past the end and throw ArrayIndexOutOfBoundsException. For
		// {1,10,20,30} the clause becomes "((1 <= report_titles_id and report_titles_id <= 10)  or
		// (20 <= report_titles_id and report_titles_id <= 30)) ".
		builder.append("select * from report_titles where ((").append(reportTitleIdsRange[0]).append(" <= ").
		append("report_titles_id and report_titles_id <= ").append(reportTitleIdsRange[1]).append(") ");
		for ( int i = 2; i < reportTitleIdsRange.length; i+=2 ) {
			builder.append(" or (").append(reportTitleIdsRange[i]).
			append(" <= report_titles_id and report_titles_id <= ").append(reportTitleIdsRange[i+1]).append(")");
		}
		builder.append(") ");
		// Each filter is optional and adds one placeholder. The binding below must follow the same
		// order, keyword before title, so the parameter indexes line up.
		if ( keyWord != null ) {
			builder.append(" and upper(report_description) like upper(?) ");
		}
		
		if ( repTitle != null ) {
			builder.append(" and upper(report_title) like upper(?) ");
		}
		builder.append(" order by report_title");
		try { 
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement(builder.toString());
			int paramIndex = 1;
			if ( keyWord != null ) {
				// Wrapping the text in % makes it a contains match, and upper() on both sides
				// makes it case-insensitive. For example, "tax" matches "Annual TAX Summary".
				ps.setString(paramIndex++, "%" + keyWord + "%");
			}
			if ( repTitle != null ) {
				ps.setString(paramIndex++, "%" + repTitle + "%");
			}
			rs = ps.executeQuery();
			while ( rs.next() ) { 
				reportTitle = new ReportTitle();
				reportTitle.load(rs);
				reportTitlesList.add(reportTitle); 
			} 
		} catch (SQLException e) { 
			e.printStackTrace();
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			DBUtility.close(con);  
		} 
		System.out.println(String.valueOf(reportTitlesList.size()) + " reports loaded from database");
		return reportTitlesList; 
	}
	
	/**
	 * Load Reports Files
	 * @param selectedreport
	 * @return
	 */
	public List<ReportFile> loadReportFiles(List<ReportTitle> selectedreport) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportFile reportFile = null;
		List<ReportFile> reportFiles = new ArrayList<ReportFile>();
		
		try {
			con = ReportConnectionPool.getInstance().getConnection();
			// The ids are written into the SQL text as a comma-separated list, so no parameters
			// are bound.
			ps = con.prepareStatement("select rf.* from report_files rf where rf.report_id in (" + getReportIds(selectedreport) + ")");
			rs = ps.executeQuery();
			while (rs.next()) {
				reportFile = new ReportFile();
				reportFile.load(rs);
				reportFiles.add(reportFile);
			}
		} catch (SQLException e) { 
			e.printStackTrace();
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			ReportConnectionPool.getInstance().closeConnection(con);
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			ReportConnectionPool.getInstance().closeConnection(con);
		}
		return reportFiles;
	}
	
	/**
	 * Joins the title ids with commas, for example "3,8,12". An empty list gives an empty string
	 * and so an empty IN list in the caller's query.
	 */
	private String getReportIds(List<ReportTitle> selectedreport) {
		StringBuilder builder = new StringBuilder();
		for (ReportTitle reportTitle : selectedreport) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(reportTitle.getReportTitleId());
		}
		return builder.toString();
	}	
	
	/**
	 * load Default Reports
	 * @param customerId
	 * @return
	 */
	public List<ReportTitle> loadDefaultReports(int customerId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuilder builder = new StringBuilder();
		List<ReportTitle> defaultReports = new ArrayList<ReportTitle>();
		
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select ct_report_titles_id, ct_additional_report_numbers from customer_table where ct_id = ?");
			ps.setInt(1, customerId);
			rs = ps.executeQuery();
			// Only the first customer row is read. The main title ids column is used as given, and
			// the additional numbers are split on "/" and appended comma-separated. For example,
			// "5" and "7/9" give "5,7,9".
			if (rs.next()) {
				if (rs.getString("ct_report_titles_id") != null) {
					builder.append(rs.getString("ct_report_titles_id"));
				}
				if (rs.getString("ct_additional_report_numbers") != null) {
					StringTokenizer tokenizer = new StringTokenizer(rs.getString("ct_additional_report_numbers"), "/");
					while(tokenizer.hasMoreTokens()) {
						if (builder.length() > 0) {
							builder.append(",");
						}
						builder.append(tokenizer.nextToken());
					}
				}
			}
			// If the customer has no ids at all, the second query is skipped and an empty list is
			// returned.
			if (builder.length() > 0) {
				// The first result set and statement are closed here because their variables are
				// reused below, and the finally block only closes the last objects they hold.
				DBUtility.close(rs); 
				DBUtility.close(ps); 
				ps = con.prepareStatement("select rt.* from report_titles rt where rt.report_titles_id in (" + builder.toString() + ")");
				rs = ps.executeQuery();
				while (rs.next()) {
					ReportTitle reportTitle = new ReportTitle();
					reportTitle.load(rs);
					defaultReports.add(reportTitle);
				}
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			DBUtility.close(con);
		}
		return defaultReports;
	}
	
	/**
	 * Load Report based on the report title id 
	 * @param reportTitleId
	 * @return
	 */
	public ReportTitle loadReport(int reportTitleId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTitle reportTitle = null;
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select * from report_titles where report_titles_id = ?");
			ps.setInt(1, reportTitleId);
			rs = ps.executeQuery();
			// Only the first matching row is used. The result is null when no title has this id or
			// the query fails.
			if (rs.next()) {
				reportTitle = new ReportTitle();
				reportTitle.load(rs);
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			DBUtility.close(con);
		}
		return reportTitle;
	}
	
	/**
	 * Load Report based on the report code 
	 * @param reportCode
	 * @return
	 */
	public ReportTitle loadReportByReportCode(String reportCode) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTitle reportTitle = null;
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select * from report_titles where report_code = ?");
			ps.setString(1, reportCode);
			rs = ps.executeQuery();
			if (rs.next()) {
				reportTitle = new ReportTitle();
				reportTitle.load(rs);
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			DBUtility.close(con);
		}
		return reportTitle;
	}

	/**
	 * Builds an IN list with 4000 placeholders, binds the strings "1" to "4000" as report codes,
	 * and prints the title of each matching row to standard output.
	 */
	public void test() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			String sql = "select * from report_titles where report_code in(";
			int num = 4000;
			for(int i=1; i<num; i++) {
				sql += "?,";
			}
			sql += "?)";
			ps = con.prepareStatement(sql);
			for(int i=1; i<=num; i++) {
				String val = String.valueOf(i);
				ps.setString(i, val);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				System.out.println(rs.getString("REPORT_TITLE"));
			}
			System.out.println("done with " + num);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}
	}
	
	/**
	 * Load reports based on a comma separated list of report title ids
	 * @param reportTitleIds
	 * @return
	 */
	public List<ReportTitle> loadReports(String reportTitleIds) { 
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTitle reportTitle = null;
		List<ReportTitle> reportTitlesList = new ArrayList<ReportTitle>();
		try { 
			con = ConnectionPool.getInstance().getNewConnection();
			// reportTitleIds is placed into the SQL unchanged, so it must already be a
			// comma-separated list of numeric ids such as "4,7".
			ps = con.prepareStatement("select * from report_titles where report_titles_id in (" + reportTitleIds + ")");
			rs = ps.executeQuery();
			while ( rs.next() ) { 
				reportTitle = new ReportTitle();
				reportTitle.load(rs);
				reportTitlesList.add(reportTitle); 
			} 
		} catch (SQLException e) { 
			e.printStackTrace();
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			DBUtility.close(con);  
		} 
		return reportTitlesList; 
	}		

	/**
	 * Searches for Reports matching keyword.
	 * The range of records from report_titles table is given
	 * by report title ids range; the keyword is matched against the report description index.
	 * 
	 * @param reportTitleIdsRange Range of record ids in report_titles table
	 * @param keyWord Keyword used for report search
	 * @return List of ReportTitle objects
	 */
	public List<ReportTitle> searchLookSeeReports(int[] reportTitleIdsRange, String keyWord) { 
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ReportTitle reportTitle = null;
		List<ReportTitle> reportTitlesList = new ArrayList<ReportTitle>();
		StringBuilder builder = new StringBuilder();
		// The range clause is built exactly as in the range-based loadReports, with the same
		// even-length requirement on the array.
		builder.append("select * from report_titles where ((").append(reportTitleIdsRange[0]).append(" <= ").
		append("report_titles_id and report_titles_id <= ").append(reportTitleIdsRange[1]).append(") ");
		for ( int i = 2; i < reportTitleIdsRange.length; i+=2 ) {
			builder.append(" or (").append(reportTitleIdsRange[i]).
			append(" <= report_titles_id and report_titles_id <= ").append(reportTitleIdsRange[i+1]).append(")");
		}
		builder.append(") ");
		// Unlike loadReports, the keyword is written into the SQL as an uppercased literal passed
		// to SATISFIES, so no parameter is bound before executing.
		if ( keyWord != null ) {
			// single quotes are doubled so the keyword stays inside the SQL literal
			builder.append(" and SATISFIES(NSD.IDX_REPORT_DESCRIPTION,'").
			append(keyWord.toUpperCase().replace("'", "''")).append("')");
		}
		builder.append(" order by report_title");
		try { 
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement(builder.toString());
			rs = ps.executeQuery();
			while ( rs.next() ) { 
				reportTitle = new ReportTitle();
				reportTitle.load(rs);
				reportTitlesList.add(reportTitle); 
			} 
		} catch (SQLException e) { 
			e.printStackTrace();
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			DBUtility.close(con);  
		} 
		System.out.println(String.valueOf(reportTitlesList.size()) + " reports loaded from database");
		return reportTitlesList; 
	}
	
	/**
	 * Load Report File based on the reportCode
	 * @param reportCode
	 * @return
	 */
	public ReportFile loadReportFile(String reportCode) {
		log.info("reportCode " + reportCode);
		ReportFile reportFile = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The inner select resolves the report code to its title id, and the join then finds the
		// file rows for that id. Only the first joined row is loaded, and null is returned when
		// there is none or on error.
		String query = "select * from (select report_titles_id from report_titles where report_code=?)temp inner join report_files rf on rf.report_id = temp.report_titles_id";
		try {
			con = ReportConnectionPool.getInstance().getConnection();
			ps = con.prepareStatement(query);
			ps.setString(1, reportCode);
			rs = ps.executeQuery();
			if (rs.next()) {
				reportFile = new ReportFile();
				reportFile.load(rs);
			}
		} catch (SQLException e) { 
			log.error("Error in fetching report " + reportCode, e);
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			ReportConnectionPool.getInstance().closeConnection(con);
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			ReportConnectionPool.getInstance().closeConnection(con);
		}
		return reportFile;
	}
	
	/**
	 * Load report file with reportId and columnName
	 * @param reportId
	 * @param columnName
	 * @return
	 */
	public Blob loadReportFile(int reportId, String columnName) {
		log.info("reportId " + reportId + ", columnName " + columnName);
		Blob reportFile = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The column name cannot be bound as a parameter, so it is inserted into the text. The
		// check below rejects names that are not actual report_files columns before the query is
		// prepared.
		String query = "select " + columnName + " from report_files where report_id = ?";
		log.info("SQL " + query);
		try {
			con = ReportConnectionPool.getInstance().getConnection();
			if (!isReportFilesColumn(con, columnName)) {
				log.error("Unknown report_files column " + columnName + " for report " + reportId);
				// Returning from inside try still runs the finally block, so the connection goes
				// back to the report pool.
				return null;
			}
			ps = con.prepareStatement(query);
			ps.setInt(1, reportId);
			rs = ps.executeQuery();
			if (rs.next()) {
				// Column 1 is the only selected column, which is the requested one.
				reportFile = rs.getBlob(1);
			}
		} catch (SQLException e) { 
			log.error("Error in fetching report " + reportId + " and columnName " + columnName, e);
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			ReportConnectionPool.getInstance().closeConnection(con);
		} finally { 
			DBUtility.close(rs); 
			DBUtility.close(ps); 
			ReportConnectionPool.getInstance().closeConnection(con);
		}
		return reportFile;
	}
	
	/**
	 * Returns false for null. Otherwise the match is case-insensitive and ignores surrounding
	 * whitespace, so " Report_Data " would match a column named REPORT_DATA. SQLExceptions go to
	 * the caller, while the statement and result set are still closed here.
	 */
	private static boolean isReportFilesColumn(Connection con, String columnName) throws SQLException {
		if (columnName == null) {
			return false;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The always-false condition returns no rows, but the result set metadata still lists
			// every column of report_files.
			ps = con.prepareStatement("select * from report_files where 1 = 0");
			rs = ps.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				if (metaData.getColumnName(i).equalsIgnoreCase(columnName.trim())) {
					return true;
				}
			}
			return false;
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
		}
	}
	
	/**
	 * Returns 0 when no title has this code or the query fails, so callers cannot tell those two
	 * cases apart from the returned value.
	 */
	public int getReportIdByReportCode(String reportCode) {
		int reportId = 0;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("select REPORT_TITLES_ID from report_titles where report_code = ?");
			ps.setString(1, reportCode);
			rs = ps.executeQuery();
			if (rs.next()) {
				reportId = rs.getInt("REPORT_TITLES_ID");
			}
		} catch (SQLException e) {
			log.error("Error in fetching report for code " + reportCode, e);
		} finally {
			DBUtility.close(rs);
			DBUtility.close(ps);
			DBUtility.close(con);
		}
		return reportId;
	}
}
