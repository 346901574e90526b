/*
 * Records an email address and a type in the suppression table, with the database supplying the
 * current date. It uses one pooled connection per call.
 */
package com.quaretor.dao;

import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class EmailUnsubsriptionDao {

	private final static Logger log = Logger.getLogger(EmailUnsubsriptionDao.class);
	
	/**
	 * Returns the insert count, 1 on success. It returns 0 when the insert fails, and the
	 * SQLException is logged rather than thrown.
	 */
	public int addEmailToUnsubscribeList(String email, String type) {
		log.info("Adding "+email+" , "+type+" to unsubscribe table");
		int records = 0;
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("INSERT INTO NSD.MSAL_COMPANY_EMAIL_SUPPRESSION(MCES_EMAIL, MCES_TYPE,MCES_DATE) VALUES(?,?,CURRENT_DATE)");
			ps.setString(1, email);
			ps.setString(2, type);
			records = ps.executeUpdate();
		} catch (SQLException e) {
			log.error("Error while saving email "+email, e );
		}finally {
			DBUtility.close(ps);
			DBUtility.close(con);
		}
		
		return records;
	}

}
