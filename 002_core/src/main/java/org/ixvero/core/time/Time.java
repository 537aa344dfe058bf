/*
 * Holds a time of day with hours, minutes and seconds as bytes and four sub-second parts as
 * shorts, each in its own field and zero by default. The constructor overloads form a chain: each
 * byte/short form calls the form with one field fewer, then sets its extra field through the
 * setter. Each int form casts its arguments and calls the matching byte/short form. getAsStruct
 * and the map constructor use the same ITime keys, so rebuilding from a struct gives back the same
 * values.
 */
package org.ixvero.core.time;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Time implements ITime {
    
    private byte hours = 0, minutes = 0, seconds = 0;
    private short millis = 0, micros = 0, nanos = 0, picos = 0;
    
    public Time() {}
    public Time(byte hours) {setHours(hours);}
    /**
     * Narrowing casts wrap input that is out of range, so 300 hours becomes 44; the same holds for
     * every int overload below.
     */
    public Time(int hours) {this((byte)hours);}
    public Time(byte hours, byte minutes) {
        this(hours);
        setMinutes(minutes);
    }
    public Time(int hours, int minutes) {this((byte)hours, (byte)minutes);}
    public Time(byte hours, byte minutes, byte seconds) {
        this(hours, minutes);
        setSeconds(seconds);
    }
    public Time(int hours, int minutes, int seconds) {this((byte)hours, (byte)minutes, (byte)seconds);}
    public Time(byte hours, byte minutes, byte seconds, short millis) {
        this(hours, minutes, seconds);
        setMillis(millis);
    }
    public Time(int hours, int minutes, int seconds, int millis) {
        this((byte)hours, (byte)minutes, (byte)seconds, (short)millis);
    }
    public Time(byte hours, byte minutes, byte seconds, short millis, short micros) {
        this(hours, minutes, seconds, millis);
        setMicros(micros);
    }
    public Time(int hours, int minutes, int seconds, int millis, int micros) {
        this((byte)hours, (byte)minutes, (byte)seconds, (short)millis, (short)micros);
    }
    public Time(byte hours, byte minutes, byte seconds, short millis, short micros, short nanos) {
        this(hours, minutes, seconds, millis, micros);
        setNanos(nanos);
    }
    public Time(int hours, int minutes, int seconds, int millis, int micros, int nanos) {
        this((byte)hours, (byte)minutes, (byte)seconds, (short)millis, (short)micros, (short)nanos);
    }
    public Time(byte hours, byte minutes, byte seconds, short millis, short micros, 
                short nanos, short picos) {
        this(hours, minutes, seconds, millis, micros, nanos);
        setPicos(picos);
    }
    public Time(int hours, int minutes, int seconds, int millis, int micros, 
                int nanos, int picos) {
        this((byte)hours, (byte)minutes, (byte)seconds, (short)millis, (short)micros, 
             (short)nanos, (short)picos);
    }
    /**
     * All seven keys that getAsStruct writes must be present; for a missing key props.get returns
     * null, and the call on that null throws.
     */
    public Time(Map<String, Number> props) {
        this.picos = props.get(PICOS).shortValue();
        this.nanos = props.get(NANOS).shortValue();
        this.micros = props.get(MICROS).shortValue();
        this.millis = props.get(MILLIS).shortValue();
        this.seconds = props.get(SECONDS).byteValue();
        this.minutes = props.get(MINUTES).byteValue();
        this.hours = props.get(HOURS).byteValue();
    }
    
    public byte getHours() {return hours;}
    public short getMicros() {return micros;}    
    public short getMillis() {return millis;}
    public byte getMinutes() {return minutes;}
    public short getNanos() {return nanos;}
    public short getPicos() {return picos;}
    public byte getSeconds() {return seconds;}
    
    public void setHours(byte hours) {this.hours = hours;}
    public void setMicros(short micros) {this.micros = micros;}
    public void setMillis(short millis) {this.millis = millis;}
    public void setMinutes(byte minutes) {this.minutes = minutes;}
    public void setNanos(short nanos) {this.nanos = nanos;}
    public void setPicos(short picos) {this.picos = picos;}
    public void setSeconds(byte seconds) {this.seconds = seconds;}
    /**
     * Copies only hour of day, minute, second and millisecond from the Calendar and leaves micros,
     * nanos and picos untouched. This is how sub-millisecond parts survive TimeUtils.add's round
     * trip through a Calendar.
     */
    public void setTime(Calendar cal) {
        setHours((byte)cal.get(Calendar.HOUR_OF_DAY));
        setMinutes((byte)cal.get(Calendar.MINUTE));
        setSeconds((byte)cal.get(Calendar.SECOND));
        setMillis((short)cal.get(Calendar.MILLISECOND));
    }
    
    /**
     * Makes an independent copy through the full seven-field constructor.
     */
    public Time clone() {
        return new Time(getHours(), getMinutes(), getSeconds(), getMillis(), getMicros(), 
                        getNanos(), getPicos());
    }
    
    /**
     * Fields print without padding, so 9 hours, 5 minutes, 3 seconds and 7 milliseconds with no
     * finer parts gives "9:5:3.7.0.0.0".
     */
    public String toString() {
        return getHours()+":" + getMinutes()+":" + getSeconds()+"." + 
               getMillis()+"."+ getMicros()+"."  + getNanos()+"."+ getPicos(); 
    }

    /**
     * Boxes each field as an Integer; the map constructor narrows them back with shortValue or
     * byteValue.
     */
    public HashMap<String, Number> getAsStruct() {
        HashMap<String,Number> ht = new HashMap<String, Number>();
        ht.put(PICOS, (int)getPicos());
        ht.put(NANOS, (int)getNanos());
        ht.put(MICROS, (int)getMicros());
        ht.put(MILLIS, (int)getMillis());
        ht.put(SECONDS, (int)getSeconds());
        ht.put(MINUTES, (int)getMinutes());
        ht.put(HOURS, (int)getHours());
        return ht;
    }
}
