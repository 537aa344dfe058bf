package org.ixvero.core.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.ixvero.core.common.BadCredentials;
import org.ixvero.core.common.Data;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.common.IParameter;
import org.ixvero.core.common.ISDASProtocol;
import org.ixvero.core.common.Parameter;
import org.ixvero.core.common.SDASMethods;
import org.ixvero.core.plugins.PluginCenter;
import org.ixvero.core.time.ITimeStamp;
import org.ixvero.core.userdata.IUserData;
import org.ixvero.core.utils.DescriptorUID;
import org.ixvero.core.utils.IDescriptorUID;

/**
 * The client use the Remote Procedure Call mechanism to contact the SDAS providers.
 * The client may connect to multiple data server providers at the same time.<BR>
 */
public class SDASClient implements ISDASProtocol {

	private String FS = System.getProperty("file.separator"); // OS specific file separator
	
	/** The place where the plugins will be stored */
	private String pluginDir = System.getProperty("user.home")+FS+".sdas"+FS+"plugins";
	
	private XmlRpcClient xmlrpcClient = null;
	
	// Holds value of property DEFAULT_CONNECTION_TIMEOUT.
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
    
	// Holds value of property hostname.
    private String hostname = null;
    
    private String sessionUID = null;
    
    private int httpPort = 10000;
    
    
    /**
     * Creates a new instance of SDASClient without credentials 
     */
    public SDASClient(String hostname, int port) throws MalformedURLException, IOException, BadCredentials {
        this(hostname, port, DEFAULT_CONNECTION_TIMEOUT, null);
    }
    
    
    /**
     * Creates a new instance of SDASClient with the needed credentials 
     */
    public SDASClient(String hostname, int port, String credentialsFile) throws MalformedURLException, IOException, BadCredentials {
        this(hostname, port, DEFAULT_CONNECTION_TIMEOUT, credentialsFile);
    }


    /**
     * Creates a new instance of SDASClient with the needed credentials 
     */
    public SDASClient(String hostname, int port, int timeout, String credentialsFile) throws MalformedURLException, IOException, BadCredentials {
        this(hostname, port, timeout, true, null, 0, null, null, credentialsFile);
    }

