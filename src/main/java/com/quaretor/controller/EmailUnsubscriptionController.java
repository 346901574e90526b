/*
 * Handles email unsubscription. GET copies the email and type parameters into request attributes
 * and forwards to the unsubscribe page; POST adds the pair to the unsubscribe list through
 * EmailUnsubscriptionService and replies with the record count as plain text.
 */
package com.quaretor.controller;

import static com.quaretor.common.Constants.EMAIL;
import static com.quaretor.common.Constants.TYPE;
import static com.quaretor.common.Constants.UNSUBSCRIBE_EMAIL_URL;

import com.quaretor.service.EmailUnsubscriptionService;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class EmailUnsubscriptionController extends HttpServlet {
	private static final long serialVersionUID = 2343862719419281423L;
	private static final Logger log = Logger.getLogger(EmailUnsubscriptionController.class);
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The request parameters are lower-case email and type, while the attribute keys set for
		// the page are upper-case EMAIL and TYPE.
		String email = request.getParameter("email");
		String type = request.getParameter(TYPE);
		log.info(new StringBuilder("email : ").append(email).append(" , type : ").append(type).toString());
		request.setAttribute(EMAIL, email);
		request.setAttribute("TYPE", type);
		RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(UNSUBSCRIBE_EMAIL_URL);
		dispatcher.forward(request, response);
		
	}
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String email = request.getParameter("email");
		String type = request.getParameter(TYPE);
		log.info(new StringBuilder("Adding ").append(email).append(" , ").append(type).append(" to unsubscribe list").toString());
		// A new service per request, so the servlet itself keeps no state.
		EmailUnsubscriptionService service = new EmailUnsubscriptionService();
		int records = service.addEmailToUnsubscribeList(email, type);
		// The reply reads like "1 record added.", encoded with the platform default charset and
		// sent with no content type set.
		response.getOutputStream().write(new StringBuilder().append(records).append(" record added.").toString().getBytes());
		
	}

}
