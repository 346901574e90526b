/*
 * Keeps one process-wide registry that maps integer ids to HTTP sessions. The lazily created
 * singleton is guarded by a synchronized getInstance. The concurrent map lets request threads add,
 * read and remove entries without extra locking. getSessionMap returns the live map itself, so
 * changes made through it are seen by all callers.
 */
package com.quaretor.utility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class SessionUtility {
	private Map<Integer,HttpSession> sessionMap = new ConcurrentHashMap<Integer,HttpSession>();
	private static SessionUtility  sessionUtility;
	
	private SessionUtility(){
		
	}
	
	public static synchronized SessionUtility getInstance(){
		if(sessionUtility==null)
		{
			sessionUtility = new SessionUtility();
		}
		return sessionUtility;
	}
	
	public void addElement(int sessionId,HttpSession session){
		this.sessionMap.put(sessionId, session);
	}
	
	public HttpSession getElement(int sessionId){ 
		return this.sessionMap.get(sessionId);
	}
	
	public HttpSession removeElement(int sessionId){
		return this.sessionMap.remove(sessionId);
	}

	public Map<Integer, HttpSession> getSessionMap() {
		return sessionMap;
	}
	
}
