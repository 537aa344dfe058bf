/*
 * Holds one block of values for a parameter: unique id, start and end time stamps, events, mime
 * and data type, units, transfer function, raw bytes, extra information and error information. It
 * is built empty, from values, or from a map keyed by the IData constants, and getAsStruct writes
 * such a map back with time stamps, events and error info nested as maps. getData hands the object
 * and its mime type to PluginCenter.transformData on every call, and compareTo orders blocks by
 * start time.
 */
package org.ixvero.core.common;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import org.ixvero.core.plugins.PluginCenter;
import org.ixvero.core.time.ITimeStamp;
import org.ixvero.core.time.TimeStamp;

public class Data implements IData {
	private String parameterUniqueID = null;
	private String mimeType = null;
	private String dataType = null;
	private IHEvent[] events = null;
	private Object data = null;
	private byte[] rawData = null;
	private ITimeStamp tstart = null;
	private ITimeStamp tend = null;
	private HashMap<String,Object> extraInfo = null;
	private String units = null;
	private String transferFunction = null;
	/**
	 * May stay null; getErrorInfo fills it in on first access.
	 */
	private IErrorInfo errorInformation = null;

	/**
	 * Gives every string, array, time stamp and the extra-info map a non-null start value so
	 * getAsStruct and toString work on a fresh instance.
	 */
	public Data() {
		parameterUniqueID = "";
		mimeType = "";
		transferFunction = "";
		units = "";
		events = new IHEvent[0];
		rawData = new byte[0];
		tstart = new TimeStamp();
		tend = new TimeStamp();
		extraInfo = new HashMap();
		dataType = "";
	}

	/**
	 * Stores each argument as given, with no copying or null checks; getAsStruct and toString loop
	 * over events, so it must not be null.
	 */
	public Data(String parameterUniqueID,ITimeStamp tstart,ITimeStamp tend,IHEvent[] events,
			String mimeType,String dataType,String units, String transferFunction, byte[] rawData,HashMap<String,Object> extraInfo,IErrorInfo errorInfo) {
		this.parameterUniqueID = parameterUniqueID;
		this.tstart = tstart;
		this.tend = tend;
		this.events = events;
		this.mimeType = mimeType;
		this.rawData = rawData;
		this.extraInfo = extraInfo;
		this.units = units;
		this.transferFunction = transferFunction;
		this.errorInformation = errorInfo;
		this.dataType = dataType;
	}

	/**
	 * Expects EVENTS as an Object[] of event maps; a missing EVENTS or ERROR_INFO entry throws
	 * NullPointerException, the latter inside ErrorInfo's map constructor.
	 */
	public Data(HashMap props) {
		this.parameterUniqueID = (String)props.get(IData.PARAMETER_UNIQUE_ID);
		this.mimeType = (String)props.get(IData.MIME_TYPE);
		this.dataType = (String)props.get(IData.DATA_TYPE);
		this.units = (String)props.get(IData.UNITS);
		this.transferFunction = (String)props.get(IData.TRANSFER_FUNCTION);
		this.tstart = new TimeStamp((HashMap)props.get(IData.T_START));
		this.tend = new TimeStamp((HashMap)props.get(IData.T_END));
		this.rawData = (byte[])props.get(IData.RAW_DATA);
		Object[] eventMaps = (Object[])props.get(IData.EVENTS);
		events = new IHEvent[eventMaps.length];
		for(int i = 0; i < events.length;i++) {
			events[i] = new HEvent((HashMap)eventMaps[i]);
		}
		// Keeps the caller's map itself, so addExtraInfo later writes into it.
		extraInfo = (HashMap)props.get(IData.EXTRA_INFO);
		errorInformation = new ErrorInfo((HashMap)props.get(IData.ERROR_INFO));

	}

