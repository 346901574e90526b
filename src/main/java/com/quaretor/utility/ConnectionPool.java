/*
 * Reads DBPool.properties once during class initialisation, registers the JDBC driver named by its
 * "drivers" key, and builds one shared instance from the frontbase.url, frontbase.user and
 * frontbase.password keys. Despite the class name, nothing is pooled: each getNewConnection call
 * opens a fresh connection through DriverManager. Each static step catches and prints its own
 * exception, so later steps still run with whatever the earlier steps produced.
 */
package com.quaretor.utility;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConnectionPool {

    private String urlString=null;
    private String userName=null;
    private String password=null;

    //-------------------------------------------------------------------
    // Singleton
    //-------------------------------------------------------------------

    private static ConnectionPool cp;

    static {

        Properties prop = new Properties();
        try {
        	// getPath turns the classpath URL into a file system path, so the properties file must
        	// exist as a real file rather than inside an archive.
        	FileInputStream input = new FileInputStream(ConnectionPool.class.getClassLoader().getResource("DBPool.properties").getPath());

            prop.load(input);
            input.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        //----------load driver dynamically----------------
        Driver driver;
        try {
            // The driver class is loaded by its name and then instantiated reflectively, and that
            // instance is registered with DriverManager.
            Class driverClass = Class.forName( prop.getProperty("drivers"));
            driver = (Driver) driverClass.newInstance();
            DriverManager.registerDriver(driver); //register driver
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        //----------load driver dynamically----------------

        //----------make connection availble----------------
        try {
            // Missing keys come back from getProperty as null and are stored as they are.
            cp = new ConnectionPool( prop.getProperty("frontbase.url"), prop.getProperty("frontbase.user"), prop.getProperty("frontbase.password"));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        //----------make connection availble----------------

    }

    //-------------------------------------------------------------------


    public static ConnectionPool getInstance() {
        return cp;
    }

    public ConnectionPool(String url, String name, String password) throws SQLException
    {
        urlString = url;
        userName= name;
        this.password = password;
    }

    /**
     * Every call opens a separate connection, and the caller owns it and must close it.
     */
    public Connection getNewConnection() throws SQLException {
        return DriverManager.getConnection(urlString, userName, password);
    }
}
