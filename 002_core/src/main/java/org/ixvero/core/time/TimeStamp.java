/*
 * Combines an IDate and an ITime into one instant and converts it to total counts of milli-,
 * micro-, nano- or picoseconds. Both fields may be null after the no-argument constructor.
 * getDate, getTime and getTimeInMillis then fill them with default Date and Time objects on first
 * use. The micro, nano and pico totals each start from getTimeInMillis, so this.time has been
 * filled before they read it. Struct maps nest the Date and Time maps under DATE and TIME.
 */
package org.ixvero.core.time;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TimeStamp implements ITimeStamp {
    
    private IDate date = null;
    private ITime time = null;
    
    public TimeStamp() {}
    public TimeStamp(IDate date) {this.date = date; this.time = new Time();}
    public TimeStamp(IDate date, ITime time) {
        this(date);
        this.time = time;
    }
    /**
     * Each inner map must carry every key that its Date or Time constructor reads.
     */
    public TimeStamp(Map<String, Map<String, Number>> props) {
        this(new Date(props.get(DATE)), new Time(props.get(TIME)));
    }
    /**
     * The instant is read in the JVM default time zone, the one getTimeInMillis uses, unless told
     * to read it in UTC.
     */
    public TimeStamp(long timeInMillis) {this(timeInMillis, false);}
    /**
     * Sets the zone before the instant, then reads the fields from the calendar; the
     * sub-millisecond parts start at zero.
     */
    public TimeStamp(long timeInMillis, boolean utc) {
        GregorianCalendar gc = new GregorianCalendar();
        if(utc)
            gc.setTimeZone(TimeZone.getTimeZone("UTC"));
        gc.setTimeInMillis(timeInMillis);
        this.date = new Date((short)gc.get(Calendar.YEAR), (byte)gc.get(Calendar.MONTH),
                                     (byte)gc.get(Calendar.DAY_OF_MONTH));
        this.time = new Time((byte)gc.get(Calendar.HOUR_OF_DAY), (byte)gc.get(Calendar.MINUTE), 
                              (byte)gc.get(Calendar.SECOND), (short)gc.get(Calendar.MILLISECOND),
                              (short)0, (short)0, (short)0);
    } 
    
    public IDate getDate() {
        if(date == null)
            date = new Date();
        return date;
    }
    public ITime getTime() {
        if(time == null)
           time = new Time();
        return time;
    }
    
    public long getTimeInMillis() {
        if(this.time == null)
            this.time = new Time();
        if(this.date == null)
            this.date = new Date();
        // Fields are read in the JVM default zone with a zero-based month; micros, nanos and picos
        // do not enter this count.
        GregorianCalendar gc = new GregorianCalendar(this.date.getYear(),
                                                     this.date.getMonth(),
                                                     this.date.getDay(),
                                                     this.time.getHours(),
                                                     this.time.getMinutes(),
                                                     this.time.getSeconds());
        gc.set(GregorianCalendar.MILLISECOND, this.time.getMillis());
        return gc.getTimeInMillis();
    }
    
    public long getTimeInMicros() {
        // For example, 1000 milliseconds with 250 micros gives 1000250.
        return getTimeInMillis() * 1000 + this.time.getMicros();
    }
    
    public long getTimeInNanos() {
        return getTimeInMicros() * 1000 + this.time.getNanos();
    }
    
    public double getTimeInPicos() {
        // Multiplying by 1000.0 makes the total a double rather than a long.
        return getTimeInNanos() * 1000.0 + this.time.getPicos();
    }
    
    public void setDate(IDate date) {this.date = date;}
    public void setTime(ITime time) {this.time = time;}

    public HashMap<String, HashMap> getAsStruct() {
        HashMap<String,HashMap> ht = new HashMap<String, HashMap>();
        ht.put(DATE, getDate().getAsStruct());
        ht.put(TIME, getTime().getAsStruct());
        return ht;
    }
    
    public TimeStamp clone() {
        // Both fields must be set and must be the concrete Date and Time classes, since they are
        // cast to reach their clone methods.
        return new TimeStamp(((Date)this.date).clone(), ((Time)this.time).clone());
    }
    
    public String toString() {
        // Prints the date, a space, then the time, creating defaults for null fields.
        return getDate().toString() + " " + getTime().toString();
    }
    
    /**
     * An argument that is not a TimeStamp compares as equal. Otherwise the order follows total
     * nanoseconds, then picoseconds: the double of getTimeInPicos is too coarse to tell them apart.
     */
    public int compareTo(Object obj) {
        if(!(obj instanceof TimeStamp))
            return 0;
        TimeStamp other = (TimeStamp)obj;
        int byNanos = Long.compare(this.getTimeInNanos(), other.getTimeInNanos());
        return byNanos != 0 ? byNanos : Short.compare(this.getTime().getPicos(), other.getTime().getPicos());
    }
}
