/*
 * Declares conversion of an object into a string-keyed map.
 */
package org.ixvero.core.common;

import java.util.HashMap;

public interface IStruct {
	public HashMap<String,? extends Object> getAsStruct();
}
