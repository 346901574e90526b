/*
 * Posts logins to LoginController through the Web harness and checks where each outcome goes: a
 * forward to a login JSP in the usplogin, msallogin and iwlogin modes, a redirect back to the
 * other site for refusals in the MSAL and IW modes, or on to the dashboard.
 */
package com.quaretor.controller;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import com.quaretor.TestDatabase;
import com.quaretor.dto.ReportDetails;
import com.quaretor.dto.ReportTitle;
import com.quaretor.service.LoginService;
import com.quaretor.utility.SessionUtility;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class LoginControllerTest {

	private Web web;
	private LoginController login;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		web = new Web();
		login = web.init(new LoginController());
	}

	/**
	 * Fails unless sendRedirect was called exactly once, and decodes the URL so the expected text
	 * can be written plainly.
	 */
	private String redirect(HttpServletResponse response) throws Exception {
		ArgumentCaptor<String> url = ArgumentCaptor.forClass(String.class);
		verify(response).sendRedirect(url.capture());
		return URLDecoder.decode(url.getValue(), "UTF-8");
	}

	@Test
	public void getShowsTheLoginPage() throws Exception {
		web.call(login, "GET");
		assertEquals(Arrays.asList("/index.jsp"), web.forwards);
	}

	/**
	 * Customer 1 gets a session and the server s2, whose ST_IN_USE goes from 1 to 2; 1810 is ten
	 * more than the 1800 in USP_CONFIGURATION. The forward to /dashboard runs the dashboard
	 * servlet, which leaves reports 10, 20 and 30 in the session.
	 */
	@Test
	public void aValidLoginGoesOnToTheDashboardWithTheDefaultReports() throws Exception {
		web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "usplogin");

		int sessionId = (Integer) web.sessionAttributes.get("SESSION_ID");
		assertEquals(1, web.sessionAttributes.get("CUSTOMER_ID"));
		assertEquals(1, web.sessionAttributes.get("REPORT_TYPE"));
		assertEquals(1, new LoginService().getActiveCustomer(sessionId).getCustomerId());
		assertEquals("2", TestDatabase.query("SELECT ST_IN_USE FROM SERVER_TABLE WHERE ST_URL = 'http://localhost/s2'"));
		verify(web.session).setMaxInactiveInterval(1810);
		assertSame(web.session, SessionUtility.getInstance().getElement(sessionId));
		assertEquals(Arrays.asList("/dashboard", "/dashboard.jsp"), web.forwards);
		assertEquals(3, ((List<ReportTitle>) web.sessionAttributes.get("SELECTED_REPORTS_LIST")).size());
		assertEquals(3, ((List<ReportTitle>) web.sessionAttributes.get("REPORTS_LIST")).size());
		assertEquals("11 2026", ((ReportDetails) web.sessionAttributes.get("REPORT_DETAILS")).getReportDate());
	}

	/**
	 * getLastAccessedTime is held at the current time so the failures count as recent: after the
	 * third, the lockout message appears, LOGIN_COUNT stays at 2 and the session is kept.
	 */
	@Test
	public void wrongPasswordsCountDownToTheLockOut() throws Exception {
		when(web.session.getLastAccessedTime()).thenAnswer(a -> System.currentTimeMillis());
		web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "wrong", "mode", "msallogin");
		assertEquals("loginAttempt= 1. Invalid email or password. You have 2 attempts remaining. Please try again! ",
				web.sessionAttributes.get("LOGIN_ERROR"));
		web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "wrong", "mode", "msallogin");
		web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "wrong", "mode", "msallogin");

		assertEquals(Arrays.asList("/MSAL-Login.jsp", "/MSAL-Login.jsp", "/MSAL-Login.jsp"), web.forwards);
		assertEquals("You have exceeded the 3 failed login attempt. Please try loggin in 5 minutes.",
				web.sessionAttributes.get("LOGIN_ERROR"));
		assertEquals(2, web.sessionAttributes.get("LOGIN_COUNT"));
		verify(web.session, never()).invalidate();
	}

	/**
	 * Here getLastAccessedTime is not stubbed, so Mockito answers 0, long before now, and with
	 * LOGIN_COUNT already 2 the third failure invalidates the session. The preset goes straight
	 * into the map, so it is no setAttribute call; the MSAL redirect then carries that count of 2
	 * and an empty error, and neither request sets a session attribute.
	 */
	@Test
	public void aThirdFailureAfterTheWaitDropsTheSession() throws Exception {
		web.sessionAttributes.put("LOGIN_COUNT", 2);

		web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "wrong", "mode", "usplogin");

		verify(web.session).invalidate();
		assertEquals(Arrays.asList("/index.jsp"), web.forwards);

		HttpServletResponse msal = web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "wrong", "mode", "MSAL");
		assertEquals("http://localhost:8080/msal/msalLogin.jsp?LOGIN_COUNT=2&LOGIN_ERROR=&EMAIL=null", redirect(msal));
		verify(web.session, never()).setAttribute(anyString(), any());
	}

	/**
	 * The MSAL and IW modes redirect to their own login pages with the count, message and email as
	 * query parameters; an ended subscription sends LOGIN_COUNT -1 and the IW renewal URL, and
	 * neither call forwards.
	 */
	@Test
	public void refusalsFromTheMsalAndIwSitesAreRedirectedBack() throws Exception {
		HttpServletResponse msal = web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "wrong", "mode", "MSAL");
		assertEquals("http://localhost:8080/msal/msalLogin.jsp?LOGIN_COUNT=1&LOGIN_ERROR=loginAttempt= 1. Invalid email or password."
				+ " You have 2 attempts remaining. Please try again! &EMAIL=null", redirect(msal));

		HttpServletResponse iw = web.call(login, "POST", "txtEmail", "old@example.com", "txtPassword", "secret", "mode", "IW");
		assertEquals("http://localhost:8080/iw/iwLogin.jsp?LOGIN_COUNT=-1&LOGIN_ERROR=Unfortunately your subscription has expired."
				+ "  Click here to renew your subscription. http://localhost/iw/renew&EMAIL=null", redirect(iw));
		assertTrue(web.forwards.isEmpty());
	}

	/**
	 * The msallogin mode takes the MSAL renewal URL from USP_CONFIGURATION, since customer 2's end
	 * date was yesterday.
	 */
	@Test
	public void anEndedSubscriptionGivesTheResubscriptionUrlOfTheMode() throws Exception {
		web.call(login, "POST", "txtEmail", "old@example.com", "txtPassword", "secret", "mode", "msallogin");

		assertEquals("Unfortunately your subscription has expired.  Click here to renew your subscription. http://localhost/msal/renew",
				web.sessionAttributes.get("LOGIN_ERROR"));
		assertEquals(Arrays.asList("/MSAL-Login.jsp"), web.forwards);
	}

	/**
	 * The other Web is a second browser: its login finds customer 1 already active and gets a link
	 * carrying the first session's id. The email is kept for the form and the password is not
	 * stored.
	 */
	@Test
	public void anAccountInUseGivesTheLinkThatMessagesItsSession() throws Exception {
		web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "usplogin");
		Object sessionId = web.sessionAttributes.get("SESSION_ID");
		Web other = new Web();
		LoginController otherLogin = other.init(new LoginController());

		other.call(otherLogin, "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "iwlogin");

		assertTrue(((String) other.sessionAttributes.get("LOGIN_ERROR")).contains("onclick=\"sendMessageToActiveUser('" + sessionId + "');\">here</a>"));
		assertEquals("ann@example.com", other.sessionAttributes.get("EMAIL"));
		assertNull(other.sessionAttributes.get("PASSWORD"));
		assertEquals(Arrays.asList("/Industry-Watch-Login.jsp"), other.forwards);

		HttpServletResponse msal = other.call(otherLogin, "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "MSAL");
		assertTrue(redirect(msal).endsWith("to check this other account is still in use&EMAIL=ann@example.com"));
	}

	/**
	 * Customer 1 has no licence acceptance date, so the IW mode redirects to the licence page with
	 * the customer and session ids; the double slash is part of the expected URL.
	 */
	@Test
	public void anIwCustomerWithoutLicenceAcceptanceIsSentToTheLicencePage() throws Exception {
		HttpServletResponse response = web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "IW");

		assertEquals("http://localhost:8080/iw//licenseAgreement?CUSTOMER_ID=1&SESSION_ID=" + web.sessionAttributes.get("SESSION_ID"),
				redirect(response));
		assertTrue(web.forwards.isEmpty());
	}

	/**
	 * Once the acceptance date is set, the IW mode forwards to the dashboard instead of
	 * redirecting.
	 */
	@Test
	public void anIwCustomerWhoAcceptedTheLicenceGoesToTheDashboard() throws Exception {
		TestDatabase.execute("UPDATE CUSTOMER_TABLE SET CT_LICENCE_ACCEPTANCE_DATE = CURRENT_DATE WHERE CT_ID = 1");

		HttpServletResponse response = web.call(login, "POST", "txtEmail", "ann@example.com", "txtPassword", "secret", "mode", "IW");

		verify(response, never()).sendRedirect(anyString());
		assertEquals(Arrays.asList("/dashboard", "/dashboard.jsp"), web.forwards);
	}
}
