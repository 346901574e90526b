package com.quaretor.controller;

import com.quaretor.common.Constants;
import com.quaretor.dto.ActiveCustomer;
import com.quaretor.dto.Customer;
import com.quaretor.service.LoginService;
import com.quaretor.utility.PropertyLoader;
import com.quaretor.utility.SessionUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginController extends HttpServlet {
	private static final long serialVersionUID = 1464564534L;

	private LoginService loginService = new LoginService();

	public LoginController() {
		super();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String email = request.getParameter(Constants.TXT_EMAIL);
		String password = request.getParameter(Constants.TXT_PASSWORD);
		String mode = request.getParameter(Constants.MODE);

		String url = null;

		HttpSession session = request.getSession();
		System.out.print("Login customer with email: " + email);

		// Login on to the website
		Object returnObj = loginService.loginCustomer(email, password);

		if (returnObj instanceof Customer) {
			Customer customer = loginService.getCustomer(((Customer) returnObj).getId());

			// Add custoemr details to the session
			int sessionId = loginService.updateCustomerLoginDetails((Customer) returnObj);
			session.setAttribute(Constants.SESSION_ID, sessionId);
			session.setAttribute(Constants.CUSTOMER_ID, ((Customer) returnObj).getId());
			session.setAttribute(Constants.REPORT_TYPE, ((Customer) returnObj).getReportType());
			session.setMaxInactiveInterval(loginService.getUSPCTimeoutInterval() + 10);
			SessionUtility.getInstance().addElement(sessionId, session);
			// If an IW licence that has not been accepted yet
			if (Constants.INDUSTRY_WATCH.equals(mode) && null == customer.getLicenseAcceptanceDate()) {
				StringBuilder iwUrl = new StringBuilder();
				iwUrl.append(PropertyLoader.getProperty("iw.url").replace("iwLogin.jsp", "")).append(Constants.LICENSE_AGREEMENT_ACTION)
						.append(Constants.QUESTION).append(Constants.CUSTOMER_ID)
						.append(Constants.EQUAL).append(((Customer) returnObj).getId()).append(Constants.AND)
						.append(Constants.SESSION_ID).append(Constants.EQUAL).append(sessionId);

				response.sendRedirect(iwUrl.toString());
				url = Constants.loginMap().get(mode);
			} else {
				// Otherwise go on to the dashboard
				url = getOrRedirectToDashboardUrl(request, response);
			}

			// Customer not found
		} else if (returnObj instanceof Integer && Constants.CUSTOMER_NOT_IN_DATABASE == (int) returnObj) {
			url = processCustomerNotInDatabase(session, mode, response);
			// Customer Found but not within subscription date
		} else if (returnObj instanceof Integer && Constants.CUSTOMER_NOT_IN_DATE == ((int) returnObj)) {
			url = processCustomerNotInDate(session, mode, response);
			// If we get an active customer back, then someone is logged in
			// already
		} else {
			// If we receive an active customer object
			url = processActiveCustomerAlreadyExists(session, mode, response, returnObj, email, password);
		}

		if (url != null) {
			RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(url);
			dispatcher.forward(request, response);
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(Constants.LOGIN_URL);
		dispatcher.forward(request, response);
	}

	protected String getOrRedirectToDashboardUrl(HttpServletRequest request, HttpServletResponse response) {
		// Successful logins always go to the dashboard
		return Constants.DASHBOARD_ACTION;
	}

	/**
	 * Customer not found.
	 *
	 * @param session
	 *            the session
	 * @param mode
	 *            the mode
	 * @param response
	 *            the response
	 * @return the string
	 */
	protected String processCustomerNotInDatabase(HttpSession session, String mode, HttpServletResponse response) {
		int loginAttempt = 0;
		if (null == session.getAttribute(Constants.LOGIN_COUNT)) {
			session.setAttribute(Constants.LOGIN_COUNT, 0);
		} else {
			loginAttempt = (int) session.getAttribute(Constants.LOGIN_COUNT);
		}

		if (loginAttempt >= 2) {
			// we are reaching three trials, allow the user to continue after
			// certain time
			long lastAccessedTime = (session.getLastAccessedTime());
			Date date = new Date();
			long currentTime = date.getTime();
			long timeDiff = currentTime - lastAccessedTime;
			if (timeDiff >= 30000) {
				session.invalidate();
				session = null;
			} else {
				session.setAttribute(Constants.LOGIN_ERROR,
						"You have exceeded the 3 failed login attempt. Please try loggin in 5 minutes.");
			}
		} else {
			loginAttempt += 1;
			// Allow the user to continue
			int allowLogin = (3 - loginAttempt);
			session.setAttribute(Constants.LOGIN_ERROR, "loginAttempt= " + loginAttempt
					+ ". Invalid email or password. You have " + allowLogin + " attempts remaining. Please try again! ");

		}
		if (null != session) {
			session.setAttribute(Constants.LOGIN_COUNT, loginAttempt);
		}

		// if it's IW or MSAL, redirect back to site else let the regular call
		// handle it
		if (Constants.INDUSTRY_WATCH.equals(mode) || Constants.MSAL.equals(mode)) {
			redirectToLoginPage(session, response, loginAttempt, mode);
		}

		return Constants.loginMap().get(mode);

	}

	/**
	 * Redirect to the login page of msal/iw depending on the mode for invalid
	 * password or renewal of subscription.
	 * 
	 * @param session
	 *            the session
	 * @param response
	 *            the response
	 * @param loginCount
	 *            the login count
	 * @param mode
	 *            the mode
	 */

	private void redirectToLoginPage(HttpSession session, HttpServletResponse response, int loginCount, String mode) {
		StringBuilder url = new StringBuilder();
		try {
			url.append(Constants.INDUSTRY_WATCH.equals(mode) ? PropertyLoader.getProperty("iw.url")
					: PropertyLoader.getProperty("msal.url"))
					.append(Constants.QUESTION).append(Constants.LOGIN_COUNT).append(Constants.EQUAL).append(loginCount).append(Constants.AND)
					.append(Constants.LOGIN_ERROR).append(Constants.EQUAL)
					.append(URLEncoder.encode((null == session ? "" : (String) session.getAttribute(Constants.LOGIN_ERROR)),
							StandardCharsets.UTF_8.name()))
					.append(Constants.AND).append(Constants.EMAIL).append(Constants.EQUAL)
					.append(URLEncoder.encode(String.valueOf(null == session ? null : session.getAttribute(Constants.EMAIL)),
							StandardCharsets.UTF_8.name()));
			response.sendRedirect(url.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Customer not found within subscription date.
	 *
	 * @param session
	 *            the session
	 * @param mode
	 *            the mode
	 * @param response
	 *            the response
	 * @return the string
	 */
	protected String processCustomerNotInDate(HttpSession session, String mode, HttpServletResponse response) {
		String url = loginService.getResubscriptionUrl(mode);
		session.setAttribute(Constants.LOGIN_ERROR,
				new StringBuilder(
						"Unfortunately your subscription has expired.  Click here to renew your subscription. ")
				.append(url).toString());

		// if it's IW or MSAL, redirect back to site else let the regular call
		// handle it
		if (Constants.INDUSTRY_WATCH.equals(mode) || Constants.MSAL.equals(mode)) {
			redirectToLoginPage(session, response, -1, mode);
		}

		return Constants.loginMap().get(mode);
	}

	/**
	 * Customer found on Active customers. Customer already logged in.
	 *
	 * @param session
	 *            the session
	 * @param mode
	 *            the mode
	 * @param response
	 *            the response
	 * @param activeCustomer
	 *            the active customer
	 * @param email
	 *            the email
	 * @param password
	 *            the password
	 * @return the string
	 */
	protected String processActiveCustomerAlreadyExists(HttpSession session, String mode, HttpServletResponse response,
			Object activeCustomer, String email, String password) {
		StringBuilder builder = new StringBuilder();
		builder
				.append("Someone else is logged into this account at this time. Click <a href='' onclick=\"sendMessageToActiveUser('")
				.append(((ActiveCustomer) activeCustomer).getId()).append("');\">here</a> to check this other account is still in use");
		session.setAttribute(Constants.LOGIN_ERROR, builder.toString());
		session.setAttribute(Constants.EMAIL, email);
		session.setAttribute(Constants.CHECK_ACTIVE_CUSTOMER_STATUS, ((ActiveCustomer) activeCustomer).getId());
		// if it's IW or MSAL, redirect back to site else let the regular call
		// handle it
		if (Constants.INDUSTRY_WATCH.equals(mode) || Constants.MSAL.equals(mode)) {
			redirectToLoginPage(session, response, -1, mode);
		}

		return Constants.loginMap().get(mode);
	}

}
