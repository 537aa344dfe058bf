package org.ixvero.impl.cfn;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.cfn.scad.core.wrappers.TransferFunctionWrapper;
import org.ixvero.core.common.Data;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.server.SDASBrowser;
import org.ixvero.core.time.ITime;
import org.ixvero.core.time.ITimeStamp;

/**
 * Implementation that reads the XML configuration and the binary data from files
 */

public class CFNSDASServerImplBinFile extends CFNSDASServerImpl
{
	/*
	 * File encoding used for the configuration XML's
	 */
	private static final String ENCODING = "UTF-8";
	
	/**
	 * Property name for the maximum number of clusters that will be sent by this
	 * implementation as property.
	 */
	public static final String MAX_READ_CLUSTERS_STR = "sdas.max.read.clusters";

	/**
	 * Value of the MAX_READ_CLUSTERS_STR property or the default (20) value if not set
	 */
	protected static final String MAX_READ_CLUSTERS = System.getProperty(
			MAX_READ_CLUSTERS_STR, "20");

	/**
	 * system line separator
	 */
	private static final String LS = System.getProperty("line.separator");
	
	/**
	 * maximum number of clusters that this implementation will return at once
	 */
	private static int maxReadCluster = Integer.MAX_VALUE;
	
	/**
	 * Constructs a new instance of the CFNSDASServerImplBinFile
	 * 
	 * @param xmlEvent
	 *            passed to the parent implementation
	 * @param pluginDir
	 *            the plugin directory
	 * @param httpServerPort
	 *            the http server port, which will be used as data provider
	 */
	public CFNSDASServerImplBinFile(String xmlEvent, String pluginDir,
			int httpServerPort) {
		// Runs on every construction, so the last instance built sets the shared static limit for
		// all instances.
		super(xmlEvent, pluginDir, httpServerPort);

		try {
			// When the property is unset its default "20" is parsed. When it is set but not an
			// integer, the limit keeps its earlier value, which is Integer.MAX_VALUE on first use,
			// and that value is what gets logged.
			maxReadCluster = Integer.parseInt(MAX_READ_CLUSTERS);
		} catch (Exception e) {
			CFNSDASServer.log("could not read MAX_READ_CLUSTERS_STR ("
					+ MAX_READ_CLUSTERS_STR + "), using default value = "
					+ maxReadCluster);
		}
	}

