package org.ixvero.impl.cfn;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import org.ixvero.core.server.SDASSecurity;
import org.ixvero.core.utils.SystemPropertyReader;

/**
 * A simple security class that grants to some users (writers) the right to
 * write data to the SDAS servers.
 * This implementation uses  the writers defined in the "cfn.sdas.list.of.writers" property
 * while users are stored inside
 * a users table inside the data base. The user's name is stored without
 * encryption, while the password is stored as the value of the
 * java String.hashCode() method.<br>
 * An automatic cleaner of sessions is provided. Sessions are automatically
 * removed 5 hours after authentication. <br>
 */

public class CFNSecurity implements SDASSecurity 
{
    
    /****************************************************************/
    /**********************  ATTRIBUTES *****************************/
    /****************************************************************/

    /** The username id. In principle this can be an empty string. It is
	only used to make the code more readable. */
    private String usernameID = "username";
    
    /** The password id. In principle this can be an empty string. It is
	only used to make the code more readable. */
    private String passwordID = "password";
    
    /** An hashtable containing the list of all authenticated users
     *  along with  their sessionID. The hashkey is the sessionID, by doing so
     *  I can quickly look for a user giving the sessionID (which is mainly what
     *  I have to do when checking role)
     */
    private Hashtable<String,String> userList = new Hashtable<String,String>();
	
    /** Contains the connection time of all sessions connected. This is
     *  used to automatically remove the sessionID associated with a user
     *  after a certain amount of time (5 hours).
     */
    private Hashtable<String,Long> connTimeList = new Hashtable<String,Long>();

    /** The list of user writers separated by a comma */
    protected static final String LIST_OF_WRITERS = SystemPropertyReader.readProperty("cfn.sdas.list.of.writers", "");
    private String[] writersList = null;
    
    /** The name used in the user table */
    protected static final String USERS_TABLE = SystemPropertyReader.readProperty("sdas.db.users.table", "users");
    
    /** The name of the column for the username id */
    protected static final String USERS_COL_USERNAME = SystemPropertyReader.readProperty("sdas.db.users.col.username", "username");
	
    /** The name of the column for the password id */
    protected static final String USERS_COL_PASSWORD = SystemPropertyReader.readProperty("sdas.db.users.col.password", "password");

    /** The connection to the data base*/
    private Connection conn = null;

    /****************************************************************/
    /***********************  METHODS *******************************/
    /****************************************************************/

    /**
     * Constructor. Opens the data base connection, builds the writers list
     * and starts the session cleaner.
     */
    public CFNSecurity()
    {
	conn = CFNDBConnection.getConnection();
	
	// First build writers list
	writersList = LIST_OF_WRITERS.split(",");
	if (writersList.length==0 || writersList[0].trim().length()==0){
	    CFNSDASServer.log("No writers list was defined. This means that no one will be allowed to write data!");
	    CFNSDASServer.log("You can define this with the property: cfn.sdas.list.of.writers");
	    writersList = new String[0];
	}
	// Then start session cleaner
	new SessionCleaner().start();
    }

    /** 
     * Returns true if a given session is allowed to call methods
     * from a given class and method
     */
    @Override
    public boolean functionCallAllowed(String sessionUID, String functionUID) {
	// This is a simple check
	if (userList.get(sessionUID)==null)
	    return false;
	
	// Here we check that putData method is invoked by a
	// valid writer
	if (functionUID.equals("SDASServer.putData")){
	    String user = userList.get(sessionUID);
	    for (int i=0;i<writersList.length;i++)
		if (user.equals(writersList[i]))
		    return true;
	    
	    return false;
	}
	
	// Otherwise authorize any functionCall
	return true;
    }
    

    /**
     * This method defines the way the passed authentication data
     * are validated. Returns the session information if the user is valid. 
     **/
    @Override
    public String authenticate(String[][] credentials) {
	String user="", password="";
	//get user and password from credentials array
	for(int i=0; i<credentials.length; i++){
	    if(usernameID.equals(credentials[i][0])){
		user = credentials[i][1];
	    }
	    else if (passwordID.equals(credentials[i][0])){
		password = credentials[i][1];
	    }
	}
	
	// Let's see if the user is a writer
	for (int u=0;u<writersList.length;u++)
	    if (user.equals(writersList[u]))
	    	// We found a writer. Is this the right one?
		if (!isUserValid(user, password)){
		    CFNSDASServer.log("Possible break-in attemp for writer user = "+user);
		    return "";
		}
		else{
		    // Writer is ok. Exit the for loop
		    break;
		}
		
	// Otherwise no check is needed because we allow the connection of reader clients
	
	// Create now a session uid
	Random r = new SecureRandom();
	String sessionUID = "";
	for (int i=0;i<32;i++){
	    int aByte = (int)'0' + r.nextInt(74);
	    sessionUID += (char)aByte;
	}
	userList.put(sessionUID, user);
	connTimeList.put(sessionUID, System.currentTimeMillis());
	
	return sessionUID;
    }
  
    
    /**
     * This method is used to logout the active session
     */
    @Override
    public void logout(String sessionUID) {
	connTimeList.remove(sessionUID);
	userList.remove(sessionUID);
    }
    

    
    /**
     * This method simply creates a connection with the data base to
     * perform the necessary validation checks with the user and the password.
     * Parameters are the username and the standard string format
     * for the password.
     * 
     * @param username the name of the user
     * @param password the password of the user in the format used in the data base
     */
    private boolean isUserValid(String username, String password){
	boolean found = false;
	try {
	    String query = "SELECT * FROM " + USERS_TABLE +
		" WHERE " + USERS_COL_USERNAME + "=?" +
		" AND " + USERS_COL_PASSWORD + "=" + password.hashCode();
	    try (PreparedStatement ps = conn.prepareStatement(query)) {
		ps.setString(1, username);
		ResultSet rs = ps.executeQuery();
		
		if (rs.next()){
		    found = rs.getString(USERS_COL_USERNAME).equals(username);
		}
		rs.close();
	    }
	}
        // Warn if the server is in any exceptional condition.
	catch (SQLException sqle) { CFNSDASServer.log(sqle); }
	return found;
    }
    
    /**
     * Simple cleaner of connected clients. Every 20 minutes all the connected clients
     * are examined and expiration are controlled to see if a client connection has expired
     */
    private class SessionCleaner extends Thread{
	
	// 5 hours of session lifetime
	long FIVE_HOURS_MS = 18000000;
	// 20 minutes of waiting 
	long TWENTY_MINUTES_MS = 1200000;
	
	@Override
	public void run(){

	    while (true){
		// Get any sessionID which have expired connection
		Enumeration<String> keys = connTimeList.keys();
		String key = null;
		while (keys.hasMoreElements()){
		    key = keys.nextElement();
		    Long connTime = connTimeList.get(key);
		    if (connTime != null && System.currentTimeMillis()-connTime > FIVE_HOURS_MS ){
			connTimeList.remove(key);
			userList.remove(key);
		    }
		}
		// Sleep for a while
		try{
		    sleep(TWENTY_MINUTES_MS);
		}
		catch (InterruptedException e){}
	    }
	    
	}
    }
}