	public HashMap<String,Object> getAsStruct() {
		HashMap<String,Object> ht = new HashMap<String,Object>();
		ht.put(IData.PARAMETER_UNIQUE_ID,getParameterUniqueID());
		ht.put(IData.T_START,getTStart().getAsStruct());
		ht.put(IData.T_END,getTEnd().getAsStruct());
		ht.put(IData.MIME_TYPE,getMimeType());
		ht.put(IData.RAW_DATA,getRawData());
		ht.put(IData.UNITS,getUnits());
		ht.put(IData.TRANSFER_FUNCTION,getTransferFunction());
		ht.put(IData.ERROR_INFO,getErrorInfo().getAsStruct());
		ht.put(IData.DATA_TYPE, getDataType());
		
		// Events become a Vector of event maps, in array order.
		Vector<HashMap> v = new Vector<HashMap>();
		for(int i = 0;i < events.length;i++) {
			v.add(events[i].getAsStruct());
		}
		ht.put(IData.EVENTS,v);
		// EXTRA_INFO is omitted, not mapped to null, when there is no extra info.
		if(extraInfo != null) {
			ht.put(IData.EXTRA_INFO,extraInfo);
		}
		return ht;
	}

	public Object getData() {
		return PluginCenter.transformData(this,mimeType);
	}

	public IHEvent[] getEvents() {
		return events;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getDataType() {
		// Replaces a null data type with an empty string and keeps it, so getAsStruct never writes
		// null here.
		if(dataType == null) {
			dataType = "";
		}
		return dataType;
	}

	public String getParameterUniqueID() {
		return parameterUniqueID;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public ITimeStamp getTEnd() {
		return tend;
	}

	public ITimeStamp getTStart() {
		return tstart;
	}

	public HashMap<String,?> getExtraInfo() {
		return extraInfo;
	}

	public String getUnits() {
		return units;
	}

	public String getTransferFunction() {
		return transferFunction;
	}

	public IErrorInfo getErrorInfo() {
		// Creates a code 0, empty-text error info when none is set, so getAsStruct and toString
		// never get null.
		if(this.errorInformation == null) {
			this.errorInformation = new ErrorInfo(0,"");
		}
		return this.errorInformation;
	}

	public void setTEnd(ITimeStamp tend) {
		this.tend = tend;
	}

	public void setTStart(ITimeStamp tstart) {
		this.tstart = tstart;
	}

	public void setEvents(IHEvent[] events) {
		this.events = events;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}


	public void setParameterUniqueID(String parameterUniqueID) {
		this.parameterUniqueID = parameterUniqueID;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setExtraInfo(HashMap<String,Object> extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setTransferFunction(String transferFunction) {
		this.transferFunction = transferFunction;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void setErrorInfo(IErrorInfo errorInfo) {
		this.errorInformation = errorInfo;
	}

	public void addExtraInfo(String key,Object value) {
		if(extraInfo == null) {
			extraInfo = new HashMap();
		}
		extraInfo.put(key,value);
	}

	public String toString() {
		// One line per field, per event as event[ i ]=..., and per extra-info entry as key=value.
		String LS = System.getProperty("line.separator");
		String str = "unique id="+getParameterUniqueID()+LS;
		str+="mime type="+getMimeType()+LS;
		str+="tstart="+getTStart().toString()+LS;
		str+="tend="+getTEnd().toString()+LS;
		for(int i = 0;i < events.length;i++) {
			str+="event[ "+i+" ]="+events[i].toString()+LS;
		}
		str+="tfunction="+getTransferFunction()+LS;
		str+="units="+getUnits()+LS;
		str+="error code="+getErrorInfo().getCode()+LS;
		str+="error text="+getErrorInfo().getText()+LS;
		if(extraInfo != null) {
			Set<String> keys = extraInfo.keySet();
			for(String key:keys) {
				str+=key+"="+extraInfo.get(key)+LS;
			}
		}
		return str;
	}

	/**
	 * A non-Data argument compares as equal (0); otherwise the result is ITimeStamp.compareTo on
	 * the two start stamps.
	 */
	public int compareTo(Object obj) {
		if(!(obj instanceof Data)) {
			return 0;
		}
		Data other = (Data)obj;
		return getTStart().compareTo(other.getTStart());
	}

}
