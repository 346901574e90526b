/*
 * Works as a service layer over ReportDao and CustomerDao: it looks up report titles, loads the
 * stored report files and writes selected blob columns to disk through FileUtility, returning the
 * paths it wrote. downloadReports first looks up the customer, whose report type picks the output
 * subfolder and whose branded setting picks which PDF column is used. It also clears that folder
 * before writing, so the folder holds only the latest batch. Each service instance creates its own
 * DAO objects.
 */
package com.quaretor.service;

import com.quaretor.common.Constants;
import com.quaretor.dao.CustomerDao;
import com.quaretor.dao.ReportDao;
import com.quaretor.dto.Customer;
import com.quaretor.dto.ReportDetails;
import com.quaretor.dto.ReportFile;
import com.quaretor.dto.ReportTitle;
import com.quaretor.utility.FileUtility;

import java.io.File;
import java.sql.Blob;
import java.util.List;

import org.apache.log4j.Logger;

public class ReportService {
	 
	 private ReportDao reportDao =new ReportDao();
	 private CustomerDao customerDao =new CustomerDao();
	 private static Logger log = Logger.getLogger(ReportService.class);
	 public List<ReportTitle> loadReports(String selectorType,String keyWord,String reportTitle)
	 {
		 // Any selector type not listed here, null included, falls back to DEFAULT_SELECTOR_IDS.
		 // The selector name is on the left of each equals call, so a null selectorType cannot throw.
		 int[] reportTitleIdsRange = ((Constants.SIC_SELECTOR.equals(selectorType))? Constants.SIC_SELECTOR_IDS : ((Constants.IW_SELECTOR.equals(selectorType)) ? Constants.IW_SELECTOR_IDS : ((Constants.MSAL_SELECTOR.equals(selectorType)) ? Constants.MSAL_SELECTOR_IDS : (("MANAGEMENT_SELECTOR".equals(selectorType)) ? Constants.MANAGEMENT_SELECTOR_IDS : Constants.DEFAULT_SELECTOR_IDS))));
		 return reportDao.loadReports(reportTitleIdsRange,keyWord,reportTitle);
	 }
	 
	 public List<ReportTitle> searchLookSeeReports(int[] reportTitleIdsRange,String keyWord)
	 {
		 return reportDao.searchLookSeeReports(reportTitleIdsRange,keyWord);
	 }
	 
	 /**
	  * Returns null, not an empty object, when none of the selected reports has a stored file. The
	  * customer is looked up only when files exist, and its branded-report setting is handed to
	  * ReportDetails.
	  */
	 public ReportDetails loadReportDetails(List<ReportTitle> selectedReports,int customerId) throws Exception
	 {
		 ReportDetails reportDetails = null;
		 List<ReportFile> reportFiles = reportDao.loadReportFiles(selectedReports);
		 if (!reportFiles.isEmpty())
		 {
			 Customer customer= customerDao.getCustomer(customerId);
			 reportDetails = new ReportDetails();						 
			 reportDetails.loadDetails(reportFiles, customer.getBrandedReport());
		 } 
		 return reportDetails;
	 }
	 
	 public String[] downloadReports(List<ReportTitle> selectedReports, String docType, int customerId , String folderPath) throws Exception
	 {
		 List<ReportFile> reportFiles = reportDao.loadReportFiles(selectedReports);
	 	 Customer customer = null;	 		
	 	 // The customer is assigned inside this expression and reused for every file in the loop
	 	 // below. For example, folderPath "/data" and customerId 42 give "/data/42/" followed by
	 	 // USP_DATA_REPORTS when the report type equals USP_REPORT_TYPE, and by MSAL_REPORTS for
	 	 // any other type.
	 	 String currentUserFolder = folderPath + File.separator + customerId +File.separator+((customer = customerDao.getCustomer(customerId)).getReportType() == Constants.USP_REPORT_TYPE  ? Constants.USP_DATA_REPORTS : Constants.MSAL_REPORTS );
	 	 File directory = new File(currentUserFolder); 
		// Only plain files are deleted and subdirectories are kept, so earlier downloads for this
		// customer and report type do not stay beside the new batch.
		if(directory.exists())
		{
		    //get all the files from a directory
		    File[] fList = directory.listFiles();
		    for (File file : fList) {
		        if (!file.isDirectory()) {
		            file.delete();
		        }
		    }
		}
	 	 // There is one slot per ReportFile, filled in the order the DAO returned the files.
	 	 String[] returnUrls = new String[reportFiles.size()];
	 	 int i=0;
	 	 String reportTitle = null;
	 	 for(ReportFile repFile : reportFiles)
	 	 {
	 		// The title becomes part of the written file name, and it is null when no selected
	 		// report has this id.
	 		reportTitle = getReportTitle(selectedReports,repFile.getReportId());
			// The docType picks the blob column and the extension. For EBOOK, PDF_IR and PDF_IS, a
			// branded setting equal to REPORT_FILE selects the primary column, and any other value
			// selects the column whose getter ends in 2.
			if(Constants.EBOOK.equals(docType))
			{			
				returnUrls[i++] = (Constants.REPORT_FILE.equals(customer.getBrandedReport()))?  FileUtility.createTempFile(repFile.getReportFile(),currentUserFolder,Constants.PDF_EXTENSION,customer.getReportType(),reportTitle,docType) : FileUtility.createTempFile(repFile.getReportFile2(),currentUserFolder,Constants.PDF_EXTENSION,customer.getReportType(),reportTitle,docType);	 		
			}
			else if(Constants.REPORT_DATA.equals(docType))
			{
				returnUrls[i++] = FileUtility.createTempFile(repFile.getReportData(),currentUserFolder,Constants.SPREAD_SHEET_EXTENSION2,customer.getReportType(),reportTitle,docType);
			}
			else if(Constants.IR.equals(docType))
			{
				returnUrls[i++] = FileUtility.createTempFile(repFile.getReportRankings(),currentUserFolder,Constants.SPREAD_SHEET_EXTENSION,customer.getReportType(),reportTitle,docType);
			}
			else if(Constants.IS.equals(docType))
			{
				returnUrls[i++] = FileUtility.createTempFile(repFile.getReportSummary(),currentUserFolder,Constants.SPREAD_SHEET_EXTENSION,customer.getReportType(),reportTitle,docType);
			}
			else if(Constants.PDF_IR.equals(docType))
			{
				returnUrls[i++] = (Constants.REPORT_FILE.equals(customer.getBrandedReport()))? FileUtility.createTempFile(repFile.getReportRankingPdf(),currentUserFolder,Constants.PDF_EXTENSION,customer.getReportType(),reportTitle,docType) : FileUtility.createTempFile(repFile.getReportRankingPdf2(),currentUserFolder,Constants.PDF_EXTENSION,customer.getReportType(),reportTitle,docType);
			}
			else if(Constants.PDF_IS.equals(docType))
			{
				returnUrls[i++] = (Constants.REPORT_FILE.equals(customer.getBrandedReport()))? FileUtility.createTempFile(repFile.getReportSummaryPdf(),currentUserFolder,Constants.PDF_EXTENSION,customer.getReportType(),reportTitle,docType) : FileUtility.createTempFile(repFile.getReportSummaryPdf2(),currentUserFolder,Constants.PDF_EXTENSION,customer.getReportType(),reportTitle,docType);
			}
	 	 }
	 	 return returnUrls;
	 }
	 