	/**
	 * Get the data for the given parameter ID, event ID and event's cluster
	 * number. Will limit the number of clusters retrieved to MAX_READ_CLUSTERS
	 * 
	 * @param parameterUniqueID
	 *            unique parameter identifier
	 * @param eventUniqueID
	 *            unique event identifier
	 * @param eventNumber
	 *            event number
	 * @param clusterIni
	 *            the cluster number to start getting data from (-1 for all)
	 * @param nClusters
	 * 			  the maximum number of clusters to return (-1 for all).
	 * @return a Data array with the requested parameter data
	 */
	@Override
	public IData[] getData(String parameterUniqueID, String eventUniqueID,
			int eventNumber, int clusterIni, int nClusters) {

		StringTokenizer st = new StringTokenizer(parameterUniqueID,".");
		Vector<IData> vdata = new Vector<IData>();
		Data data = null;
		if(st.countTokens()!=3) return vdata.toArray(new IData[vdata.size()]);
		
		String nodeUID = st.nextToken();
		String hwUID = st.nextToken();
		String hwTable = nodeUID+"_"+hwUID;
		String parameter = st.nextToken();
		String xml = null;
		byte[] datab = null;
		if (!isTableName(hwTable)) return vdata.toArray(new IData[vdata.size()]);

		String query = "SELECT * FROM "+hwTable+
				       " WHERE "+HW_TABLE_COL_PAR_ID+"=?"+
				       " AND '"+eventNumber+"' = ANY("+HW_TABLE_COL_EVENT_ID+")"+
				       " AND ? = ANY("+HW_TABLE_COL_EVENT_NAME+")";
		
		try (PreparedStatement ps = conn.prepareStatement(query)) {
			ps.setString(1, parameter);
			ps.setString(2, eventUniqueID);
			ResultSet rs = ps.executeQuery();
			ResultSet rsevent = null;

			int nReadCounter = 0;
			// skip until clusterIni
			if (clusterIni != -1) {
				// Advances the cursor clusterIni rows. If there are fewer rows, the loop below
				// then finds none and an empty array is returned.
				for (; nReadCounter < clusterIni; nReadCounter++)
					rs.next();
			}

			nReadCounter = 0;
			// nReadCounter was reset, so nClusters and maxReadCluster count only returned rows,
			// not skipped ones, and at most maxReadCluster rows are returned.
			while (rs.next()
					&& (nClusters == -1 || nReadCounter < nClusters)
					&& nReadCounter < maxReadCluster) {
				nReadCounter++;
				data = new Data();
				data.setParameterUniqueID(parameterUniqueID);
				data.setMimeType(getMimeType(nodeUID+"."+hwUID,parameter));
				data.setTStart(CFNSDASUtils.getTimeStampFromDB(
						rs.getTimestamp(HW_TABLE_COL_T_START), rs
								.getInt(HW_TABLE_COL_T_START_NP)));
				data.setTEnd(CFNSDASUtils.getTimeStampFromDB(
						rs.getTimestamp(HW_TABLE_COL_T_END), rs
								.getInt(HW_TABLE_COL_T_END_NP)));
				xml = readXMLData(nodeUID, hwUID, parameter ,data.getTStart(), false);
				// A missing XML or binary file stops the whole read, returning only the clusters
				// gathered before it.
				if (xml == null) return vdata.toArray(new IData[vdata.size()]);
				
				datab = readBinaryData(nodeUID, hwUID, parameter, data.getTStart(), false);
				if (datab == null) return vdata.toArray(new IData[vdata.size()]);
					
				// add units, tf, calibration, raw data
				String mimeType = data.getMimeType();
				TransferFunctionWrapper tf = addExtraInfo(data, xml);
				data.setUnits(tf.getUnits());
				data.setTransferFunction(tf.getFunction());
				
				// Numeric arrays are passed through the transfer function and always returned as
				// float arrays. Any other mime type keeps its raw bytes.
				if(mimeType.equals("data/int_array") ||
				   mimeType.equals("data/short_array") ||
				   mimeType.equals("data/long_array") || 	
				   mimeType.equals("data/double_array") ||
				   mimeType.equals("data/float_array"))
					{
						data.setRawData(getTransformedData(datab, mimeType, tf));
						data.setMimeType("data/float_array");
					}				  	   	    
				else
					data.setRawData(datab);
				
				// get the events
				String[] eventName=(String[]) rs.getArray( HW_TABLE_COL_EVENT_NAME ).getArray();
				Long[] eventsIds=(Long[]) rs.getArray( HW_TABLE_COL_EVENT_ID ).getArray();
				IHEvent[] events = new IHEvent[eventName.length];
				HEvent event =null;
				for(int i=0; i<events.length;i++){
					query = "SELECT * FROM " + EVENT_TABLE_NAME + " WHERE "
							+ EVENT_TABLE_COL_ID + "='" + eventsIds[i] + "'"
							+" AND "+ EVENT_TABLE_COL_EVENT_ID + "=?";
					try (PreparedStatement pse = conn.prepareStatement(query)) {
						pse.setString(1, eventName[i]);
						rsevent = pse.executeQuery();
						if (rsevent.next()) {
							event = new HEvent();
							event.setEventNumber(rsevent
									.getInt(EVENT_TABLE_COL_ID));
							event.setUniqueID(rsevent
									.getString(EVENT_TABLE_COL_EVENT_ID));
							event.setTimeStamp(CFNSDASUtils.getTimeStampFromDB(
									rsevent.getTimestamp(EVENT_TABLE_COL_TEVENT),
									rsevent.getInt(EVENT_TABLE_COL_TEVENT_NP)));
							events[i]=event;
						}
					}
				}
				data.setEvents(events);
				
				vdata.add(data);
			}
			rs.close();
			if(rsevent != null) rsevent.close();
		} catch (SQLException sqle) {
			// On a database error, the clusters read so far are still returned.
			CFNSDASServer.log(sqle);
			CFNSDASServer.log("GOT EXCEPTION WHILE GETTING DATA");
		}
			
		return vdata.toArray(new IData[vdata.size()]);
	}
	
	@Override
	public IData[] getData(String parameterUniqueID, String eventUniqueID,
			int eventNumber) {
		// -1, -1 starts at the first row with no count limit other than maxReadCluster.
		return getData(parameterUniqueID, eventUniqueID, eventNumber,
				-1, -1);
	}
	
