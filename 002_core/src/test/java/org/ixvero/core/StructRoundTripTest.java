/*
 * Each test builds a core object, turns it into its struct map, passes the map through wire() so
 * it takes the shapes the XML-RPC wire yields, then rebuilds the object from that map and
 * compares. Data (with a nested event and error), Parameter, DescriptorUID and ErrorInfo are
 * checked this way, mostly by matching toString output plus a few direct field reads.
 * PluginContainer is checked on its struct alone, and a Data with null extra info and no events
 * shows what is left out of the map.
 */
package org.ixvero.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvero.core.common.Data;
import org.ixvero.core.common.ErrorInfo;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.common.Parameter;
import org.ixvero.core.common.PluginContainer;
import org.ixvero.core.time.Date;
import org.ixvero.core.time.Time;
import org.ixvero.core.time.TimeStamp;
import org.ixvero.core.utils.DescriptorUID;
import org.junit.Test;

/**
 * The map forms as the XML-RPC wire returns them: structs as HashMap, arrays as Object[].
 */
public class StructRoundTripTest {

	/** What the wire makes of a struct: lists become Object[], maps become HashMap. */
	private static Object wire(Object o) {
		// Recursion converts nested lists and maps at every depth, so a list of event structs
		// becomes an Object[] of HashMaps.
		if (o instanceof List) {
			Object[] a = ((List<?>) o).toArray();
			// The array is a fresh copy from toArray, so converting its elements in place leaves
			// the source list untouched.
			for (int i = 0; i < a.length; i++) a[i] = wire(a[i]);
			return a;
		}
		if (o instanceof Map) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			// Keys are cast to String, so a map with any other key type throws ClassCastException
			// here.
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put((String) e.getKey(), wire(e.getValue()));
			return m;
		}
		// Scalars and byte[] pass through as they are, since neither is a List nor a Map.
		return o;
	}

	@Test
	public void dataAndItsEventsCrossTheWire() {
		TimeStamp t = new TimeStamp(new Date(2026, 5, 1), new Time(1, 2, 3, 4, 5, 6, 7));
		HEvent evt = new HEvent(42, "0x0000", t, null);
		evt.addExtraInfo("shot", "yes");
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("gain", "10");
		Data d = new Data("A.B.C", t, t, new IHEvent[] { evt }, "data/float_array", "float", "V", "2*x",
				new byte[] { 1, 2, 3 }, extra, new ErrorInfo(3, "late"));

		Data back = new Data((HashMap) wire(d.getAsStruct()));
		assertEquals(d.toString(), back.toString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getRawData());
		assertEquals("float", back.getDataType());
		assertEquals(3, back.getErrorInfo().getCode());
		// The event comes back as an HEvent whose extra info still holds "shot", so nested event
		// structs survive the wire form.
		assertEquals("yes", ((HEvent) back.getEvents()[0]).getExtraInfo().get("shot"));
	}

	@Test
	public void parameterDescriptorAndErrorCrossTheWire() {
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("k", "v");
		Parameter p = new Parameter(new DescriptorUID("n", "d", "en", "A.B.C"), "short", extra);
		Parameter back = new Parameter((HashMap) wire(p.getAsStruct()));
		assertEquals(p.toString(), back.toString());
		assertEquals("A.B.C", back.getInfo().getUniqueID());

		// Built with a null unique ID and no locale argument, the descriptor is expected to come
		// back with empty strings for both.
		DescriptorUID noId = new DescriptorUID((Map) wire(new DescriptorUID("n", "d", null).getAsStruct()));
		assertEquals("", noId.getUniqueID());
		assertEquals("", noId.getLocale());

		// A null error text is expected to return as an empty string rather than null.
		ErrorInfo e = new ErrorInfo((HashMap) wire(new ErrorInfo(7, null).getAsStruct()));
		assertEquals(7, e.getCode());
		assertEquals("", e.getText());
	}

	@Test
	public void pluginContainerKeepsNameAndBytes() {
		HashMap<String, Object> m = new PluginContainer("p.jar", new byte[] { 9 }).getAsStruct();
		assertEquals("p.jar", m.get(PluginContainer.FILE_NAME));
		assertArrayEquals(new byte[] { 9 }, (byte[]) m.get(PluginContainer.FILE_BYTES));
	}

	@Test
	public void dataWithoutExtraInfoLeavesItOut() {
		Data d = new Data("A", new TimeStamp(0L), new TimeStamp(0L), new IHEvent[0], "", "", "", "", new byte[0],
				null, null);
		HashMap<String, Object> m = d.getAsStruct();
		// A null extra-info map must leave the key out of the struct entirely.
		assertEquals(false, m.containsKey(IData.EXTRA_INFO));
		assertEquals(0, new Data((HashMap) wire(m)).getEvents().length);
	}
}
