/*
 * Adds a unique ID to Descriptor, taken from the "uniqueID" key in the Map constructor and
 * reported as "" when unset. getAsStruct adds that key to the parent's table, and toString puts
 * the ID line before the parent's lines.
 */
package org.ixvero.core.utils;

import java.util.Hashtable;
import java.util.Map;

public class DescriptorUID extends Descriptor implements IDescriptorUID {
	
	private String uniqueID = null;
	
	public DescriptorUID() {
	}
	
	/**
	 * Name, description and locale stay null and read as "".
	 */
	public DescriptorUID(String uniqueID) {	
		this.uniqueID = uniqueID;
	}
	
	public DescriptorUID(String name, String uniqueID) {
		super(name);
		this.uniqueID = uniqueID;
	}
	
	/**
	 * Leaves uniqueID null, so getUniqueID returns "" until setUniqueID is called.
	 */
	public DescriptorUID(String name, String description, String locale) {
		super(name, description, locale);
	}
	
	public DescriptorUID(String name, String description, String locale, String uniqueID) {
		super(name, description, locale);
		this.uniqueID = uniqueID;
	}

	public DescriptorUID(Map<String,String> props) {
		super(props);
		this.uniqueID = props.get("uniqueID");
	}
	
	@Override
	public String getUniqueID() {
		return this.uniqueID == null ? "" : this.uniqueID;
	}

	@Override
	public Hashtable<String, String> getAsStruct() {
		Hashtable<String, String> ret = super.getAsStruct();
		ret.put("uniqueID", this.getUniqueID());
		return ret;
	}
	
	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}
	
	@Override
	public String toString() {
		String LS = System.getProperty("line.separator");
		String toRet = "Unique id = " + this.getUniqueID() + LS;
		toRet += super.toString();
		return toRet;
	}
	
}
