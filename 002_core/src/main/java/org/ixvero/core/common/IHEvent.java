/*
 * Declares an event's unique id, number and time stamp, with the keys for its map form.
 */
package org.ixvero.core.common;

import org.ixvero.core.time.ITimeStamp;

public interface IHEvent extends IStruct {
	public static String UNIQUE_ID="uniqueID";
	public static String EVT_NUMBER="evtNumber";
	public static String TIME_STAMP="tstamp";
	public static String EXTRA_INFO="extra_info";

  public String getUniqueID();

	public int getEventNumber();

	public ITimeStamp getTimeStamp();
}
