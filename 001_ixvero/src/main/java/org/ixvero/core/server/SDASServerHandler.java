/*
 * Wraps a protocol implementation behind per-session access checks and turns its array results
 * into Vectors of maps or strings. Every public data method first asks the SDASSecurity object
 * whether the session may call a function named "SDASServer." plus the method name. On denial it
 * returns an empty Vector, -1, false or an empty string without touching the server. Otherwise it
 * delegates to the ISDASProtocol object and passes the result through one of the private
 * formatters. Overloads share one permission name, so granting "SDASServer.getData" covers all
 * three getData variants, while ping, authenticate and logout are not gated.
 */
package org.ixvero.core.server;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ixvero.core.common.Data;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.common.IParameter;
import org.ixvero.core.common.ISDASProtocol;
import org.ixvero.core.time.TimeStamp;
import org.ixvero.core.utils.IDescriptorUID;

public class SDASServerHandler {
	/**
	 * Both collaborators are set only in the constructor and never replaced afterwards, so every
	 * gated method relies on both being non-null.
	 */
	private ISDASProtocol serverImpl = null;
	private SDASSecurity securityImpl = null;
	
	/**
	 * Rejects a null server or security object up front with a RuntimeException, so no later
	 * method needs its own null check on these fields.
	 */
	public SDASServerHandler(ISDASProtocol serverImpl, SDASSecurity securityImpl) {
		if(serverImpl == null) {
			throw new RuntimeException("Server implementation cannot be null!");
		}
		if(securityImpl == null) {
			throw new RuntimeException("securityImpl implementation cannot be null!");
		}
		this.serverImpl = serverImpl;
		this.securityImpl = securityImpl;
	}
	
	//Ping, to check server
	public Vector ping() {
		// An empty Vector is the whole reply, and no session or permission check is made before it
		// is sent.
		return new Vector();
	}
	
	//////////////////////////////
	//Client authentication
	//////////////////////////////
	public String authenticate(Hashtable<String,String> credentials) {
		// Flattens the credential table into rows of {key, value} for SDASSecurity.authenticate.
		// The row count equals credentials.size(), and the row order follows the Hashtable's key
		// enumeration, which is not necessarily insertion order.
		String[][] c = new String[credentials.size()][2];
		Enumeration<String> keys = credentials.keys();
		int i = 0;
		while(keys.hasMoreElements()){
			c[i][0] = keys.nextElement();
			// Java evaluates the left-hand c[i] before the right side runs i++, so a key and its
			// value land in the same row and i advances once per entry; for two entries the rows
			// filled are c[0] and then c[1].
			c[i][1] = credentials.get(c[i++][0]);
		}
		
		// The string is whatever SDASSecurity.authenticate returns, since this handler keeps no
		// session state of its own.
		return securityImpl.authenticate(c);
	}
	
	//////////////////////////////
	//Client logout
	//////////////////////////////
	public Vector logout(String sessionUID) {
		// Logout is not permission-gated, and nothing from the security call is passed back; the
		// caller always receives an empty Vector.
		securityImpl.logout(sessionUID);
		return new Vector();
	}
	
	
	/////////////////////////////////////////////
	// PUBLIC METHODS FOR ACTUAL COMMUNICATION
	/////////////////////////////////////////////
	
	//SDASServer interface method
	public Vector searchDeclaredEventsByUniqueID(String sessionUID, String uniqueID) {
		// A denied call returns an empty Vector, which a caller cannot tell apart from a search
		// with no matches.
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchDeclaredEventsByUniqueID"))
			return new Vector();
		return getResultFromDeclaredEventSearch(serverImpl.searchDeclaredEventsByUniqueID(uniqueID));
	}
	