	@Override
	public String[] getConfiguration(String parameterUniqueID,
			String eventUniqueID, int eventNumber, int clusterIni, int nClusters) {

		StringTokenizer st = new StringTokenizer(parameterUniqueID,".");
		Vector<String> cdata = new Vector<String>();
		if(st.countTokens()!=3) return cdata.toArray(new String[cdata.size()]);
		
		String nodeUID = st.nextToken();
		String hwUID = st.nextToken();
		String hwTable = nodeUID+"_"+hwUID;
		String parameter = st.nextToken();
		String xml = null;
	
		String query = "SELECT * FROM "+hwTable+
				       " WHERE "+HW_TABLE_COL_PAR_ID+"=?"+
				       " AND '"+eventNumber+"' = ANY("+HW_TABLE_COL_EVENT_ID+")"+
				       " AND ? = ANY("+HW_TABLE_COL_EVENT_NAME+")";
		if (!isTableName(hwTable)) return cdata.toArray(new String[cdata.size()]);
		try (PreparedStatement ps = conn.prepareStatement(query)) {
			ps.setString(1, parameter);
			ps.setString(2, eventUniqueID);
			ResultSet rs = ps.executeQuery();
			
			int nReadCounter = 0;
			// skip until clusterIni
			if (clusterIni != -1) {
				for (; nReadCounter < clusterIni; nReadCounter++)
					rs.next();
			}

			nReadCounter = 0;
			while (rs.next()
					&& (nClusters == -1 || nReadCounter < nClusters)
					&& nReadCounter < maxReadCluster) {
				nReadCounter++;
				xml = readXMLData(nodeUID, hwUID, parameter ,CFNSDASUtils.getTimeStampFromDB(
						rs.getTimestamp(HW_TABLE_COL_T_START),
						rs.getInt(HW_TABLE_COL_T_START_NP)),false);
				if(xml!=null)
				 cdata.add(xml);
			}
			rs.close();
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
			CFNSDASServer.log("GOT EXCEPTION WHILE GETTING DATA");
		}

		return cdata.toArray(new String[cdata.size()]);
	}

