/*
 * Logs the email and type, then builds a new EmailUnsubsriptionDao on each call and returns that
 * DAO's int result unchanged.
 */
package com.quaretor.service;

import com.quaretor.dao.EmailUnsubsriptionDao;

import org.apache.log4j.Logger;

public class EmailUnsubscriptionService {
    private static final Logger log = Logger.getLogger(EmailUnsubscriptionService.class);

    public int addEmailToUnsubscribeList(String email, String type) {
        log.info("Adding " + email + " , " + type + " to unsubscribe list");
        EmailUnsubsriptionDao dao = new EmailUnsubsriptionDao();
        return dao.addEmailToUnsubscribeList(email, type);
    }
}