	/**
	 * Creates a new instance of SDASClient trough an unauthenticated proxy
	 */
	public SDASClient(String hostname, int port, String proxyURL, int proxyPort) throws MalformedURLException, IOException, BadCredentials {
	    this(hostname, port, DEFAULT_CONNECTION_TIMEOUT, true, proxyURL, proxyPort, null, null, null);
    }
    
    
    /**
     * Creates a new instance of SDASClient trough an authenticated proxy
     */
	public SDASClient(String hostname, int port, String proxyURL, int proxyPort, String proxyUser, String proxyPass) throws MalformedURLException, IOException, BadCredentials {
		this(hostname, port, DEFAULT_CONNECTION_TIMEOUT, true, proxyURL, proxyPort, proxyUser, proxyPass, null);
	}
	
	
	/**
	 * Creates a new instance of SDASClient 
	 * 
	 * @param timeout maximum time to wait for the server's answer in milliseconds
	 * 
	 */
	public SDASClient(String hostname, int port, int timeout, boolean synchronizePlugins, String proxyURL, int proxyPort, String proxyUser, String proxyPass, String credentialsFile) throws MalformedURLException, IOException, BadCredentials {
		// Holds value of credentials
	    String[][] credentials = null;
	    
	    try {
	        this.hostname = hostname;
	        
	        if (proxyURL != null) {
				
				// tell the protocol handler to use proxy settings
				System.setProperty("proxySet", "true");
		
				if (proxyUser != null) {
				    // create an authenticator
					java.net.Authenticator proxyAuthenticator = new HttpAuthenticateProxy(proxyUser,proxyPass);
					java.net.Authenticator.setDefault(proxyAuthenticator);
					System.setProperty("http.proxyUser", proxyUser);
					System.setProperty("http.proxyPassword", proxyPass);
				}
		
				System.setProperty("http.proxyHost", proxyURL);
				System.setProperty("http.proxyPort", ""+proxyPort);

			}
	        // check server existance
			java.net.URL surl = new java.net.URL("http", hostname, port, "");
			HttpURLConnection conn = (HttpURLConnection)surl.openConnection();
	        conn.setConnectTimeout(timeout);
	        conn.connect();
	        conn.disconnect();
	                
	        // creates the xmlrpcClient associated with this server
	        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
	        config.setServerURL(new URL("http", hostname, port, "/"));
	        config.setEnabledForExtensions(true);
	        xmlrpcClient = new XmlRpcClient();
	        xmlrpcClient.setConfig(config);
	        
			// connect to server and ask for a SessionUID using the credentials read from the file
			if (credentialsFile != null) {
			    Hashtable<String, String> credHT = new Hashtable<String, String>();
			    String[] read = null;
			    String line = null;
			    try {
			        BufferedReader fr = new BufferedReader(new FileReader(credentialsFile));
			        while ((line = fr.readLine()) != null) {
			            read = line.split(",");
			            if (read != null && read.length == 2)
			                credHT.put(read[0], read[1]);
			        }
			        fr.close();
			    }
	            catch (IOException ioe) {
	                ioe.printStackTrace();
	                throw ioe;
	            }
			    
			    credentials = new String[credHT.size()][2];
			    Enumeration<String> keys = credHT.keys();
			    int i = 0;
			    while (keys.hasMoreElements()) {
			        credentials[i][0] = keys.nextElement();
			        credentials[i][1] = credHT.get(credentials[i++][0]);
			    }
			}
			sessionUID = authenticate(credentials);
			if (sessionUID == null || sessionUID.length() == 0) {
				throw new BadCredentials("Could not get a session UID from the server. This is likely because you didn't specify any or wrong credentials...");
			}
	        
	        // delete, fetch and reload plugins
	        if (synchronizePlugins) {
		        deletePlugins();
		        fetchPlugins();
		        reloadPlugins();
	        }
	        
	        // get HTTP port
			httpPort = getHTTPServerPort();

	    // An MalformedURLException is thrown wether the protocol is not "http" or port number is invalid.
	    } catch (MalformedURLException e) {
	    	throw e;
	    // This exception is thrown wether the connection can not be established to the SDAS server 
	    } catch (IOException ioe) {
	    	throw ioe;
	    // Wrong or missing credentials
	    } catch (BadCredentials bc) {
	    	throw bc;
	    // Other exceptions
	    } catch (Exception e) {
	    	throw new MalformedURLException(e.getLocalizedMessage());
	    }
    }

	public boolean isHTTPConnectionAvailable() {
		return httpPort != -1;
	}

    /**
     * This function search for declared events, which contain searched string in description.
     */
    @Override
    public IDescriptorUID[] searchDeclaredEventsByDescription(String search) {
        return searchDeclaredEventsByDescription(search, null);
	}
    
    
    /**
     * This function search for declared events, which contain searched string in description.
     */
    @Override
    public IDescriptorUID[] searchDeclaredEventsByDescription(String search, String locale) {
    	return searchDescriptorUID("SDASServer.searchDeclaredEventsByDescription", new String[] { search , locale });
	}
    
    
    /**
     * This function search for declared event by unique identifier.
     */
    @Override
    public IDescriptorUID[] searchDeclaredEventsByUniqueID(String uniqueID) {
    	return searchDescriptorUID("SDASServer.searchDeclaredEventsByUniqueID", new String[] { uniqueID });
	}
    
    
    /**
     * This function search for declared events, which contain searched string in name.
     */
    @Override
    public IDescriptorUID[] searchDeclaredEventsByName(String search) {
        return searchDeclaredEventsByName(search, null);
    }
    
    
    /**
     * This function search for declared events, which contain searched string in name.
     */
    @Override
    public IDescriptorUID[] searchDeclaredEventsByName(String search, String locale) {
    	return searchDescriptorUID("SDASServer.searchDeclaredEventsByName", new String[] { search , locale });
	}
    
    
    /**
     * This function search for events for specific event number.
     */
    @Override
    public IHEvent[] searchEventsByEventNumber(int number) {
    	return searchEvents("SDASServer.searchEventsByEventNumber", new Integer[] { new Integer(number) });
	}
	
	
	/**
	 * This function search for max event number in logbook.
	 */
	@Override
	public int searchMaxEventNumber(String uniqueID) {
		return searchEventNumbers("SDASServer.searchMaxEventNumber", uniqueID);
	}
	
	
	/**
	 * This function search for min event number in logbook.
	 */
	@Override
	public int searchMinEventNumber(String uniqueID) {
		return searchEventNumbers("SDASServer.searchMinEventNumber", uniqueID);
	}


