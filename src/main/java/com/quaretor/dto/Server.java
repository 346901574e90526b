package com.quaretor.dto;

import com.quaretor.utility.ConnectionPool;
import com.quaretor.utility.DBUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of the server table. inUse is the counter that LoginService raises on login and lowers
 * on logout.
 */
public class Server {

	private String url;
	private String iwrdPassword;
	private String msldPassword;
	private int inUse;
	private int updating;
	// ST_IN_USE as last read or saved, so that update() writes only this object's change
	private int savedInUse;
	
	
	/**
	 * Reads the current row. NULL in ST_IN_USE or ST_UPDATING becomes 0.
	 */
	public void load(ResultSet rs) throws SQLException {
		
		this.url = rs.getString("ST_URL");
		this.iwrdPassword = rs.getString("ST_IWRD_PASSWORD");
		this.msldPassword = rs.getString("ST_MSLD_PASSWORD");
		this.inUse = rs.getInt("ST_IN_USE");
		this.savedInUse = this.inUse;
		this.updating = rs.getInt("ST_UPDATING");
	}
	
	
	/**
	 * Persists only ST_IN_USE, matched by url, so other field changes are not saved here. The
	 * change made to inUse since load() or the last update() is added to the stored count in one
	 * statement, so logins and logouts running at the same time lose no count. An SQLException is
	 * printed and not rethrown, so callers get no failure signal. A url that matches no row
	 * changes nothing.
	 */
	public void update() {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = ConnectionPool.getInstance().getNewConnection();
			ps = con.prepareStatement("update NSD.server_table set ST_IN_USE = COALESCE(ST_IN_USE, 0) + ? where ST_URL=?");
			ps.setInt(1, this.inUse - this.savedInUse);
			ps.setString(2, this.url);
			ps.executeUpdate();
			this.savedInUse = this.inUse;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBUtility.close(ps);
			DBUtility.close(con);
		}
	}

	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIwrdPassword() {
		return iwrdPassword;
	}
	public void setIwrdPassword(String iwrdPassword) {
		this.iwrdPassword = iwrdPassword;
	}
	public String getMsldPassword() {
		return msldPassword;
	}
	public void setMsldPassword(String msldPassword) {
		this.msldPassword = msldPassword;
	}
	public int getInUse() {
		return inUse;
	}
	public void setInUse(int inUse) {
		this.inUse = inUse;
	}
	public int getUpdating() {
		return updating;
	}
	public void setUpdating(int updating) {
		this.updating = updating;
	}


	@Override
	public String toString() {
		return "Server [url=" + url + ", iwrdPassword=" + (iwrdPassword == null ? null : "****") + ", msldPassword="
				+ (msldPassword == null ? null : "****") + ", inUse=" + inUse + ", updating=" + updating + "]";
	}
	
	
	
}
