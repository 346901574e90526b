/*
 * Relays text between logged-in browser pages over a websocket. A page first sends its numeric
 * HTTP session id, which registers its socket in a map shared by all connections once its HTTP
 * session confirms that id. A later message "target|text" forwards the text to the target's
 * socket, or logs the target out when no open socket is registered for it. Closing a socket drops
 * its registrations.
 */
package com.quaretor.ws;

import com.quaretor.common.Constants;
import com.quaretor.dto.ActiveCustomer;
import com.quaretor.service.LoginService;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.websocket.HandshakeResponse;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpoint;
import javax.websocket.server.ServerEndpointConfig;

@ServerEndpoint(value = "/MessageHandler", configurator = MessageHandler.HttpSessionConfigurator.class)
public class MessageHandler
{
	/**
	 * Static, so every endpoint instance shares one map keyed by HTTP session id; a concurrent map
	 * because several connections may use it at once.
	 */
	private static final Map<Integer, Session> sessionMap = new ConcurrentHashMap<>();
	private LoginService loginService = new LoginService();

	@OnOpen
	public void onOpen(Session session)
	{
		System.out.println(session.getId() + " has opened a connection");
	}

	@OnMessage
	public void onMessage(String message, Session session)
	{
		System.out.println("Message from " + session.getId() + ": " + message);

		try
		{
			// Succeeds only for a bare id such as "42"; "42|hi" throws and falls through to the
			// relay branch.
			int httpSessionId = Integer.parseInt(message);
			// Only the login that holds this session id may take its messages
			if(isInHttpSession(session, Constants.SESSION_ID, httpSessionId))
			{
				sessionMap.put(httpSessionId, session);
			}
			System.out.println("Size: " + sessionMap.size());
		}
		catch(NumberFormatException e)
		{
			// Not a plain session id: expect "targetSessionId|text"
			StringTokenizer tokenizer = new StringTokenizer(message, "|");

			try
			{
				int httpSessionIdToSendMsg = Integer.parseInt(tokenizer.nextToken());
				// Takes everything after the first bar, so "42|a|b" sends "a|b".
				String msg = message.substring(message.indexOf('|') + 1);
				// Only a login refused because this session holds the account may message it
				if(!isInHttpSession(session, Constants.CHECK_ACTIVE_CUSTOMER_STATUS, httpSessionIdToSendMsg))
				{
					return;
				}
				Session msgToSession = sessionMap.get(httpSessionIdToSendMsg);
				System.out.println("Size: " + sessionMap.size());

				if(msgToSession != null)
				{
					if(msgToSession.isOpen())
					{
						try
						{
							msgToSession.getBasicRemote().sendText(msg);
						}
						catch(IOException ie)
						{
							ie.printStackTrace();
						}
					}
					else
					{
						// The target's socket has closed, so the customer of that HTTP session id
						// is logged out instead of messaged.
						ActiveCustomer activeCustomer = loginService.getActiveCustomer(httpSessionIdToSendMsg);
						loginService.logoutCustomer(activeCustomer.getCustomerId(), httpSessionIdToSendMsg);
					}
				}
				else
				{
					// No socket was ever registered for the target, handled the same as a closed
					// one.
					ActiveCustomer activeCustomer = loginService.getActiveCustomer(httpSessionIdToSendMsg);
					loginService.logoutCustomer(activeCustomer.getCustomerId(), httpSessionIdToSendMsg);
				}
			}
			catch(NumberFormatException ex)
			{
				System.out.println(session.getId() + " has sent an invalid message");
			}
		}
	}

	@OnClose
	public void onClose(Session session)
	{
		System.out.println("Session " + session.getId() + " has ended");
		// Removes every id mapped to this socket, since changes to values() write through to the
		// map.
		sessionMap.values().removeAll(Collections.singleton(session));
	}

	@OnError
	public void onError(Session session, Throwable t)
	{
		t.printStackTrace();
	}

	/**
	 * Whether the HTTP session that opened this websocket holds the id under that name.
	 */
	private static boolean isInHttpSession(Session session, String name, int httpSessionId)
	{
		HttpSession httpSession = (HttpSession) session.getUserProperties().get(HttpSession.class.getName());
		// Compares string forms, so an attribute of Integer 42 or String "42" both match 42, while
		// a missing attribute becomes "null" and never matches.
		return httpSession != null && String.valueOf(httpSessionId).equals(String.valueOf(httpSession.getAttribute(name)));
	}

	/**
	 * Hands the HTTP session of the handshake on to the websocket session.
	 */
	public static class HttpSessionConfigurator extends ServerEndpointConfig.Configurator
	{
		@Override
		public void modifyHandshake(ServerEndpointConfig config, HandshakeRequest request, HandshakeResponse response)
		{
			// Stored under the same key that isInHttpSession reads back.
			config.getUserProperties().put(HttpSession.class.getName(), request.getHttpSession());
		}
	}
}