	/**
	 * This function returns the TCP port used for direct binary data transfer by the HTTP server.
	 */
	@Override
	public int getHTTPServerPort() {
		try {
			Object o = executeRemoteCall("SDASServer.getHTTPServerPort", new Vector<Object>());
			if (!(o instanceof Integer)) return -1;
			return ((Integer)o).intValue();
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

		
	/**
	 * This function search for events time window.
	 */
	@Override
	public IHEvent[] searchEventsByEventTimeWindow(ITimeStamp tstart, ITimeStamp tend) {
		
		return searchEvents("SDASServer.searchEventsByEventTimeWindow", 
			new Object[] { tstart.getAsStruct() , tend.getAsStruct() });
	}
	
	
	/**
	 * This function search for parameter unique identifier.
	 */
	@Override
	public IParameter[] searchParametersByUniqueID(String uniqueID) {
		
		return searchParameter("SDASServer.searchParametersByUniqueID", new String[] {uniqueID} );
	}

	
	/**
	 * This function search for parameter with specific description.
	 */
	@Override
	public IParameter[] searchParametersByDescription(String search) {
		return searchParameter("SDASServer.searchParametersByDescription", new String[] {search} );
	}
	
	
	/**
	 * This function search for parameter with specific description.
	 */
	@Override
	public IParameter[] searchParametersByDescription(String search, String locale) {
		return searchParameter("SDASServer.searchParametersByDescription", new String[] {search, locale} );
	}

	
	/**
	 * This function search for parameter with specific name.
	 */
	@Override
	public IParameter[] searchParametersByName(String search) {
		return searchParameter("SDASServer.searchParametersByName", new String[] {search} );
	}
	
	
	/**
	 * This function search for parameter with specific name.
	 */
	@Override
	public IParameter[] searchParametersByName(String search, String locale) {
		return searchParameter("SDASServer.searchParametersByName", new String[] {search, locale} );
	}
	
	
	/**
	 * This function search for data of specific event.
	 */
	@Override
	public String[] searchDataByEvent(IHEvent event) {
		return searchData("SDASServer.searchDataByEvent", new Object[] {event.getAsStruct()} );
	}
	
	
	/**
	 * This function search for data of specific event.
	 */
	@Override
	public String[] searchDataByEvent(String eventUniqueID, int eventNumber) {
		return searchData("SDASServer.searchDataByEvent", new Object[] {eventUniqueID, new Integer(eventNumber)} );
	}
	
	
	/**
	 * This function returns measured parameter data from specific event.
	 */
	@Override
	public IData[] getData(String parameterUniqueID, String eventUniqueID, int eventNumber) {
		return getResultData("SDASServer.getData", 
			new Object[] {parameterUniqueID, eventUniqueID, new Integer(eventNumber)} );
		
	}
	
	
	/**
	 * This function returns measured parameter data from specific event. 
	 * In binary format.
	 */
	@Override
	public IData[] getData(String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni, int nClusters) {
		return getResultData("SDASServer.getData", 
			new Object[] {parameterUniqueID, eventUniqueID, new Integer(eventNumber), new Integer(clusterIni), new Integer(nClusters)} );
	}
	
	
	/**
	 * This function returns measured parameter data for specific event.
	 */
	@Override
	public IData[] getData(String parameterUniqueID, IHEvent event) {
		return getResultData("SDASServer.getData", 
			new Object[] {parameterUniqueID, event.getAsStruct()} );
	}
	

	
	/**
	 * This function returns specific parameter configuration.
	 */
	@Override
	public String[] getConfiguration(String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni, int nClusters) {
	    Vector<String> result = getResultsAsVectorString("SDASServer.getConfiguration", 
	    		new Object[] {parameterUniqueID, eventUniqueID, new Integer(eventNumber), new Integer(clusterIni), new Integer(nClusters)} );
	    
	    // Convert to data array
	    if (result == null) return new String[0];
	    String[] results = new String[result.size()];
	    for (int i=0; i<results.length; i++) {
	        results[i] = result.get(i);
	    }
	    return results;
	}
	
	
	/**
	 * This function returns the user data associated with the specified parameter
	 */
	public IUserData getUserData(IData data) {
		
	    // get the user data extractor from the loaded plugins
	    return PluginCenter.getUserData(data);
	}
	
	
	/**
	 * This function returns measurement parameters data for single specific event.
	 */
	@Override
	public IData[][] getMultipleData(String[] parameterUniqueID, IHEvent event) {    

	    // Get data as a function of unique parameter
	    Vector<String> pars = new Vector<String>();
	    for (int i=0; i<parameterUniqueID.length; i++) {
	        pars.add(parameterUniqueID[i]);
	    }
	    
	    return getMultipleData("SDASServer.getMultipleData",
	    		new Object[] {pars,event.getAsStruct()});
	}
	
	
	/**
	 * This function returns measurement parameters data for 
	 * specific events.
	 */
	@Override
	public IData[][] getMultipleData(String[] parameterUniqueID, IHEvent[] event) {    

	    // Get data as a function of unique parameter
	    Vector<String> pars = new Vector<String>();
	    Vector<HashMap> evts = new Vector<HashMap>();
	    for (int i=0; i<parameterUniqueID.length; i++) {
	        pars.add(parameterUniqueID[i]);
	        if (i < event.length)
	            evts.add(event[i].getAsStruct());
	    }
	    
	    return getMultipleData("SDASServer.getMultipleData",
	    		new Object[] {pars,evts});
	}
	
   /**
	* This function associates a parameter of the specified URI to a list of event numbers
	*/    
    @Override
    public IData[][] getMultipleData(String[] parameterUniqueID, String eventUniqueID, int eventNumber) {

        // Get data as a function of unique parameter
        Vector<String> pars = new Vector<String>();
        for (int i=0; i<parameterUniqueID.length; i++) {
            pars.add(parameterUniqueID[i]);
        }

	    return getMultipleData("SDASServer.getMultipleData",
	    		new Object[] {pars,eventUniqueID,new Integer(eventNumber)});
	    
    }

    /**
     * This function associates a parameter of the specified URI to a list of event numbers
     */    
    @Override
    public IData[][] getMultipleData(String[] parameterUniqueID, String[] eventUniqueID, int[] eventNumber) {

        // Get data as a function of unique parameter
        Vector<String> pars = new Vector<String>();
        Vector<String> evtsUIDs = new Vector<String>();
        Vector<Integer> evtsNums = new Vector<Integer>();

        for (int i = 0; i < parameterUniqueID.length; i++) {
            pars.add(parameterUniqueID[i]);
            if (i < eventUniqueID.length)
                evtsUIDs.add(eventUniqueID[i]);
            if (i < eventNumber.length)
                evtsNums.add(Integer.valueOf(eventNumber[i]));
        }

	    return getMultipleData("SDASServer.getMultipleData",
	    		new Object[] {pars,evtsUIDs,evtsNums});
	}

    /**
     * This function associates a parameter of the specified URI to a list of event numbers
     */    
    @Override
    public IData[][] getMultipleData(String parameterUniqueID, String eventUniqueID, int[] eventNumber) {

        // Get data as a function of unique parameter
        Vector<Integer> evtsNums = new Vector<Integer>();

        for (int i=0; i<eventNumber.length; i++) {
            evtsNums.add(Integer.valueOf(eventNumber[i]));
        }

	    return getMultipleData("SDASServer.getMultipleData",
	    		new Object[] {parameterUniqueID,eventUniqueID,evtsNums});

    }
    
    /**
     * This function associates a parameter of the specified URI to a list of event numbers
     */    
    @Override
    public IData[][] getMultipleData(String parameterUniqueID, String[] eventUniqueID, int[] eventNumber) {

        // Get data as a function of unique parameter
        Vector<String> evtsUIDs = new Vector<String>();
        Vector<Integer> evtsNums = new Vector<Integer>();

        for (int i=0; i<eventUniqueID.length; i++) {
            evtsUIDs.add(eventUniqueID[i]);
            if (i < eventNumber.length)
            	evtsNums.add(Integer.valueOf(eventNumber[i]));
        }

	    return getMultipleData("SDASServer.getMultipleData",
	    		new Object[] {parameterUniqueID,evtsUIDs,evtsNums});

    }
    
    /**
	 * This function ask parameter existence for specific parameter for specific event.
	 */
	@Override
	public boolean parameterExists(String parameterUniqueID, String eventUniqueID, int eventNumber) {
		return getResultsAsBoolean("SDASServer.parameterExists", 
			new Object[] { parameterUniqueID, eventUniqueID, new Integer(eventNumber) } );
	}


	/**
	 * This function returns the array of jar files (byte arrays) containing local SDAS plugins currently
	 * being used by the server.
	 */
	@Override
	public byte[][] getPluginFiles() {
		
		Vector<Object> toSend = new Vector<Object>();
		Object r = null;
		Vector<byte[]> result = null;
		try {
			r = executeRemoteCall("SDASServer.getPluginFiles", toSend);
			if (r instanceof XmlRpcException) {
				((XmlRpcException)r).printStackTrace();
				return null;
			}
			result = (Vector)r;

			byte[][] res = new byte[result.size()][];
			for (int i=0; i<res.length; i++) {
			    res[i] = result.get(i);
			}
			return res;
		} catch (ClassCastException cce) {
			cce.printStackTrace();
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 * This function puts the specified data on the server
	 */
	@Override
	public boolean putData(IData data) {
	    // Get results
		return getResultsAsBoolean("SDASServer.putData", new Object[]{data.getAsStruct()});
	}
	
	@Override
	public long getDataSize(String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni, int nClusters) {
		try {
			Object o = executeRemoteCall(SDASMethods.GET_DATA_SIZE, new Vector<Object>(Arrays.asList(parameterUniqueID, eventUniqueID, eventNumber, clusterIni, nClusters)));
			if (o instanceof Number) return ((Number)o).longValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	
	@Override
	public String getDataTStart(String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni) {
		return getResultsAsString(SDASMethods.GET_DATA_TSTART, new Object[] {parameterUniqueID, eventUniqueID, new Integer(eventNumber), new Integer(clusterIni)});
	}
	
	
	@Override
	public String getDataTEnd(String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni) {
		return getResultsAsString(SDASMethods.GET_DATA_TEND, new Object[] {parameterUniqueID, eventUniqueID, new Integer(eventNumber), new Integer(clusterIni)});
	}
	
	
	@Override
	public boolean isConnectionValid() {
		return getResultsAsBoolean(SDASMethods.IS_CONNECTION_VALID, new Object[0]);
	}
	
	
	/**
	 * Returns a String value
	 */
	private String getResultsAsString(String methodToCall, Object[] arguments) {
		try {
			return (String)executeRemoteCall(methodToCall, new Vector<Object>(Arrays.asList(arguments)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This function returns max and min event numbers from logbooks.
	 */
	private int searchEventNumbers(String methodToCall, String uniqueID) {
		try {
			Vector<String> v = new Vector<String>();
			v.add(uniqueID);
			Object o = executeRemoteCall(methodToCall, v);
			if (!(o instanceof Integer)) return 0;
			return ((Integer)o).intValue();
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}


    /**
     * This function closes the session specified by the sessionUID
     */
    public void logout() {
        try {
			executeRemoteCall("SDASServer.logout", new Vector<Object>());
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * This function opens a new session for this client and returns the session UID. Any subsequent call to this client 
     * will then include the necessary sessionUID to identify the client to the server.
     */
    public String authenticate(String[][] credentials) {
        try {
            // create the credential Hashtable and fill it with the given values
            Hashtable<String, String> ht = new Hashtable<String, String>();
            if (credentials != null)
	            for (int i=0; i<credentials.length; i++) {
	                ht.put(credentials[i][0], credentials[i][1]);
	            }
            // put the Hashtable in a Vector as the only call parameter
            Vector<Hashtable> v = new Vector<Hashtable>();
            v.add(ht);
			return (String)xmlrpcClient.execute("SDASServer.authenticate", v);
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    

    
    public boolean getRawData(OutputStream outputStream, 
						  String parameterUniqueID, 
						  String eventUniqueID, 
						  int eventNumber, 
						  int clusterIni, 
						  int nClusters) {
		return streamRawData(outputStream, "getRawBinaryData", parameterUniqueID, eventUniqueID,
				eventNumber, clusterIni, nClusters);
	}


    
    public boolean getRawConfigurationData(OutputStream outputStream, 
								   String parameterUniqueID, 
								   String eventUniqueID, 
								   int eventNumber, 
								   int clusterIni, 
								   int nClusters) {
		return streamRawData(outputStream, "getRawConfigurationData", parameterUniqueID, eventUniqueID,
				eventNumber, clusterIni, nClusters);
	}


	/**
	 * Copies what the streaming port's function gives for these clusters to outputStream.
	 */
	private boolean streamRawData(OutputStream outputStream, 
								  String function, 
								  String parameterUniqueID, 
								  String eventUniqueID, 
								  int eventNumber, 
								  int clusterIni, 
								  int nClusters) {

    	if (!isHTTPConnectionAvailable()) return false;
    	
		// make the http request URL string
		String httpURL = "http://"+hostname+":"+httpPort+"/?";
        httpURL += "sessionUID=" + URLEncoder.encode(sessionUID, StandardCharsets.UTF_8) + "&";
        httpURL += "function=" + function + "&";
        httpURL += "parameterUniqueID=" + URLEncoder.encode(parameterUniqueID, StandardCharsets.UTF_8) + "&";
        httpURL += "eventUniqueID=" + URLEncoder.encode(eventUniqueID, StandardCharsets.UTF_8) + "&";
        httpURL += "eventNumber=" + eventNumber + "&";
        httpURL += "clusterIni=" + clusterIni + "&";
        httpURL += "nClusters=" + nClusters;

		try {
		    // Create the URL
		    java.net.URL url = new java.net.URL(httpURL);
			java.net.URLConnection urlConn = url.openConnection();
			urlConn.connect();
			try (java.io.InputStream urlStream = urlConn.getInputStream();
					java.io.BufferedInputStream bufferedStream = new java.io.BufferedInputStream(urlStream)) {
				int read = -1;
				byte[] buf = new byte[40*1024];
				while ((read = bufferedStream.read(buf)) > 0) {
				    outputStream.write(buf, 0, read);
				}
			}
			return true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return false;
	}


	
	/**
     * This function search for events and shall return array of available events.
     * If no data is found, an empty array should be returned.
     */
	private IHEvent[] searchEvents(String method, Object[] arguments) {
		
		Vector<HashMap> result = getResultsAsVectorHashtable(method, arguments);
		
	    // Convert to data array
	    if (result == null) return new IHEvent[0];
	    IHEvent[] results = new IHEvent[result.size()];
	    for (int i=0; i<results.length; i++) results[i] = new HEvent(result.get(i));
	    return results;
	}
	
	
	/**
	 * This function search for declared events using the specified remote method.
	 */
	private IDescriptorUID[] searchDescriptorUID(String method, Object[] arguments) {
		
	    Vector<HashMap> result = getResultsAsVectorHashtable(method, arguments);
	    
	    // Convert to data array
	    if (result == null) return new IDescriptorUID[0];
	    IDescriptorUID[] results = new IDescriptorUID[result.size()];
	    for (int i=0; i<results.length; i++) results[i] = new DescriptorUID(result.get(i));
	    return results;
	}
	
	
	/**
     * This function search for data for specific event and shall return array of available parameters.
     * If no data is found, an empty array should be returned.
     */
	private String[] searchData(String method, Object[] arguments) {

		Vector<String> result = getResultsAsVectorString(method, arguments);
		
	    // Convert to data array
	    if (result == null) return new String[0];
	    String[] results = new String[result.size()];
	    for (int i=0; i<results.length; i++) results[i] = result.get(i);
	    return results;
	}
	
	
	/**
	 * This function search for parameter for specified search.
	 */
	private IParameter[] searchParameter(String method, Object[] arguments) {
		
		Vector<HashMap> result = getResultsAsVectorHashtable(method, arguments);
		
	    // Convert to data array
	    if (result == null) return new IParameter[0];
	    IParameter[] results = new IParameter[result.size()];
		for (int i=0; i<results.length; i++) {
		    results[i] = new Parameter(result.get(i));
		}
	    return results;
	}
	

	/************************* TOOLS **************************/
	
	/**
	 * Converts a vector of vectors of hashtables into a two dimensional data array
	 */
	private IData[][] getMultipleData(String methodToCall, Object[] arguments) {
		Vector<Vector<HashMap>> v = getResultsAsVectorOfVector(methodToCall, arguments);
		if (v == null) return new IData[0][];
	    IData[][] data = new IData[v.size()][];
	    for (int i=0; i<data.length; i++) {
			data[i] = new IData[v.get(i).size()];
	        for (int j=0; j<data[i].length; j++) data[i][j] = new Data(v.get(i).get(j));
	    }
	    return data;
	}
	
	
	/**
	 * Converts a vector of hashtables into a data array
	 */
	private IData[] getResultData(String methodToCall, Object[] arguments) {
        Vector<HashMap> v = getResultsAsVectorHashtable(methodToCall, arguments);
        if (v == null) return new IData[0];
        IData[] data = new IData[v.size()];
        for (int i=0; i<data.length; i++) data[i] = new Data(v.get(i));
        return data;
	}
	
	
	/**
	 * Returns a vector of hashtables
	 */
	private Vector<HashMap> getResultsAsVectorHashtable(String methodToCall, Object[] arguments) {
		Vector<Object> toSend = new Vector<Object>();
		for (int i=0; i<arguments.length; i++) if (arguments[i] != null) toSend.add(arguments[i]);
	    Object o = null;
        try {
			o = executeRemoteCall(methodToCall, toSend);
			if (!(o instanceof Vector)) return null;
			return (Vector)o;
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Returns a vector of vector of hashtables
	 */
	private Vector<Vector<HashMap>> getResultsAsVectorOfVector(String methodToCall, Object[] arguments) {
		Vector<Object> toSend = new Vector<Object>();
		for (int i=0; i<arguments.length; i++) if (arguments[i] != null) toSend.add(arguments[i]);
        try {
			return (Vector)executeRemoteCall(methodToCall, toSend);
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Returns a vector of Strings
	 */
	private Vector<String> getResultsAsVectorString(String methodToCall, Object[] arguments) {
		Vector<Object> toSend = new Vector<Object>();
		for (int i=0; i<arguments.length; i++) if (arguments[i] != null) toSend.add(arguments[i]);
		try {
		    return (Vector)executeRemoteCall(methodToCall, toSend);
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
   /**
  	* Returns a boolean value 
  	*/
	private boolean getResultsAsBoolean(String methodToCall, Object[] arguments) {
		Vector<Object> toSend = new Vector<Object>();
		for (int i=0; i<arguments.length; i++) if (arguments[i] != null) toSend.add(arguments[i]);
		try {
		    return ((Boolean)executeRemoteCall(methodToCall, toSend)).booleanValue();
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
   /**
  	* Returns a Hashtable value
  	*/
	private Hashtable getResultsAsHashtable(String methodToCall, Object[] arguments) {
		Vector<Object> toSend = new Vector<Object>();
		for (int i=0; i<arguments.length; i++) if (arguments[i] != null) toSend.add(arguments[i]);
	    Object result = null;
		try {
		    result = executeRemoteCall(methodToCall, toSend);
		    if (result instanceof Hashtable) {
		        return (Hashtable)result;
		    }
		    if (result instanceof XmlRpcException) {
		        ((XmlRpcException)result).printStackTrace();
		    }
		} catch (XmlRpcException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	// le seul vecteur doit posseder le sessionUID comme premier element 
	private Object executeRemoteCall(String methodToCall, Vector<? extends Object> parameters) throws org.apache.xmlrpc.XmlRpcException, java.io.IOException, Exception {
		// put the sessionUID at the begining of the vector array
		Vector<Object> toSend = new Vector<Object>(1+parameters.size());
		// !!! NOTE: this means that the session UID MUST be the first element
		// of the vector !!
		toSend.add(sessionUID);
		for (int i=0; i<parameters.size(); i++) toSend.add(parameters.get(i));
		Object o = xmlrpcClient.execute(methodToCall, toSend);
	    if (o instanceof XmlRpcException) {
	        throw (XmlRpcException)o;
	    }
		return toVector(o);
    }
	
	
	// arrays, and arrays of arrays, come back as Object[]: they are turned into Vectors
	private Object toVector(Object o) {
		if (!(o instanceof Object[])) return o;
		Vector<Object> v = new Vector<Object>(Arrays.asList((Object[])o));
		for (int i=0; i<v.size(); i++) v.set(i, toVector(v.get(i)));
		return v;
	}
	
	
	public void reloadPlugins() {
        try {
            if (!new File(pluginDir).exists()) {
                new File(pluginDir).mkdirs();
            }
            
            File[] list = new File(pluginDir).listFiles();
            if (list == null) return;
            for (int i=0; i<list.length; i++) {
		        PluginCenter.addJarPlugins(list[i]);
	        }
	    }
	    catch (Exception e) {
            e.printStackTrace();
        }
	}
	

	
	/**
	 * fetchs all the remote server's plugins and put them in the local directory.
	 */
	public void fetchPlugins() {
		byte[][] plugs = getPluginFiles();
		if (plugs == null) return;
		FileOutputStream fos = null;
		if (!new File(pluginDir).exists()) {
			new File(pluginDir).mkdirs();
		}
		for (int i=0; i<plugs.length; i++) {
		    try {
				fos = new FileOutputStream(new File(pluginDir, hostname+"_"+i+".jar"));
				try {
					fos.write(plugs[i]);
				} finally {
					fos.close();
				}
		    }
		    catch (IOException ioe) {
                ioe.printStackTrace();
            }
		}
    }
	
	
	/**
	 * deletes all local plugins in the local plugin directory
	 */
	public void deletePlugins() {
	    try {
            File[] list = new File(pluginDir).listFiles();
            if (list == null) return;
            for (int i=0; i<list.length; i++) {
		        list[i].delete();
	        }
	    }
	    catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	
	public class HttpAuthenticateProxy extends java.net.Authenticator {

		private String proxyUsername = null;
		private String proxyPassword = null;
		
		public HttpAuthenticateProxy(String proxyUsername, String proxyPassword) {
			if (proxyUsername == null) proxyUsername = "";
			if (proxyPassword == null)proxyPassword = "";
			this.proxyUsername = proxyUsername;
			this.proxyPassword = proxyPassword;
		}
		
		public void setProxyUsername(String proxyUsername) {
			this.proxyUsername = proxyUsername;
		}
		
		public void setProxyPassword(String proxyPassword) {
			this.proxyPassword = proxyPassword;
		}
		
		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication (proxyUsername, proxyPassword.toCharArray ());
		}	
	}
}