	 public List<ReportTitle> loadDefaultReports(int customerId)
	 {
		 return reportDao.loadDefaultReports(customerId);
	 }
	 /**
	  * Performs a linear scan that returns the formatted title of the first entry whose id
	  * matches, or null if none matches.
	  */
	 private String getReportTitle(List<ReportTitle> selectedReports, int reportId)
	 {
		 for(ReportTitle reportTitle : selectedReports)
		 {
			 if(reportTitle.getReportTitleId() == reportId)
			 {
				 return reportTitle.getFormattedReportTitle();
			 }
		 }
		 return null;
	 }
	 public ReportTitle loadReport(int reportTitleId) {
		 return reportDao.loadReport(reportTitleId);
	 }
	 public ReportTitle loadReportByReportCode(String reportCode) {
		 return reportDao.loadReportByReportCode(reportCode);
	 }
	 public List<ReportTitle> loadReports(String reportTitleIds) {
		 return reportDao.loadReports(reportTitleIds);
	 }
	 /**
	  * A docType of exactly "pdf" writes the report file blob as a PDF, and any other value writes
	  * the summary blob with SPREAD_SHEET_EXTENSION2.
	  */
	 public String downloadReport(String reportCode,String docType, String folderPath) throws Exception {
	 	 log.info("reportCode : "+reportCode+", docType : "+docType+", folderPath : "+folderPath);
		ReportFile reportFile = reportDao.loadReportFile(reportCode);
		log.info("reportFile : "+reportFile);
	 	 // The random part is a double below 1000, such as "512.37", followed by the extension.
	 	 // getUniqueFileName then adds "-1", "-2" and so on if a file with that name already
	 	 // exists.
	 	 String fileName = Math.random()*1000+("pdf".equals(docType) ? Constants.PDF_EXTENSION : Constants.SPREAD_SHEET_EXTENSION2);
	 	 log.info("fileName "+fileName);
	 	 String currentFileName = folderPath + File.separator + FileUtility.getUniqueFileName(folderPath, fileName);
	 	 log.info("currentFileName : "+currentFileName);
	 	 String returnUrl=null;
	 	 if("pdf".equals(docType)) {
	 		 returnUrl =  FileUtility.createTempFile(reportFile.getReportFile(), currentFileName,Constants.PDF_EXTENSION);
	 	 } else {
	 		 returnUrl =  FileUtility.createTempFile(reportFile.getReportSummary(), currentFileName,Constants.SPREAD_SHEET_EXTENSION2);
	 	 }
	 	 log.info("returnUrl : "+returnUrl);
	 	 return returnUrl;
	 }
	 
	 public String downloadSampleReport(int reportId,String tableColumnName,String folderPath) throws Exception {
	 	 log.info("reportId : "+reportId+", tableColumnName : "+tableColumnName+", folderPath : "+folderPath);
		// The DAO returns a single blob from the named column of the given report.
		Blob reportFile = reportDao.loadReportFile(reportId,tableColumnName);
		log.info("reportFile : "+reportFile);
	 	 String fileName = "Sample"+Math.random()*1000;
	 	 log.info("fileName "+fileName);
	 	 String currentFileName = folderPath + File.separator + FileUtility.getUniqueFileName(folderPath, fileName);
	 	 log.info("currentFileName : "+currentFileName);
	 	 String returnUrl=null;
	 	 // The three-argument overload writes to currentFileName exactly as given.
	 	 returnUrl =  FileUtility.createTempFile(reportFile, currentFileName,".dat");
	 	 log.info("returnUrl : "+returnUrl);
	 	 return returnUrl;
	 }
	 public int getReportIdByReportCode(String reportCode)
	 {
		 return reportDao.getReportIdByReportCode(reportCode);
	 }
}
