/*
 * Holds a calendar date as a byte day, a zero-based byte month and a short year, which default to
 * 1, 0 and 1. The map constructor reads the keys that getAsStruct writes, so a date survives a
 * round trip through its struct. setDate copies the fields from a Calendar, whose months are
 * zero-based too.
 */
package org.ixvero.core.time;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Date implements IDate {
    private byte day = 1;
    private byte month = 0;
    private short year = 1;    
    
    public Date() {}
    public Date(short year) {this.year = year;}
    public Date(short year, byte month) {this(year); this.month = month;}
    public Date(short year, byte month, byte day) {
        this(year, month);
        this.day = day;
    }
    /**
     * Casting wraps values that are out of range, so a day of 300 becomes 44.
     */
    public Date(int year, int month, int day) {this((short)year, (byte)month, (byte)day);}
    /**
     * All three keys must be present; for a missing key props.get returns null, and the call on
     * that null throws.
     */
    public Date(Map<String, Number> props) {
        this.day = props.get(DAY).byteValue();
        this.month = props.get(MONTH).byteValue();
        this.year = props.get(YEAR).shortValue();
    }
    
    public byte getDay() {return day;}
    public byte getMonth() {return month;}
    public short getYear() {return year;}
    
    public void setDay(byte day) {this.day = day;}
    public void setMonth(byte month) {this.month = month;}
    public void setYear(short year) {this.year = year;}    
    public void setDate(Calendar cal) {
        setYear((short)cal.get(Calendar.YEAR));
        setMonth((byte)cal.get(Calendar.MONTH));
        setDay((byte)cal.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * Day and one-based month are padded to two digits and the year is not, so day 5 with month 0
     * gives "05-01-" followed by the year.
     */
    public String toString() {
        return (getDay() < 10 ? "0" + getDay() : getDay()) + "-" + 
              (getMonth() + 1 < 10 ? "0" + (getMonth() + 1) : 
                  getMonth() + 1) + "-" + getYear();
    }
    
    public Date clone() {
        return new Date(getYear(), getMonth(), getDay());
    }
    
    public HashMap<String, Number> getAsStruct() {
        HashMap<String, Number> ht = new HashMap<String, Number>();
        ht.put(YEAR, (int)getYear());
        ht.put(MONTH, (int)getMonth());
        ht.put(DAY, (int)getDay());
        return ht;
    }
}
