/*
 * Checks that GET shows the unsubscribe page with the email and type set as request attributes,
 * and that POST stores a suppression row.
 */
package com.quaretor.controller;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.quaretor.TestDatabase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class EmailUnsubscriptionControllerTest {

	private Web web;
	private EmailUnsubscriptionController controller;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		web = new Web();
		controller = web.init(new EmailUnsubscriptionController());
	}

	/**
	 * The JSP is only recorded as a forward; nothing renders it.
	 */
	@Test
	public void getShowsTheUnsubscribePageWithTheEmailAndType() throws Exception {
		web.call(controller, "GET", "email", "ann@example.com", "type", "NEWS");

		verify(web.request).setAttribute("EMAIL", "ann@example.com");
		verify(web.request).setAttribute("TYPE", "NEWS");
		assertEquals(Arrays.asList("/unsubscribeEmail.jsp"), web.forwards);
	}

	/**
	 * POST answers through the output stream, not the writer, so the message is read from bytes;
	 * the stored row must carry today's date.
	 */
	@Test
	public void postAddsASuppressionRow() throws Exception {
		web.call(controller, "POST", "email", "ann@example.com", "type", "NEWS");

		assertEquals("1 record added.", web.bytes.toString());
		assertEquals("1", TestDatabase.query("SELECT COUNT(*) FROM MSAL_COMPANY_EMAIL_SUPPRESSION WHERE MCES_EMAIL = 'ann@example.com'"
				+ " AND MCES_TYPE = 'NEWS' AND MCES_DATE = CURRENT_DATE"));
	}
}