	@Override
	public boolean parameterExists(String parameterUniqueID,String eventUniqueID,int eventNumber){
		boolean exists=false;
		String hw=null, par=null;
		// Unlike StringTokenizer in getData, split keeps empty middle parts ("a..b" gives three
		// parts) and drops trailing ones ("a.b." gives two).
		String[] splt = parameterUniqueID.split("\\.");
		if(splt.length!=3) return false;
		hw = splt[0]+"_"+splt[1]; par=splt[2];
		if(!isTableName(hw)) return false;
		
		String query = "SELECT " + HW_TABLE_COL_PAR_ID + 
		               " FROM " + hw + 
		               " WHERE '"+ eventNumber + "' = ANY("+ HW_TABLE_COL_EVENT_ID + ")" +
		               " AND ? = ANY("+HW_TABLE_COL_EVENT_NAME+")" +
		               " AND " + HW_TABLE_COL_PAR_ID + "=?";
		try (PreparedStatement ps = conn.prepareStatement(query)) {
			ResultSet rs = null;
			ps.setString(1, eventUniqueID);
			ps.setString(2, par);
			rs = ps.executeQuery();	
			exists=rs.next();
			rs.close();
		}
		catch (Exception e) {
			// Any failure, including a missing table, reports that the parameter does not exist.
			CFNSDASServer.log(e);
		}
		return exists;
	}

	
	@Override
	public boolean putData(IData data) {
		String[] ids = data.getParameterUniqueID().split("\\.");
		if (ids.length != 3) {
			CFNSDASServer.log("Problems parsing the parameter's unique ID");
			return false;
		}

		String nodeUniqueID = ids[0];
		String hardwareUniqueID = ids[1];
		String parameterUniqueID = ids[2];
		String hardwareTable = nodeUniqueID + "_" + hardwareUniqueID;
		if (!isTableName(hardwareTable)) {
			CFNSDASServer.log("Problems parsing the parameter's unique ID");
			return false;
		}

		ITimeStamp tstart = data.getTStart();
		ITimeStamp tend = data.getTEnd();
		IHEvent[] evts = data.getEvents();


		long[] evtIDS = new long[evts.length];

		try {

			// get the events	
			String[] tevent = null;
			String stat = null;
			String filename = null;
			long eventNumber = 0;
			for (int i = 0; i < evts.length; i++) {
				tevent = CFNSDASUtils.getDBTimeStamp(evts[i].getTimeStamp());
				stat = "SELECT "+EVENTS_TABLE_COL_ID+" FROM " + EVENTS_TABLE_NAME
						+ " WHERE " + EVENTS_TABLE_COL_EVENT_ID + "=?"
						+ " AND "
						+ EVENTS_TABLE_COL_TEVENT + "='" + tevent[0] + "'" + 
						" AND " + EVENTS_TABLE_COL_TEVENT_NP + "=" + tevent[1];
				try (PreparedStatement pss = conn.prepareStatement(stat)) {
					pss.setString(1, evts[i].getUniqueID());
					ResultSet rs = pss.executeQuery();
					if (rs.next()) {
						eventNumber = rs.getLong(1);
					} else {
						// An event with no matching row is stored with id -1, and the insert still
						// goes ahead.
						eventNumber=-1;
					}
				}
				evtIDS[i] = eventNumber;
			}

			String[] evtNames=new String[evts.length];
			for(int i=0; i<evtNames.length; i++) evtNames[i]=evts[i].getUniqueID(); 

			// insert the parameterUniqueID, the start and end timestamps
			// and the event IDs and names
			String pgEvtNames = "{";
			String pgEvtIDs = "{";
 
			// Builds array literals such as "{a,b}" and gives "{}" when there are no events. Names
			// are written unquoted, so a name holding a comma or brace would split into separate
			// elements.
			for(int i=0; i<evtNames.length-1; i++) 
			{
				pgEvtNames += evtNames[i] +",";
				pgEvtIDs += evtIDS[i] +",";
				
			}
			if(evtNames.length>0)
			{
				pgEvtNames += evtNames[evtNames.length-1];
				pgEvtIDs += evtIDS[evtIDS.length-1];
			}

			pgEvtNames += "}";
			pgEvtIDs += "}";		
			
			// Positional VALUES: parameter, start, start ns/ps, end, end ns/ps, event ids, event
			// names. These must match the column order of the hardware table.
			PreparedStatement psu = conn.prepareStatement("INSERT INTO "+hardwareTable+" VALUES( ?,?,?,?,?,?,?)");
			psu.setString(1, parameterUniqueID);
			Timestamp tssql = new Timestamp(tstart.getTimeInMillis());
			ITime tws = tstart.getTime();
			// Replaces the fractional second taken from the milliseconds with milliseconds plus
			// microseconds. For example, 123 ms and 456 us give 123456000 ns. Finer parts go in
			// the separate int column.
			tssql.setNanos(tws.getMillis()*1000000+tws.getMicros()*1000);
			psu.setTimestamp(2,tssql);
			// Sub-microsecond part packed as nanoseconds*1000+picoseconds, for example 789 ns and
			// 12 ps give 789012. getTimeStampFromDB unpacks it the same way.
			psu.setInt(3, tstart.getTime().getNanos()*1000+tstart.getTime().getPicos());
			Timestamp tesql = new Timestamp(tend.getTimeInMillis());
			ITime twe = tend.getTime();
			tesql.setNanos(twe.getMillis()*1000000+twe.getMicros()*1000);
			psu.setTimestamp(4,tesql);
			psu.setInt(5, tend.getTime().getNanos()*1000+tend.getTime().getPicos());
			psu.setString(6, pgEvtIDs);	
			psu.setString(7, pgEvtNames);
			psu.executeUpdate();
			psu.close();
		
			// dump the data to a file
			filename = CFNSDASUtils.getFileName(parameterUniqueID, tstart);
			File hashdir = CFNSDASUtils.mkHashDir(nodeUniqueID, hardwareUniqueID,
					parameterUniqueID, tstart);
			
			// XML configuration file
			File file = new File(hashdir, filename + ".xml");
			String xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") + LS
					+ ("<!DOCTYPE parameterconfig SYSTEM \"ParameterConfig.dtd\">") + LS			
					+ "<parameterconfig uniqueID=\"" + SDASBrowser.escapeHtml(parameterUniqueID) + "\">" + LS;
					
			
			// add transfer function and units -----
			xml += "<transferFunction function=\""
					+ SDASBrowser.escapeHtml(data.getTransferFunction()) + "\"" + " units=\""
					+ SDASBrowser.escapeHtml(data.getUnits()) + "\"/>" + LS;

			// add fields ---------------------------

			// extra info
			Map<String, ? extends Object> ht = data.getExtraInfo();
			Iterator<String> keys = ht.keySet().iterator();
			String key = null;
			while (keys.hasNext()) {
				key = keys.next();	

				xml += "<field uniqueID=\"" + SDASBrowser.escapeHtml(key) + "\"" + " value=\""
					+ SDASBrowser.escapeHtml(ht.get(key).toString()) + "\"/>" + LS;
			}

			// end ----------------------------------
			xml += "</parameterconfig>";
		
			try (FileWriter fw = new FileWriter(file, Charset.forName(ENCODING))) {
				fw.write(xml);
			}

			// binary data file
			file = new File(hashdir, filename + ".bin");
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(data.getRawData());
			}

			return true;
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
		} catch (UnsupportedEncodingException uee) {
			CFNSDASServer.log(uee);
		} catch (FileNotFoundException fnfe) {
			CFNSDASServer.log(fnfe);
		} catch (IOException ioe) {
			CFNSDASServer.log(ioe);
		}