	//SDASServer interface method
	public Vector searchDeclaredEventsByName(String sessionUID, String search) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchDeclaredEventsByName"))
			return new Vector();
		return getResultFromDeclaredEventSearch(serverImpl.searchDeclaredEventsByName(search));
	}
	
	//SDASServer interface method
	public Vector searchDeclaredEventsByName(String sessionUID, String search, String locale){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchDeclaredEventsByName"))
			return new Vector();
		return getResultFromDeclaredEventSearch(serverImpl.searchDeclaredEventsByName(search,locale));
	}
	
	//SDASServer interface method
	public Vector searchDeclaredEventsByDescription(String sessionUID, String search){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchDeclaredEventsByDescription"))
			return new Vector();
		return getResultFromDeclaredEventSearch(serverImpl.searchDeclaredEventsByDescription(search));
	}
	
	//SDASServer interface method
	public Vector searchDeclaredEventsByDescription(String sessionUID, String search, String locale){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchDeclaredEventsByDescription"))
			return new Vector();
		return getResultFromDeclaredEventSearch(serverImpl.searchDeclaredEventsByDescription(search,locale));
	}
	
	//SDASServer interface method
	public Vector searchEventsByEventNumber(String sessionUID, int number){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchEventsByEventNumber"))
			return new Vector();
		// The IHEvent array is reformatted into one map per event, in the order the server
		// returned them.
		return getResultFromEventSearch(serverImpl.searchEventsByEventNumber(number));
	}
	
	//SDASServer interface method
	public int searchMaxEventNumber(String sessionUID, String uniqueID) {
		// Denial yields -1 rather than throwing, so a caller must treat -1 as a possible refusal
		// as well as a server result.
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchMaxEventNumber"))
			return -1;
		return serverImpl.searchMaxEventNumber(uniqueID);
	}
	
	//SDASServer interface method
	public int getHTTPServerPort(String sessionUID) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getHTTPServerPort"))
			return -1;
		return serverImpl.getHTTPServerPort();
	}
	
	//SDASServer interface method
	public boolean parameterExists(String sessionUID, String parameterUniqueID, String eventUniqueID, int eventNumber){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.parameterExists"))
			return false;
		return serverImpl.parameterExists(parameterUniqueID,eventUniqueID,eventNumber);
	}
	
	//SDASServer interface method
	public int searchMinEventNumber(String sessionUID, String uniqueID) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchMinEventNumber"))
			return -1;
		return serverImpl.searchMinEventNumber(uniqueID);
	}
	
	//SDASServer interface method
	public Vector searchEventsByEventTimeWindow(String sessionUID, Hashtable tstart, Hashtable tend) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchEventsByEventTimeWindow"))
			return new Vector();
		// Both Hashtables are turned into TimeStamp objects before the server sees them; the
		// resulting event array is then reformatted the same way as in searchEventsByEventNumber.
		return getResultFromEventSearch(serverImpl.searchEventsByEventTimeWindow(new TimeStamp(tstart), new TimeStamp(tend)));
	}
	
	//SDASServer interface method
	public Vector searchParametersByUniqueID(String sessionUID, String uniqueID) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchParametersByUniqueID"))
			return new Vector();
		return getResultFromParameterSearch(serverImpl.searchParametersByUniqueID(uniqueID));
	}
	
	//SDASServer interface method
	public Vector searchParametersByName(String sessionUID, String search) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchParametersByName"))
			return new Vector();
		return getResultFromParameterSearch(serverImpl.searchParametersByName(search));
	}
	
	//SDASServer interface method
	public Vector searchParametersByName(String sessionUID, String search, String locale){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchParametersByName"))
			return new Vector();
		return getResultFromParameterSearch(serverImpl.searchParametersByName(search,locale));
	}
	
	//SDASServer interface method
	public Vector searchParametersByDescription(String sessionUID, String search){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchParametersByDescription"))
			return new Vector();
		return getResultFromParameterSearch(serverImpl.searchParametersByDescription(search));
	}
	
	//SDASServer interface method
	public Vector searchParametersByDescription(String sessionUID, String search, String locale){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchParametersByDescription"))
			return new Vector();
		return getResultFromParameterSearch(serverImpl.searchParametersByDescription(search,locale));
	}

	//SDASServer interface method
	public Vector searchDataByEvent(String sessionUID, HashMap event){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchDataByEvent"))
			return new Vector();
		// The HashMap is wrapped in an HEvent so the server receives a typed event, and the
		// String[] result is copied into a Vector in the same order.
		return getResultFromDataSearch(serverImpl.searchDataByEvent(new HEvent(event)));
	}

	//SDASServer interface method
	public Vector searchDataByEvent(String sessionUID, String eventUniqueID, int eventNumber){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.searchDataByEvent"))
			return new Vector();
		return getResultFromDataSearch(serverImpl.searchDataByEvent(eventUniqueID,eventNumber));
	}
	
	//SDASServer interface method
	public Vector getData(String sessionUID, String parameterUniqueID, String eventUniqueID,int eventNumber) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getData"))
			return new Vector();
		// Each IData becomes its getAsStruct map, so the reply is a flat Vector with one map per
		// data item.
		return getResultData(serverImpl.getData(parameterUniqueID,eventUniqueID,eventNumber));
	}
	
	//SDASServer interface method
	public Vector getData(String sessionUID, String parameterUniqueID, String eventUniqueID,int eventNumber,int clusterIni,int nClusters) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getData"))
			return new Vector();
		return getResultData(serverImpl.getData(parameterUniqueID,eventUniqueID,eventNumber,clusterIni,nClusters));
	}
	
	//SDASServer interface method
	public Vector getConfiguration(String sessionUID, String parameterUniqueID, String eventUniqueID,int eventNumber,int clusterIni,int nClusters) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getConfiguration"))
			return new Vector();
		String[] config = serverImpl.getConfiguration(parameterUniqueID,eventUniqueID,eventNumber,clusterIni,nClusters);
		// A null configuration array is mapped to an empty Vector, the same shape a denial
		// produces; otherwise each string is copied in order.
		if(config == null) {
			return new Vector();
		}
		Vector res = new Vector(config.length);
		for(int i = 0;i < config.length;i ++){
			res.add(config[i]);
		}
		return res;
	}
	
	//SDASServer interface method
	public Vector getData(String sessionUID, String parameterUniqueID, HashMap event) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getData"))
			return new Vector();
		return getResultData(serverImpl.getData(parameterUniqueID, new HEvent(event)));
	}
	
	//SDASServer interface method
	public Vector getMultipleData(String sessionUID, Vector parametersUniqueID, Vector eventsUniqueID, Vector eventsNumber) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getMultipleData"))
			return new Vector();
		// Each element of eventsNumber must be an Integer, because it is cast before unboxing; a
		// list of 3 numbers becomes an int[3] with positions unchanged.
		int evtNums[] = new int[eventsNumber.size()];
		for(int i=0;i<evtNums.length;i++) {
			evtNums[i] = ((Integer)eventsNumber.get(i)).intValue();
		}
		// toArray(new String[0]) allocates a String[] of the Vector's size, so both ID lists must
		// hold only Strings. The IData[][] result comes back as a Vector of Vectors.
		return getResultFromMultipleData(serverImpl.getMultipleData((String[])parametersUniqueID.toArray(new String[0]),
													 (String[])eventsUniqueID.toArray(new String[0]),
													 evtNums));
	}
	
	//SDASServer interface method
	public Vector getMultipleData(String sessionUID, Vector parametersUniqueID, Vector events) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getMultipleData"))
			return new Vector();
		
		// One HEvent is built per list entry, in the same order, so evts.length equals
		// events.size().
		IHEvent[] evts = new IHEvent[events.size()];
		for(int i=0;i<evts.length;i++) {
			// Each element of events must be a HashMap describing one event.
			evts[i] = new HEvent((HashMap)events.get(i));
		}
		return getResultFromMultipleData(serverImpl.getMultipleData((String[])parametersUniqueID.toArray(new String[0]),
														 evts));
	}
	
	//SDASServer interface method
	public Vector getMultipleData(String sessionUID, Vector parametersUniqueID, HashMap event) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getMultipleData"))
			return new Vector();
		return getResultFromMultipleData(serverImpl.getMultipleData(
					(String[])parametersUniqueID.toArray(new String[0]),
					new HEvent(event)));
	}
	
	//SDASServer interface method
	public Vector getMultipleData(String sessionUID, Vector parametersUniqueID, String eventUniqueID, int eventNumber) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getMultipleData"))
			return new Vector();
		// Passing a presized array gives the same result as new String[0].
		return getResultFromMultipleData(serverImpl.getMultipleData(
					(String[])parametersUniqueID.toArray(new String[parametersUniqueID.size()]),
					eventUniqueID,
					eventNumber));
	}
	
	//SDASServer interface method
	public Vector getMultipleData(String sessionUID, String parameterUniqueID, Vector eventsUniqueID, Vector eventsNumber) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getMultipleData"))
			return new Vector();
		// This uses the same Integer-to-int conversion as the three-list overload; here a single
		// parameter ID is sent along with the converted event lists.
		int evtNums[] = new int[eventsNumber.size()];
		for(int i=0;i<evtNums.length;i++) {
			evtNums[i] = ((Integer)eventsNumber.get(i)).intValue();
		}
		return getResultFromMultipleData(serverImpl.getMultipleData(parameterUniqueID, (String[]) eventsUniqueID.toArray(new String[0]), evtNums));
	}
	
	//SDASServer interface method
	public Vector getMultipleData(String sessionUID, String parameterUniqueID, String eventUniqueID, Vector eventsNumber) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getMultipleData"))
			return new Vector();
		// A single event ID is paired with the converted number list; the server's IData[][] is
		// nested the same way as in the other overloads.
		int evtNums[] = new int[eventsNumber.size()];
		for(int i=0;i<evtNums.length;i++) {
			evtNums[i] = ((Integer)eventsNumber.get(i)).intValue();
		}
		return getResultFromMultipleData(serverImpl.getMultipleData(parameterUniqueID, eventUniqueID, evtNums));
	}
	
	//SDASServer interface method
	public Vector getPluginFiles(String sessionUID) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getPluginFiles"))
			return new Vector();
		// Each byte array becomes one Vector element in the order the server lists the files; the
		// arrays themselves are added, not copied.
		byte[][] files = serverImpl.getPluginFiles();
		Vector fvec = new Vector();
		for(int i=0;i<files.length;i++) {
			fvec.add(files[i]);
		}
		return fvec;
	}
	
	//SDASServer interface method
	public boolean putData(String sessionUID, HashMap htData){
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.putData"))
			return false;

		// The HashMap is wrapped in a Data object before storage. The boolean result comes
		// straight from the server, and false is also returned on denial.
		return serverImpl.putData(new Data(htData));
	}

	//SDASServer interface method
	public long getDataSize(String sessionUID, String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni, int nClusters) {
		// Denial returns -1, and a permitted call returns the server's size for the requested
		// cluster range unchanged.
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getDataSize"))
			return -1;
		return serverImpl.getDataSize(parameterUniqueID,eventUniqueID,eventNumber,clusterIni,nClusters);
	}
	
	//SDASServer interface method
	public String getDataTStart(String sessionUID, String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni) {
		// A denial yields an empty string, not null, here and in getDataTEnd.
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getDataTStart"))
			return "";
		return serverImpl.getDataTStart(parameterUniqueID,eventUniqueID,eventNumber,clusterIni);
	}
	
	//SDASServer interface method
	public String getDataTEnd(String sessionUID, String parameterUniqueID, String eventUniqueID, int eventNumber, int clusterIni) {
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.getDataTEnd"))
			return "";
		return serverImpl.getDataTEnd(parameterUniqueID,eventUniqueID,eventNumber,clusterIni);
	}
	
	//SDASServer interface method
	public boolean isConnectionValid(String sessionUID) {
		// Even this check is gated, so a session without "SDASServer.isConnectionValid" sees false
		// whether or not the server connection works.
		if(!securityImpl.functionCallAllowed(sessionUID,"SDASServer.isConnectionValid"))
			return false;
		return serverImpl.isConnectionValid();
	}

	////////////////////////////////////
	// Private formatting functions
	////////////////////////////////////
	
	/**
	 * Get Data from multiple searches
	 * @param results
	 * @return Vector containing one Vector of Hashtables per search
	 */
	private Vector getResultFromMultipleData(IData[][] results){
		// The outer Vector has one entry per row of results, and each entry is the Vector built by
		// getResultData; for rows of 3 and 0 items the reply is [[m, m, m], []].
		Vector<Vector> ret = new Vector();
		//Get structures for each result		
		for(int s = 0;s < results.length;s ++){
			ret.add(getResultData(results[s]));
		}
		return ret;
	}

	/**
	 * 
	 * @param results Results to format
	 * @return Vector containing the Hashtable of each result
	 */
	private Vector getResultData(IData[] results){
		//Get an array containing all hash tables
		Map[] hts = new Map[results.length];
		// Each IData is replaced by the map from its getAsStruct, keeping index order, before the
		// shared copy step.
		for(int i=0;i<hts.length;i++) {
			hts[i] = results[i].getAsStruct();
		}
		
		return getResultAsVectorOfHashtablesFromHashtables(hts);
		
	}

	/**
	 * Reformat results obtained from searchEventsByEventTimeWindow and searchEventsByEventNumber
	 * @param results Event to reformat
	 * @return Vector containing the Hashtable of each event
	 */
	private Vector getResultFromEventSearch(IHEvent[] results){
		//Retrieve Hashtables
		Map[] hts = new Map[results.length];
		for(int i=0;i<hts.length;i++) {
			hts[i] = results[i].getAsStruct();
		}
		
		return getResultAsVectorOfHashtablesFromHashtables(hts);
	}
	
	/**
	 * Reformat results obtained from searchDeclaredEvents...
	 * @param results Events to reformat
	 * @return Vector
	 */
	private Vector getResultFromDeclaredEventSearch(IDescriptorUID[] results){
		//Retrieve Hashtables
		Map[] hts = new Map[results.length];
		for(int i=0;i<hts.length;i++) {
			hts[i] = results[i].getAsStruct();
		}
		
		return getResultAsVectorOfHashtablesFromHashtables(hts);
	}

	/**
	 * 
	 * @param results results to format
	 * @return Vector
	 */
	private Vector getResultFromParameterSearch(IParameter[] results){
		//Retrieve Hashtables
		Map[] hts = new Map[results.length];
		for(int i=0;i<hts.length;i++) {
			hts[i] = results[i].getAsStruct();
		}
		
		return getResultAsVectorOfHashtablesFromHashtables(hts);
	}

	/**
	 * get event list from Strings
	 * @param results Results from search, as Strings
	 * @return Vector with Strings
	 */
	private Vector getResultFromDataSearch(String[] results){
		// Presized to results.length; the strings are copied in order without conversion, and an
		// empty array gives an empty Vector.
		Vector res = new Vector(results.length);
		for(int i=0;i<results.length;i++) {
			res.add(results[i]);
		}
		return res;
	}
	
	/**
	 * Copies an array of Hashtables into a Vector
	 */
	private Vector getResultAsVectorOfHashtablesFromHashtables(Map[] hts) {
		// Every map-producing formatter funnels through here. The maps are added as given,
		// whatever Map type getAsStruct produced, and an empty array gives an empty Vector.
		Vector<Map<?,?>> ret = new Vector();

		for(int i=0;i<hts.length;i++) {
			ret.add(hts[i]);
		}
		return ret;
	}
}
