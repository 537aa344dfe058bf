package org.ixvero.impl.cfn;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.servlet.ServletOutputStream;

import org.ixvero.core.common.ISDASWebProtocol;
import org.ixvero.core.time.ITimeStamp;
import org.ixvero.core.time.TimeStamp;

/**
 * <p>This class provides  an interface for a clients with
 * web browsers and applets to get data.<br>
 * SDAS data are of two kinds :
 *
 * <p><UL>
 * <LI>data written in binary format. These data are stored
 * inside the hard disk of the sdas server machine and are
 * streamed with getRawBinaryData().</LI>
 * <LI>data written in xml format or basic text format. The
 * user has to use the getRawConfigurationData() method to get them.</LI>
 * </UL>
 **/

public class CFNSDASWebServerImpl implements  ISDASWebProtocol  {

    /****************************************************************/
    /**********************  ATTRIBUTES *****************************/
    /****************************************************************/
    
    /** The maximum number of data available to read from the plugin
     *  ONLY for TEST PURPOSES */
    private static int maxReadCluster = Integer.MAX_VALUE;

    /** The connection to the data base*/
    private Connection conn = null;
    
    /****************************************************************/
    /***********************  METHODS *******************************/
    /****************************************************************/
    
   
    /** 
     * Constructor. It initializes the data-base connection.
     */
    public CFNSDASWebServerImpl()
    {
	conn = CFNDBConnection.getConnection();
    }
    
    
    /**
     * This method allows users or observers to receive live data or 
     * data at a certain period in time. Output data
     * will be in binary format.<br>
     * 
     * @param stream The stream the data are written to.
     * @param parameterUniqueID The unique identifier of the parameter
     *        whose data must be retrieved.
     * @param eventUniqueID The event identifier. It can be a label or
     *        a number <br>
     * @param eventNumber The number associated to the event interested 
     *        in <br>
     * @param clusterIni The zero-based index of the cluster to be 
     *        retrieved. To get all the clusters this value must be
     *        equal to -1 <br>
     * @param nClusters The number of clusters to be retrieved. To 
     *        get all clusters starting from "clusterIni" this value 
     *        must be equal to -1; <br>
     * 
     */ 
    @Override
    public void getRawBinaryData(ServletOutputStream stream, String parameterUniqueID, String eventUniqueID,
			      int eventNumber, int clusterIni, int nClusters){
	streamData(stream, parameterUniqueID, eventUniqueID, eventNumber, clusterIni, nClusters);
    }
    /**
     * This method allows users or observers to receive live data or 
     * data at a certain period in time. Output data
     * will be in xml/text format.<br>
     * 
     * @param writer The writer the data are written to.
     * @param parameterUniqueID The unique identifier of the parameter
     *        whose data must be retrieved.
     * @param eventUniqueID The event identifier. It can be a label or
     *        a number <br>
     * @param eventNumber The number associated to the event interested 
     *        in <br>
     * @param clusterIni The zero-based index of the cluster to be 
     *        retrieved. To get all the clusters this value must be
     *        equal to -1 <br>
     * @param nClusters The number of clusters to be retrieved. To 
     *        get all clusters starting from "clusterIni" this value 
     *        must be equal to -1; <br>
     * 
     */ 
    @Override
    public void getRawConfigurationData(PrintWriter writer, String parameterUniqueID, String eventUniqueID,
					  int eventNumber, int clusterIni, int nClusters){
	streamData(writer, parameterUniqueID, eventUniqueID, eventNumber, clusterIni, nClusters);
    }
    
