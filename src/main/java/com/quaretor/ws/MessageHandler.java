package com.quaretor.ws;

import com.quaretor.dto.ActiveCustomer;
import com.quaretor.service.LoginService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

@ServerEndpoint("/MessageHandler")
public class MessageHandler
{
	private static final Map<Integer, Session> sessionMap = new HashMap<>();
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
			int httpSessionId = Integer.parseInt(message);
			sessionMap.put(httpSessionId, session);
			System.out.println("Size: " + sessionMap.size());
		}
		catch(NumberFormatException e)
		{
			// Not a plain session id: expect "targetSessionId|text"
			StringTokenizer tokenizer = new StringTokenizer(message, "|");

			try
			{
				int httpSessionIdToSendMsg = Integer.parseInt(tokenizer.nextToken());
				String msg = tokenizer.nextToken();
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
						ActiveCustomer activeCustomer = loginService.getActiveCustomer(httpSessionIdToSendMsg);
						loginService.logoutCustomer(activeCustomer.getCustomerId(), httpSessionIdToSendMsg);
					}
				}
				else
				{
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
	}

	@OnError
	public void onError(Session session, Throwable t)
	{
		t.printStackTrace();
		boolean isIllegalState = t instanceof IllegalStateException;
	}
}
