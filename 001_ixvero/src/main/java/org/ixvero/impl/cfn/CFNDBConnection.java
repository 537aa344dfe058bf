/*
 * Keeps PostgreSQL connection settings in static fields and opens a new JDBC connection each time
 * one is asked for. init stores the settings and tests them by opening and closing one connection;
 * getConnection later reuses the same settings. Both end the process with -1 when no connection
 * can be made, and connectToDB logs driver or SQL errors and returns null so that its callers
 * decide.
 */
package org.ixvero.impl.cfn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Properties;

public class CFNDBConnection {
	
	private static String dbhost = null;
	private static String database = null;
	private static String user = null;
	private static String pass = null;
	
	protected static void init(String dbhost, String database, String user, String pass) {
		CFNDBConnection.dbhost = dbhost;
		CFNDBConnection.database = database;
		CFNDBConnection.user = user;
		CFNDBConnection.pass = pass;
		try {
			Connection conn = connectToDB();
			conn.close();
		} catch(Exception e) {
			CFNSDASServer.log("Could not connect to the db...EXITING");
			CFNSDASServer.log(e);
			System.exit(-1);
		}
	}
	
	protected static Connection getConnection() {
		try {
			return Objects.requireNonNull(connectToDB(), "no connection to " + dbhost + "/" + database);
		} catch(Exception e) {
			CFNSDASServer.log("Could not connect to the db...EXITING");
			CFNSDASServer.log(e);
			System.exit(-1);
			// Needed only so the method compiles, since System.exit does not return normally.
			return null;
		}
	}
		
	private static Connection connectToDB() {
		Connection conn = null;
		String server = dbhost + "/" + database;
	
		String url = "jdbc:postgresql://" + server;
		
		try {
			Class.forName( "org.postgresql.Driver" );
			Properties p = new Properties();
			p.setProperty("user",user);
			p.setProperty("password",pass);
			// Lets putData send its array literals as strings.
			p.setProperty("stringtype","unspecified");
			conn = DriverManager.getConnection( url, p );
			
		} catch( ClassNotFoundException e ) {
			CFNSDASServer.log(e);
		} catch( SQLException sqle ) {
			CFNSDASServer.log(sqle);
		}
		
		return conn;
	}	
}
