/*
 * Describes one event: a number, a unique id, a time stamp and optional extra information. It is
 * built from values or from a map keyed by the IHEvent constants, and getAsStruct writes that map
 * back with the time stamp nested as its own map.
 */
package org.ixvero.core.common;

import java.util.HashMap;
import java.util.Set;

import org.ixvero.core.time.ITimeStamp;
import org.ixvero.core.time.TimeStamp;

public class HEvent implements IHEvent {
	private int eventNumber = 0;
	private ITimeStamp timeStamp = null;
	private String uniqueID = null;
	private HashMap<String,Object> extraInfo = null;

	public HEvent() {}
	public HEvent(int eventNumber,String uniqueID,ITimeStamp timeStamp,HashMap<String,Object> extraInfo) {
		this.eventNumber = eventNumber;
		this.uniqueID = uniqueID;
		this.timeStamp = timeStamp;
		this.extraInfo = extraInfo;
	}

	/**
	 * Reads the event number as any Number, so Integer, Long or Double entries all work, truncated
	 * to int; a missing number throws NullPointerException.
	 */
	public HEvent(HashMap<String,Object> props) {
		this.eventNumber = ((Number)props.get(IHEvent.EVT_NUMBER)).intValue();
		this.uniqueID = (String)props.get(IHEvent.UNIQUE_ID);
		this.timeStamp = new TimeStamp((HashMap)props.get(IHEvent.TIME_STAMP));
		this.extraInfo = (HashMap)props.get(IHEvent.EXTRA_INFO);
	}

	public int getEventNumber() {
		return eventNumber;
	}

	public ITimeStamp getTimeStamp() {
		return timeStamp;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public HashMap<String,?> getExtraInfo() {
		return extraInfo;
	}

	public void setEventNumber(int eventNumber) {
		this.eventNumber = eventNumber;
	}
	public void setTimeStamp(ITimeStamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public void setExtraInfo(HashMap<String,Object> extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Creates the map on first use, so the null extra info left by the no-argument constructor is
	 * fine here.
	 */
	public void addExtraInfo(String key,Object value) {
		if(extraInfo == null) {
			extraInfo = new HashMap<String,Object>();
		}
		extraInfo.put(key,value);
	}

	/**
	 * Needs a time stamp: the no-argument constructor leaves it null, which makes this call throw
	 * NullPointerException.
	 */
	public HashMap<String,Object> getAsStruct() {
		HashMap<String,Object> ht = new HashMap<String,Object>();
		ht.put(IHEvent.UNIQUE_ID,getUniqueID());
		ht.put(IHEvent.EVT_NUMBER,getEventNumber());
		ht.put(IHEvent.TIME_STAMP,getTimeStamp().getAsStruct());
		if(extraInfo != null) {
			ht.put(IHEvent.EXTRA_INFO,extraInfo);
		}
		return ht;
	}

  public String toString() {
    String LS = System.getProperty("line.separator");
    String toRet = "Unique id = "+getUniqueID()+LS;
    toRet += "Event number = "+getEventNumber()+LS;
    toRet += "Time = "+getTimeStamp()+LS;
    if(extraInfo != null) {
      Set<String> keys = extraInfo.keySet();
      for(String key:keys) {
        // Entries are appended without a line separator between them.
        toRet += key+" <-> "+extraInfo.get(key);
      }
    }
    return toRet;
  }
}
