/*
 * Pairs a date with a time, stored under DATE and TIME in struct form, and totals them as counts
 * of milli-, micro-, nano- or picoseconds.
 */
package org.ixvero.core.time;

import org.ixvero.core.common.IStructComparable;

public interface ITimeStamp extends IStructComparable {    
    public static final String DATE = "date";
    public static final String TIME = "time";
    
    public ITime getTime();
    public IDate getDate();
    
    public long getTimeInMillis();
    public long getTimeInMicros();
    public long getTimeInNanos();
    public double getTimeInPicos();
}
