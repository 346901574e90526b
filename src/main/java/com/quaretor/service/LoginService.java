package com.quaretor.service;

import com.quaretor.common.Constants;
import com.quaretor.dao.CustomerDao;
import com.quaretor.dto.ActiveCustomer;
import com.quaretor.dto.Customer;
import com.quaretor.dto.Server;
import com.quaretor.dto.USPConfiguration;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Service class handling the login business logic
 *
 */
public class LoginService {
  private CustomerDao customerDao = new CustomerDao();
    private static Logger log = Logger.getLogger(LoginService.class);
    
	/**
	 * Returns 1 for invalid credentials, 2 for an ended subscription, otherwise the
	 * active customer if one exists or the customer
	 */
	public Object loginCustomer(String email, String password) {
		
		// A null result means no customer matched this email and password.
		Customer customer = customerDao.getCustomer(email, password);
		if(customer == null) {
			return Constants.CUSTOMER_NOT_IN_DATABASE;
		}
		// A subscription ending exactly now still passes, because only an end date strictly before
		// now returns 2. A null end date throws NullPointerException.
		if(customer.getSubscriptionEndDate().before(new Date())) {
			return Constants.CUSTOMER_NOT_IN_DATE;
		}
		
		// An existing active-customer record takes priority over the plain customer. Callers must
		// check the runtime type of the result.
		ActiveCustomer activeCustomer = customerDao.getActiveCustomer(customer.getId());
		if(activeCustomer != null) {
			return activeCustomer;
		}
		
		return customer;
	}
	
	public ActiveCustomer getActiveCustomer(int sessionId) {
		return customerDao.getActiveCustomerBySessionId(sessionId);
	}
	
	/**
	 * Method to get the default timeout value of USPC
	 * @return default timeout value of USPC
	 */
	public int getUSPCTimeoutInterval(){
		USPConfiguration configuration = customerDao.getUSPConfiguration();
		return configuration.getTimeoutInterval();
	}
	
	/**
	 * Returns the resubscription url for the given type
	 * 
	 * @param type
	 * @return url for resubscribe
	 */
	public String getResubscriptionUrl(String type) {
		
		USPConfiguration configuration = customerDao.getUSPConfiguration();
		String url = null;
		
		// Matching is exact and case-sensitive. Any other string returns null, and a null type
		// throws NullPointerException.
		switch(type) {
			case Constants.MSAL :
			case "msallogin":
				url = configuration.getMsalResubscriptionUrl();
				break;
			case Constants.INDUSTRY_WATCH:
			case "iwlogin":
				url = configuration.getIwResubscriptionUrl();
				break;
			case Constants.USP:
			case "usplogin":
				url = configuration.getUspResubscriptionUrl();
				break;
		}
		
		return url;
	}
	
	/**
	 * Returns the home page url of the domain corresponding to the report type
	 * @param type
	 * @return home page url
	 */
	public String getHomePageUrl(int type) {
		
		USPConfiguration configuration = customerDao.getUSPConfiguration();
		String url = null;
		
		// The type lists are checked in order, so the first list containing the type wins. A type
		// in none of them returns null.
		if(Constants.msalReportTypes.contains(type))
			url = configuration.getMsalHomePageUrl();
		else if(Constants.iwReportTypes.contains(type))
			url = configuration.getIwHomePageUrl();
		else if(Constants.uspReportTypes.contains(type))
			url = configuration.getUspHomePageUrl();
		
		return url;
	}
	
	/**
	 * Method to update the details of current logged in customer. Increments the in-use count of the selected server and saves a new active customer record
	 * 
	 * @param customer
	 * @return generated sessionId of customer
	 */
	public int updateCustomerLoginDetails(Customer customer){
		// The in-use count is read, incremented in memory and the increment written before the
		// session record is saved.
		Server selectedServer = customerDao.selectServer();
		selectedServer.setInUse(selectedServer.getInUse()+1);
		selectedServer.update();
		
		ActiveCustomer activeCustomer = new ActiveCustomer();
		activeCustomer.setCustomerId(customer.getId());
		
		Calendar cal = new GregorianCalendar(TimeZone.getDefault());
		Timestamp ts = new Timestamp(cal.getTimeInMillis());
		// This replaces the whole fractional second with 1000 ns. For example, 10:15:30.457
		// becomes 10:15:30.000001.
		ts.setNanos(1000);
		activeCustomer.setLoginTimestamp(ts);

		activeCustomer.setUrl(selectedServer.getUrl());
		activeCustomer.setIwrdPassword(selectedServer.getIwrdPassword());
		activeCustomer.setMsldPassword(selectedServer.getMsldPassword());
		
		activeCustomer.setReportType(customer.getReportType());
		
		//save in DB and return generated session id
		activeCustomer.save();
		return activeCustomer.getId();
	}

	public void logoutCustomer(int customerId, int sessionId) {
		log.info("customerId : "+customerId+" sessionId : "+sessionId);
		// The server is found by session and decremented even when no active-customer record is
		// found below.
		Server server = customerDao.selectServerForSession(sessionId);
		log.info("server : "+server);
		server.setInUse(server.getInUse()-1);

		server.update();
		
		// This lookup is by customer id, not by the session id passed in.
		ActiveCustomer activeCustomer = customerDao.getActiveCustomer(customerId);
		log.info("activeCustomer : "+activeCustomer);
		if(activeCustomer != null){
			Calendar cal = new GregorianCalendar(TimeZone.getDefault());
			Timestamp ts = new Timestamp(cal.getTimeInMillis());
			ts.setNanos(1000);
			activeCustomer.setLogoutTimestamp(ts);
			log.info("updating logoutTimestamp "+activeCustomer);
			activeCustomer.update();
		}
	}

	public Customer getCustomerByEmail(String email){
		return customerDao.getCustomerByEmail(email);
	}
	
	public Customer getCustomer(int customerId){
		return customerDao.getCustomer(customerId);
	}
	
	public int updateCustomerLicenceAcceptance(int customerId) {
		return customerDao.updateCustomerLicenceAcceptance(customerId);
	}
}