    private void streamData(Object stream, String parameterUniqueID, String eventUniqueID,
			    int eventNumber, int clusterIni, int nClusters){
	
	// The parameterUniqueID should have the form nodeUID.hwUID.parUID
	// However we need to look for the corresponding table inside the
	// data base using the hwUID (which is tableName + _ + hwUID)
	StringTokenizer st = new StringTokenizer(parameterUniqueID, ".");
	if (st.countTokens()!=3)
	    return;
	String nodeUID = st.nextToken();
	String hwUID = st.nextToken();
	String hwTable = nodeUID + "_" + hwUID; 
	String parameter = st.nextToken();
	try {
	    String tableRef = resolveTableName(hwTable);
	    if (tableRef == null)
		return;
	    try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + tableRef +
						     " WHERE " + CFNSDASServerImpl.HW_TABLE_COL_PAR_ID + "=?" +
						     " AND '" + eventNumber + "' = ANY(" + CFNSDASServerImpl.HW_TABLE_COL_EVENT_ID + ")"+
						     " AND ? = ANY(" + CFNSDASServerImpl.HW_TABLE_COL_EVENT_NAME + ")")) {
		ps.setString(1, parameter);
		ps.setString(2, eventUniqueID);
		ResultSet rs = ps.executeQuery();
		// First position the cursor on the first cluster we are interested in
		int nReadCounter = 0;
		if (clusterIni!=-1)
		    for (nReadCounter=0; nReadCounter<clusterIni; nReadCounter++)
			rs.next();
		// Now we are ready to read the clusters
		nReadCounter = 0;
		while (rs.next() && (nClusters==-1||nReadCounter<nClusters) &&
		       nReadCounter <= maxReadCluster){
		    nReadCounter++;
		    TimeStamp tStart = CFNSDASUtils.getTimeStampFromDB(rs.getTimestamp(CFNSDASServerImpl.HW_TABLE_COL_T_START),
								   rs.getInt(CFNSDASServerImpl.HW_TABLE_COL_T_START_NP));
		    // The following if will do all the streaming according to the kind of stream we have as
		    // parameter
		    if (stream instanceof ServletOutputStream)
			streamBinaryData((ServletOutputStream)stream, nodeUID, hwUID, parameter, tStart, false);
		    else{
			if (stream instanceof PrintWriter)
			    streamConfigurationData((PrintWriter)stream, nodeUID, hwUID, parameter, tStart, false);
		    }
		} // end of the while loop over all the result set of data
		rs.close();
	    }
	}    
	// Warn if the server is in any exceptional condition.
	catch (Exception sqle) 
        { 
	    CFNSDASServer.log(sqle); 
	    CFNSDASServer.log("GOT EXCEPTION WHILE GETTING WEB DATA");
	}
    }

    /**
     * Looks up the given table name among the tables of the data base and
     * returns it as a quoted identifier, or null if no such table exists.
     */
    private String resolveTableName(String name) throws SQLException {
	DatabaseMetaData md = conn.getMetaData();
	String lookup = name;
	if (md.storesLowerCaseIdentifiers())
	    lookup = name.toLowerCase();
	else if (md.storesUpperCaseIdentifiers())
	    lookup = name.toUpperCase();
	ResultSet tables = md.getTables(null, null, "%", null);
	try {
	    while (tables.next()) {
		String t = tables.getString("TABLE_NAME");
		if (lookup.equals(t)) {
		    String q = md.getIdentifierQuoteString();
		    q = (q == null) ? "" : q.trim();
		    if (q.length() > 0)
			t = t.replace(q, q + q);
		    return q + t + q;
		}
	    }
	}
	finally {
	    tables.close();
	}
	return null;
    }
    
    /**
     * This method retrieves from file system an write inside
     * the given stream a binary data previously stored. 
     * The directory of the file is obtained with a hashing function
     * based on the tstart information (see CFNSDASUtils). Once obtained
     * the directory, to which the data belong, the name of the binary file created for 
     * this parameter and timestamp can be obtained by means of the method
     * {@link CFNSDASUtils#getFileName}
     * @param stream the stream to be filled with the data
     * @param nodeUniqueID the unique identifier of the node from which the data are taken
     * @param hardwareUniqueID the unique idenfier of the hardware from which the data are taken
     * @param parameterUniqueID the unique idenfier of the parameter which the data belong to
     * @param tstart the timeStamp value of the start of the event 
     * @param wrongDate a boolean value. It is false if the data are retrieved with the correct
     *        date value stored inside the data base (so taken from the location the data
     *        should have). A value of true means a failure in the first attempt of
     *        retrieving data from the correct location, therefore 
     *        this attempt retrieves the data with the file and directory created using the
     *        wrong date value. The value
     *        passed to the method is based on the result of the previous method call.
     */
    private void streamBinaryData(ServletOutputStream stream, String nodeUniqueID,
			    String hardwareUniqueID, String parameterUniqueID,
			    ITimeStamp tstart, boolean wrongDate){
	
	byte[] buffer = new byte[1024];
	ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	int size = 0;
	
	File dir = null;
	String file = null;
	if (!wrongDate){
	    dir = CFNSDASUtils.getHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
	    file = CFNSDASUtils.getFileName(parameterUniqueID, tstart);
	}
	else{
	    dir = CFNSDASUtils.getWrongHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
	    file = CFNSDASUtils.getWrongFileName(parameterUniqueID, tstart);
	}
	String dataFile = new File(dir, file).getAbsolutePath();

	// Create stream to read from the file
	try {
	    FileInputStream fis = new FileInputStream(dataFile+".bin");
	    while ((size = fis.read(buffer))>-1)
		baos.write(buffer, 0, size); 
	    baos.flush();
	    fis.close();
	    baos.writeTo(stream);
	    stream.flush();
	    baos.close();
	}
	catch (Exception e){
	    // The data could be stored under a wrong date. Try again with the
	    // directory and file name built from the wrong date.
	    // If this operation fails we assume there are not data available for the
	    // parameter requested.
	    if (wrongDate){
		// This is the second time we are here so we are sure no files are available
		CFNSDASServer.log("COULD NOT STREAM BINARY FILE FOR PARAMETER: " + nodeUniqueID+"."+hardwareUniqueID+"."+parameterUniqueID);
		CFNSDASServer.log("THIS WAS ALREADY A RETRY WITH THE WRONG DATE CONFIGURATION...");
		CFNSDASServer.log(e);
	    }
	    else{
		streamBinaryData(stream, nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart, true);
	    }
	}
    }

    
    private void streamConfigurationData(PrintWriter stream, String nodeUniqueID,
			    String hardwareUniqueID, String parameterUniqueID,
			    ITimeStamp tstart, boolean wrongDate){
	
	String read = null;
	
	File dir = null;
	String file = null;
	if (!wrongDate){
	    dir = CFNSDASUtils.getHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
	    file = CFNSDASUtils.getFileName(parameterUniqueID, tstart);
	}
	else{
	    dir = CFNSDASUtils.getWrongHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
	    file = CFNSDASUtils.getWrongFileName(parameterUniqueID, tstart);
	}
	String dataFile = new File(dir, file).getAbsolutePath();

	// Create stream to read from the file
	try {
	    BufferedReader reader = new BufferedReader(new FileReader(new File(dataFile+".xml")));
	    while ((read=reader.readLine())!=null)
		stream.println(read);
	    reader.close();
	    stream.flush();
	}
	catch (Exception e){
	    // The data could be stored under a wrong date. Try again with the
	    // directory and file name built from the wrong date.
	    // If this operation fails we assume there are not data available for the
	    // parameter requested.
	    if (wrongDate){
		// This is the second time we are here so we are sure no files are available
		CFNSDASServer.log("COULD NOT STREAM XML FILE FOR PARAMETER: " + nodeUniqueID+"."+hardwareUniqueID+"."+parameterUniqueID);
		CFNSDASServer.log("THIS WAS ALREADY A RETRY WITH THE WRONG DATE CONFIGURATION...");
		CFNSDASServer.log(e);
	    }
	    else{
		streamConfigurationData(stream, nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart, true);
	    }
	}
    }

    
}
