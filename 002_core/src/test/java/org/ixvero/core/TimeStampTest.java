/*
 * These tests check TimeStamp's unit conversions, its toString format, its struct round trip and
 * its picosecond ordering, plus the carry and borrow of TimeUtils add and subtract. The expected
 * strings show the format day-month-year with a one-based month (Date month 0 prints as 01) and
 * unpadded time fields down to picoseconds.
 */
package org.ixvero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.ixvero.core.time.Date;
import org.ixvero.core.time.Time;
import org.ixvero.core.time.TimeStamp;
import org.ixvero.core.time.TimeUtils;
import org.junit.Test;

public class TimeStampTest {

	private static TimeStamp ts(int h, int m, int s, int ms, int us, int ns, int ps) {
		return new TimeStamp(new Date(2026, 0, 31), new Time(h, m, s, ms, us, ns, ps));
	}

	@Test
	public void convertsAndRoundTripsItsStruct() {
		TimeStamp t = ts(23, 59, 59, 999, 250, 125, 7);
		long millis = t.getTimeInMillis();
		// Micros extend millis by the microsecond field: millis*1000 + 250, then nanos add 125 and
		// picos add 7 in the same way.
		assertEquals(millis * 1000 + 250, t.getTimeInMicros());
		assertEquals((millis * 1000 + 250) * 1000 + 125, t.getTimeInNanos());
		assertEquals(((millis * 1000 + 250) * 1000 + 125) * 1000.0 + 7, t.getTimeInPicos(), 0.0);
		assertEquals("31-01-2026 23:59:59.999.250.125.7", t.toString());

		TimeStamp back = new TimeStamp((Map) t.getAsStruct());
		assertEquals(t.toString(), back.toString());
		assertEquals(0, t.compareTo(back));

		TimeStamp fromMillis = new TimeStamp(0L, true);
		assertEquals("01-01-1970 0:0:0.0.0.0.0", fromMillis.toString());
	}

	@Test
	public void millisRoundTripInANonUtcDefaultZone() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is switched so millis are read against a non-UTC offset, and restored
		// in finally so other tests keep the original zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			long millis = 1767225600123L;
			assertEquals(millis, new TimeStamp(millis).getTimeInMillis());
			TimeStamp tokyo = new TimeStamp(new Date(2026, 0, 1), new Time(9, 0, 0, 123));
			// The test expects the millis value to equal 9:00:00.123 on 1 Jan 2026 built from
			// fields in that zone.
			assertEquals(0, new TimeStamp(millis).compareTo(tokyo));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void addCarriesUpToTheDay() {
		TimeStamp t = ts(23, 59, 59, 999, 999, 999, 999);
		// One picosecond on 999 in every sub-second field carries through seconds, minutes and
		// hours, turning 31 Jan into 1 Feb.
		TimeUtils.addPicoseconds(t, 1);
		assertEquals("01-02-2026 0:0:0.0.0.0.0", t.toString());
		// 2500 microseconds split into 2 ms and 500 us.
		TimeUtils.addMicroseconds(t, 2500);
		assertEquals("01-02-2026 0:0:0.2.500.0.0", t.toString());
		TimeUtils.add(t, TimeUtils.MONTH, 1);
		assertEquals("01-03-2026 0:0:0.2.500.0.0", t.toString());
	}

	@Test
	public void subtractBorrowsFromTheLargerUnits() {
		TimeStamp t = ts(0, 0, 0, 0, 0, 0, 0);
		TimeUtils.subPicoseconds(t, 1);
		assertEquals("30-01-2026 23:59:59.999.999.999.999", t.toString());
		// 1999 ns is 1 us 999 ns: us 999 becomes 998 and ns 999 becomes 0.
		TimeUtils.subNanoseconds(t, 1999);
		assertEquals("30-01-2026 23:59:59.999.998.0.999", t.toString());
		// A negative add borrows like a subtract: ns 0 becomes 999 and us drops to 997.
		TimeUtils.addNanoseconds(t, -1);
		assertEquals("30-01-2026 23:59:59.999.997.999.999", t.toString());
		TimeUtils.subMilliseconds(t, 1000);
		assertEquals("30-01-2026 23:59:58.999.997.999.999", t.toString());
	}

	@Test
	public void comparesDownToThePicosecond() {
		TimeStamp a = ts(10, 0, 0, 0, 0, 0, 1);
		TimeStamp b = ts(10, 0, 0, 0, 0, 0, 2);
		assertTrue(a.compareTo(b) < 0);
		assertTrue(b.compareTo(a) > 0);
		// The test expects 0 when the argument is a map rather than a TimeStamp.
		assertEquals(0, a.compareTo(new HashMap<String, Object>()));
	}
}
