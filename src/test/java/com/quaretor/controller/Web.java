/*
 * Lets tests call servlets without a container. Each call builds a new mocked request and response
 * on the one shared session. When a servlet asks the context for a dispatcher, the path is
 * recorded in forwards, and forwarding to a path in servlets runs that servlet at once with the
 * current request and response.
 */
package com.quaretor.controller;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Mockito request, response, session and servlet context, joined as the container joins them: a
 * forward to a registered path runs that servlet with the same request, and the session keeps its
 * attributes in a map.
 */
public class Web {

	/**
	 * Backs the session's setAttribute and getAttribute, so tests can read or preset values
	 * directly.
	 */
	public final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	/**
	 * Every path asked of getRequestDispatcher, in order, whether or not a servlet is registered
	 * for it, so JSP paths appear too.
	 */
	public final List<String> forwards = new ArrayList<String>();
	public final Map<String, HttpServlet> servlets = new HashMap<String, HttpServlet>();
	public final HttpSession session = mock(HttpSession.class);
	public final ServletContext context = mock(ServletContext.class);
	public HttpServletRequest request;
	public HttpServletResponse response;
	public StringWriter body;
	public ByteArrayOutputStream bytes;

	public Web() throws Exception {
		doAnswer(a -> sessionAttributes.put(a.getArgument(0), a.getArgument(1))).when(session).setAttribute(anyString(), any());
		when(session.getAttribute(anyString())).thenAnswer(a -> sessionAttributes.get(a.getArgument(0)));
		// A path with no registered servlet gets a dispatcher whose forward does nothing. A
		// registered one reads the request and response fields when forward runs, so it sees the
		// call in progress.
		when(context.getRequestDispatcher(anyString())).thenAnswer(a -> {
			String path = a.getArgument(0);
			forwards.add(path);
			RequestDispatcher dispatcher = mock(RequestDispatcher.class);
			HttpServlet servlet = servlets.get(path);
			if (servlet != null) {
				doAnswer(f -> {
					servlet.service(request, response);
					return null;
				}).when(dispatcher).forward(any(), any());
			}
			return dispatcher;
		});
		// DashboardController is registered here so the login's forward to /dashboard runs it.
		servlets.put("/dashboard", init(new DashboardController()));
	}

	/**
	 * GenericServlet.init(ServletConfig) stores the config and calls init(), so the servlet's
	 * getServletContext returns the shared mock context.
	 */
	public <T extends HttpServlet> T init(T servlet) throws Exception {
		ServletConfig config = mock(ServletConfig.class);
		when(config.getServletContext()).thenReturn(context);
		servlet.init(config);
		return servlet;
	}

	/** A new request in this session, with parameters given as name, value, name, value... */
	public HttpServletResponse call(HttpServlet servlet, String method, String... parameters) throws Exception {
		// Parameters must come in name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException, and any name not given reads as null.
		request = mock(HttpServletRequest.class);
		response = mock(HttpServletResponse.class);
		body = new StringWriter();
		when(request.getMethod()).thenReturn(method);
		when(request.getSession()).thenReturn(session);
		when(request.getServletContext()).thenReturn(context);
		for (int i = 0; i < parameters.length; i += 2) {
			when(request.getParameter(parameters[i])).thenReturn(parameters[i + 1]);
		}
		when(response.getWriter()).thenReturn(new PrintWriter(body, true));
		bytes = new ByteArrayOutputStream();
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) {
				bytes.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}
		});
		servlet.service(request, response);
		return response;
	}
}
