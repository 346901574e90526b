/*
 * Loads application.properties from the classpath once, while the class initialises, and answers
 * key lookups from that one shared Properties object.
 */
package com.quaretor.utility;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads application.properties from the classpath once, on first use.
 */
public class PropertyLoader {

	private static Logger log = Logger.getLogger(PropertyLoader.class);
	private static final Properties properties = new Properties();

	static {
		try (InputStream input = PropertyLoader.class.getClassLoader().getResourceAsStream("application.properties")) {
			// A missing file makes the stream null, which load rejects; the catch logs that, and
			// every lookup then returns null.
			properties.load(input);
		} catch (Exception e) {
			log.error("Error in loading application.properties", e);
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}
}
