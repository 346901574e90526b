/*
 * Copies the contents of a JDBC Blob into a file. The six-argument createTempFile creates the
 * folder when needed and builds the file name from the report type, title and document type. The
 * three-argument form writes to the path it is given. getUniqueFileName finds an unused name in a
 * directory by adding a numeric suffix.
 */
package com.quaretor.utility;

import com.quaretor.common.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Blob;

import org.apache.log4j.Logger;

public class FileUtility {
 private static Logger log = Logger.getLogger(FileUtility.class);
 public static String createTempFile(Blob currentBlob,String filePath,String fileExtension,int reportType,String reportTitle,String docType) throws Exception
 {
	 File folder = new File(filePath); 
	 if(!folder.exists())
	 {
		 if(folder.mkdirs()) {
	            System.out.println("Multiple directories are created!");
	        }else {
	            System.out.println("Failed to create multiple directories!");
	        }
	 }
	 InputStream inputStream = currentBlob.getBinaryStream();
	 // The name is a USP or MSAL prefix, an underscore, the title, another underscore, the
	 // doc-type part, then the extension. A null title appears as the text "null".
	 String fileName = filePath + File.separator + getFileName(reportType,reportTitle,docType) + fileExtension;
	 FileOutputStream fos = new FileOutputStream(fileName);
	 try {
		 byte[] buffer = new byte[Constants.BUFFER_SIZE];
		 int bytesRead = 0;
		 // Copies the stream in buffer-sized chunks until read returns -1. The finally block
		 // closes both streams even if a read or write fails.
		 while ((bytesRead = inputStream.read(buffer)) != -1) {
		    fos.write(buffer, 0, bytesRead);
		 }
	 } finally {
		 fos.close();
		 inputStream.close();
	 }
	 return fileName; 
 }
 public static String createTempFile(Blob currentBlob,String fileName,String fileExtension) throws Exception
 {  
	 log.info("blob : "+currentBlob+", fileName : "+fileName+" fileExtension : "+fileExtension);
	 InputStream inputStream = currentBlob.getBinaryStream();
	 FileOutputStream fos = new FileOutputStream(fileName);
	 try {
		 byte[] buffer = new byte[20480];
		 int bytesRead = 0;
		 while ((bytesRead = inputStream.read(buffer)) != -1) {
		    fos.write(buffer, 0, bytesRead);
		 }
	 } finally {
		 fos.close();
		 inputStream.close();
	 }
	 log.info("Saved file");
	 return fileName; 
 }
 
 private static String getFileName(int reportType,String reportTitle,String docType)
 {
	 StringBuilder fileName = new StringBuilder();
	 fileName.append(((reportType == Constants.USP_REPORT_TYPE)?Constants.USP:Constants.MSAL)).append(Constants.UNDERSCORE).append(reportTitle).append(Constants.UNDERSCORE);
	 // The PDF and spreadsheet variants of IR and IS share one name part. An unrecognised docType
	 // adds nothing, so the name ends with the underscore.
	 switch(docType) {
	 	case Constants.EBOOK:
	 		fileName.append(Constants.EBOOK_FILENAME);
	 		break;
	 	case Constants.PDF_IR:
	 	case Constants.IR:
	 		fileName.append(Constants.IR_FILENAME);
	 		break;
	 	case Constants.PDF_IS:
	 	case Constants.IS:
	 		fileName.append(Constants.IS_FILENAME);
	 		break;
	 	case Constants.REPORT_DATA:
	 		fileName.append(Constants.REPORT_DATA_FILENAME);
	 		break;
	 	default:break;
	 }
	 return fileName.toString();
 }
 
 public static String getUniqueFileName(String parent, String fileName){
	    File dir = new File(parent);
	    if(!dir.exists()) dir.mkdirs();

	    int num = 0;
	    String ext = getFileExtension(fileName);
	    String name = getFileName(fileName);

	    File file = new File(dir, fileName);

	    // For example, if "report.pdf" exists, the loop tries "report-1.pdf", then "report-2.pdf",
	    // and so on until it finds a name that is free.
	    while(file.exists()){
	        num ++;
	        file = new File(dir, name + "-" + num + ext);
	    }

	    return file.getName();
	}

	/**
	 * Returns the text from the last dot onward, dot included, or null when there is no dot.
	 */
	public static String getFileExtension(String path){
	    if(path != null && path.lastIndexOf('.') != -1){
	        return path.substring(path.lastIndexOf('.'));
	    }
	    return null;
	}

	/**
	 * The name must contain a dot, because otherwise substring(0, -1) throws.
	 */
	public static String getFileName(String fileName){
	    return fileName.substring(0, fileName.lastIndexOf('.'));
	}
	
}
