/*
 * Read access to a date's day, month and year, plus the map keys of its struct form.
 */
package org.ixvero.core.time;

import org.ixvero.core.common.IStruct;

public interface IDate extends IStruct {
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    
    public byte getDay();
    public byte getMonth();
    public short getYear();
}
