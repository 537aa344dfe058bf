/*
 * Read access to a time of day split into hours, minutes and seconds plus separate millisecond,
 * microsecond, nanosecond and picosecond parts, together with the map keys its struct form uses.
 */
package org.ixvero.core.time;

import org.ixvero.core.common.IStruct;

public interface ITime extends IStruct {
    public static final String PICOS = "picos";
    public static final String NANOS = "nanos";
    public static final String MICROS = "micros";
    public static final String MILLIS = "millis";
    public static final String SECONDS = "seconds";
    public static final String MINUTES = "minutes";
    public static final String HOURS = "hours";
    
    public short getPicos();
    public short getNanos();
    public short getMicros();
    public short getMillis();
    public byte getSeconds();
    public byte getMinutes();
    public byte getHours();
}
