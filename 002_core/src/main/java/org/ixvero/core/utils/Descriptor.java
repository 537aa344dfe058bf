/*
 * Holds a name, description and locale. A field can be null inside the object, but its getter
 * reports it as an empty string. Constructors chain so that each one sets one more field, and the
 * Map constructor reads the keys "name", "description" and "locale". getAsStruct and toString
 * build their output through the getters, so unset values appear as "".
 */
package org.ixvero.core.utils;

import java.util.Hashtable;
import java.util.Map;

public class Descriptor implements IDescriptor {
	
	private String name = null;
	private String description = null;
	private String locale = null;
	
	public Descriptor() {
	}
	
	public Descriptor(String name) {
		this.name = name;
	}
	
	public Descriptor(String name, String description) {
		this(name);
		this.description = description;
	}
	
	public Descriptor(String name, String description, String locale) {
		this(name, description);
		this.locale = locale;
	}

	/**
	 * A missing key leaves its field null, which the getters turn into "".
	 */
	public Descriptor(Map<String,String> props) {
		this(props.get("name"), props.get("description"), props.get("locale"));
	}
	
	@Override
	public String getDescription() {
		return this.description == null ? "" : this.description;
	}

	@Override
	public String getLocale() {
		return this.locale == null ? "" : this.locale;
	}

	@Override
	public String getName() {
		return this.name == null ? "" : this.name;
	}

	@Override
	public Hashtable<String, String> getAsStruct() {
		Hashtable<String, String> ret = new Hashtable<String, String>();
		ret.put("name", this.getName());
		ret.put("description", this.getDescription());
		// getLocale never returns null, so "locale" is always put; Hashtable rejects null values,
		// and the "" defaults keep every put here from failing.
		if (this.getLocale() != null)
			ret.put("locale",this.getLocale());
		return ret;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocale(String locale) {
		this.locale= locale;
	}
	
	@Override
	public String toString() {
		String LS = System.getProperty("line.separator");
		String toRet = "Name = " + this.getName() + LS;
		toRet += "Description = " + this.getDescription() + LS;
		// The locale is shown under the label "Language".
		toRet += "Language = " + this.getLocale();
		return toRet;
	}
}
