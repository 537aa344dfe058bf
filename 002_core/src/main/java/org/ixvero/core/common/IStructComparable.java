/*
 * Declares map conversion for types that are also Comparable.
 */
package org.ixvero.core.common;

import java.util.HashMap;

public interface IStructComparable extends Comparable {
	public HashMap<String,? extends Object> getAsStruct();
}
