/*
 * Does arithmetic on a TimeStamp in place, at units from years down to picoseconds. Coarse units
 * go through a GregorianCalendar built by getGregorianCalendar, and the result is written back
 * into the stamp's Date and Time. Microsecond, nanosecond and picosecond parts are changed in
 * their own fields, carrying or borrowing one unit into the next coarser field. The addX and subX
 * helpers split a long amount into whole coarser units plus a remainder and apply the coarsest
 * part first.
 */
package org.ixvero.core.time;

import java.util.GregorianCalendar;

public abstract class TimeUtils {

    /**
     * The constants from YEAR to MILLISECOND have the same numbers as the matching
     * java.util.Calendar fields, because add passes them straight to Calendar.add; 15 to 17 are
     * handled by add itself.
     */
    public static final int YEAR = 1;
    public static final int MONTH = 2;
    public static final int WEEK_OF_YEAR = 3;
    public static final int WEEK_OF_MONTH = 4;
    public static final int DAY_OF_MONTH = 5;
    public static final int DAY_OF_YEAR = 6;
    public static final int HOUR = 10;
    public static final int HOUR_OF_DAY = 11;
    public static final int MINUTE = 12;
    public static final int SECOND = 13;
    public static final int MILLISECOND = 14;
    public static final int MICROSECOND = 15;
    public static final int NANOSECOND = 16;
    public static final int PICOSECOND = 17;

    /**
     * Built in the JVM default zone from fields down to milliseconds; finer parts are left out.
     */
    public static GregorianCalendar getGregorianCalendar(ITimeStamp ts) {
        IDate date = ts.getDate();
        ITime time = ts.getTime();
        GregorianCalendar gc =
            new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay(),
                                  time.getHours(), time.getMinutes(),
                                  time.getSeconds());
        gc.set(GregorianCalendar.MILLISECOND, time.getMillis());
        return gc;
    }

    /**
     * The stamp must hold Date and Time objects, because they are cast and changed in place.
     */
    public static void add(TimeStamp ts, int field, int amount) {
        Date date = (Date)ts.getDate();
        Time time = (Time)ts.getTime();
        GregorianCalendar gc = getGregorianCalendar(ts);
        if(field < MICROSECOND) {
            gc.add(field, amount);
            date.setDate(gc);
            time.setTime(gc);
        } else if(field == MICROSECOND) {
            // Only one carry or borrow is made, so total must lie between -1000 and 1999. For
            // example, 900 micros plus 250 gives 150 and carries one millisecond; 100 plus -250
            // gives 850 and borrows one.
            int total = time.getMicros() + amount;
            if(total > 999) {
                time.setMicros((short)(total - 1000));
                add(ts, MILLISECOND, 1);
            } else if(total < 0) {
                time.setMicros((short)(1000 + total));
                add(ts, MILLISECOND, -1);
            } else
                time.setMicros((short)total);
        } else if(field == NANOSECOND) {
            int total = time.getNanos() + amount;
            if(total > 999) {
                time.setNanos((short)(total - 1000));
                add(ts, MICROSECOND, 1);
            } else if(total < 0) {
                time.setNanos((short)(1000 + total));
                add(ts, MICROSECOND, -1);
            } else
                time.setNanos((short)total);
        } else if(field == PICOSECOND) {
            int total = time.getPicos() + amount;
            if(total > 999) {
                time.setPicos((short)(total - 1000));
                add(ts, NANOSECOND, 1);
            } else if(total < 0) {
                time.setPicos((short)(1000 + total));
                add(ts, NANOSECOND, -1);
            } else
                time.setPicos((short)total);
        }
    }

    public static void addMilliseconds(TimeStamp ts, long millis) {
        // Calendar.add takes an int, so larger amounts either way are applied in steps of
        // Integer.MAX_VALUE.
        while(millis > Integer.MAX_VALUE) {
            add(ts, MILLISECOND, Integer.MAX_VALUE);
            millis -= Integer.MAX_VALUE;
        }
        while(millis < -Integer.MAX_VALUE) {
            add(ts, MILLISECOND, -Integer.MAX_VALUE);
            millis += Integer.MAX_VALUE;
        }
        add(ts, MILLISECOND, (int)millis);
    }

    public static void addMicroseconds(TimeStamp ts, long micros) {
        // Java division and remainder truncate toward zero, so the remainder keeps the sign: 2500
        // gives 2 milliseconds then 500 micros, and -2500 gives -2 then -500.
        addMilliseconds(ts, micros / 1000);
        add(ts, MICROSECOND, (int)(micros % 1000));
    }

    public static void addNanoseconds(TimeStamp ts, long nanos) {
        addMicroseconds(ts, nanos / 1000);
        add(ts, NANOSECOND, (int)(nanos % 1000));
    }

    public static void addPicoseconds(TimeStamp ts, long picos) {
        addNanoseconds(ts, picos / 1000);
        add(ts, PICOSECOND, (int)(picos % 1000));
    }

    /**
     * Same steps as addMilliseconds with the sign flipped; after the loops millis lies within plus
     * or minus Integer.MAX_VALUE, so negating it fits in an int.
     */
    public static void subMilliseconds(TimeStamp ts, long millis) {
        while(millis > Integer.MAX_VALUE) {
            add(ts, MILLISECOND, -Integer.MAX_VALUE);
            millis -= Integer.MAX_VALUE;
        }
        while(millis < -Integer.MAX_VALUE) {
            add(ts, MILLISECOND, Integer.MAX_VALUE);
            millis += Integer.MAX_VALUE;
        }
        add(ts, MILLISECOND, (int)-millis);
    }

    public static void subMicroseconds(TimeStamp ts, long micros) {
        subMilliseconds(ts, micros / 1000);
        // The negated remainder is below 1000 in size, within the single carry that add handles.
        add(ts, MICROSECOND, (int)-(micros % 1000));
    }

    public static void subNanoseconds(TimeStamp ts, long nanos) {
        subMicroseconds(ts, nanos / 1000);
        add(ts, NANOSECOND, (int)-(nanos % 1000));
    }

    public static void subPicoseconds(TimeStamp ts, long picos) {
        subNanoseconds(ts, picos / 1000);
        add(ts, PICOSECOND, (int)-(picos % 1000));
    }

}