		return false;
	}


	/**
	 * Checks that a hardware table name is a plain SQL identifier
	 * 
	 * @param name the table name
	 * @return true if the name only has letters, digits, '_' or '$'
	 */
	private static boolean isTableName(String name) {
		// The table name is concatenated into SQL text, so only these characters are accepted.
		// Character.isLetterOrDigit also lets through non-ASCII letters and digits.
		if (name == null || name.length() == 0) return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') return false;
		}
		return true;
	}

	/**
	 * Reads binary data from file system
	 * 
	 * @param nodeUniqueID the node unique identifier
	 * @param hardwareUniqueID the hardware unique identifier
	 * @param parameterUniqueID the parameter unique identifier
	 * @param tstart the start time of the request cluster
	 * @param wrongDate used to try with a wrong date/time strategy. If true use the 
	 * wrong filename and hash code when constructing the filename and hash
	 * code 
	 * @return the binary data presented in the specified file
	 */
	private byte[] readBinaryData(String nodeUniqueID, String hardwareUniqueID,
			String parameterUniqueID, ITimeStamp tstart, boolean wrongDate) {

		byte[] buffer = new byte[1024];
		byte[] datab = null;
		int size = 0;
		File dir = null;
		String file = null;
		if (!wrongDate) {
			dir = CFNSDASUtils.getHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
			file = CFNSDASUtils.getFileName(parameterUniqueID, tstart);
		}
		else {
			dir = CFNSDASUtils.getWrongHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
			file = CFNSDASUtils.getWrongFileName(parameterUniqueID, tstart);
		}
				
		String data_file = new File(dir, file).getAbsolutePath();
		try {			
			FileInputStream fis = new FileInputStream(data_file + ".bin");		
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			while ((size = fis.read(buffer)) > -1)
				baos.write(buffer, 0, size);
			datab = baos.toByteArray();
			fis.close();
		} catch (Exception e) {			
			// Any read failure gets one retry using the getWrongHashDir / getWrongFileName
			// layout. A second failure is logged and null is returned.
			if (!wrongDate)
				return readBinaryData(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart, true);
			else {
				CFNSDASServer.log("COULD NOT READ BINARY FILE FOR PARAMETER: " + nodeUniqueID
						+ "." + hardwareUniqueID + "." + parameterUniqueID);
				CFNSDASServer.log("THIS WAS ALREADY A RETRY WITH THE WRONG DATE CONFIGURATION...");
				CFNSDASServer.log(e);
			}
		}

		return datab;
	}

	/**
	 * Reads the XML configuration from the file system
	 * 
	 * @param nodeUniqueID the node unique identifier
	 * @param hardwareUniqueID the hardware unique identifier
	 * @param parameterUniqueID the parameter unique identifier
	 * @param tstart the start time of the request cluster
	 * @param wrongDate used to try with a wrong date/time strategy. If true use the
	 * wrong filename and hash code when constructing the filename and hash code 
	 * 
	 * @return the XML configuration for the cluster request
	 */
	private String readXMLData(String nodeUniqueID, String hardwareUniqueID,
			String parameterUniqueID, ITimeStamp tstart, boolean wrongDate) {

		String config = null;
		String line = null;
		StringBuffer sb = new StringBuffer(1024);
		File dir = null;
		String fileLoc = null;
		if (!wrongDate) {
			dir = CFNSDASUtils.getHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
			fileLoc = CFNSDASUtils.getFileName(parameterUniqueID, tstart);
		}
		else {
			dir = CFNSDASUtils.getWrongHashDir(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart);
			fileLoc = CFNSDASUtils.getWrongFileName(parameterUniqueID, tstart);
		}
		
		String data_file = new File(dir, fileLoc).getAbsolutePath();
		try {				
			File file = new File(data_file + ".xml");

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file), ENCODING
							));

			while ((line = reader.readLine()) != null)
				sb.append(line).append(LS);
			reader.close();
			config = sb.toString().trim();
		} catch (Exception e) {
			// Same single retry as readBinaryData.
			if (!wrongDate) 
				return readXMLData(nodeUniqueID, hardwareUniqueID, parameterUniqueID, tstart, true);
			else {
				CFNSDASServer.log("COULD NOT READ XML FILE FOR PARAMETER: " + nodeUniqueID
						+ "." + hardwareUniqueID + "." + parameterUniqueID);
				CFNSDASServer.log("THIS WAS ALREADY A RETRY WITH THE WRONG DATE CONFIGURATION...");
				CFNSDASServer.log(e);
			}
		}
	
		return config;
	}

}
