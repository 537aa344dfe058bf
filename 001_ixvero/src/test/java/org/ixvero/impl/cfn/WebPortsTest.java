/*
 * Exercises the streaming and browser HTTP ports of the fixture server. A shared session from
 * TestServer.reader fetches raw binary and configuration data through SDASClient. Plain GETs built
 * by get check the status codes the streaming port returns for missing, unknown and malformed
 * arguments. They also check the HTML page, the binary download and the configuration download
 * from the browser port.
 */
package org.ixvero.impl.cfn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import org.ixvero.core.client.SDASClient;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The streaming port (SDASWebHandler) and the browser port (SDASBrowser).
 */
public class WebPortsTest {
	private static SDASClient client;

	@BeforeClass
	public static void connect() throws Exception {
		client = TestServer.reader();
	}

	private static HttpURLConnection get(int port, String query) throws Exception {
		// The query is appended as given, so callers must encode any values that need it.
		return (HttpURLConnection) new URL("http://" + TestServer.HOST + ":" + port + "/?" + query).openConnection();
	}

	@Test
	public void streamsRawBinaryAndConfigurationData() {
		ByteArrayOutputStream bin = new ByteArrayOutputStream();
		// Event 1, starting at cluster 1 for two clusters: clusters 1 and 2 hold 4 to 6 and 7 to
		// 9, which is 12 bytes.
		assertTrue(client.getRawData(bin, "TEST.HW1.CH1", "0x0000", 1, 1, 2));
		assertArrayEquals(ByteBuffer.allocate(12).putShort((short) 4).putShort((short) 5).putShort((short) 6)
				.putShort((short) 7).putShort((short) 8).putShort((short) 9).array(), bin.toByteArray());
		ByteArrayOutputStream conf = new ByteArrayOutputStream();
		// Both cluster arguments are -1; the reply is expected to be XML carrying CH2's unit A.
		assertTrue(client.getRawConfigurationData(conf, "TEST.HW1.CH2", "0x0000", 1, -1, -1));
		assertTrue(conf.toString().startsWith("<?xml") && conf.toString().contains("units=\"A\""));
	}

	@Test
	public void refusesWithoutSessionAndWithMalformedArguments() throws Exception {
		String args = "function=getRawBinaryData&parameterUniqueID=TEST.HW1.CH1&eventUniqueID=0x0000&clusterIni=0&nClusters=1";
		// A request with no session, or with an unknown session, is expected to get 403.
		assertEquals(403, get(TestServer.STREAM_PORT, args + "&eventNumber=1").getResponseCode());
		assertEquals(403, get(TestServer.STREAM_PORT, args + "&eventNumber=1&sessionUID=nobody").getResponseCode());
		// The client keeps its session id in a private field, read by reflection so the request
		// can carry a valid session.
		java.lang.reflect.Field f = SDASClient.class.getDeclaredField("sessionUID");
		f.setAccessible(true);
		String session = "&sessionUID=" + java.net.URLEncoder.encode((String) f.get(client), "UTF-8");
		// With a valid session, an eventNumber that is not a number, or none at all, gives 412;
		// the complete request gives 200.
		assertEquals(412, get(TestServer.STREAM_PORT, args + "&eventNumber=one" + session).getResponseCode());
		assertEquals(412, get(TestServer.STREAM_PORT, args + session).getResponseCode());
		assertEquals(200, get(TestServer.STREAM_PORT, args + "&eventNumber=1" + session).getResponseCode());
	}

	@Test
	public void browserListsParametersAndDownloads() throws Exception {
		String page = new String(get(TestServer.BROWSER_PORT, "eventNameID=0x0000&eventNumberID=1").getInputStream().readAllBytes());
		assertTrue(page, page.contains("<td>Channel 2</td>"));
		// The link's ampersands appear as &amp; because they sit inside HTML.
		assertTrue(page, page.contains("<a href=\"?parUID=TEST.HW1.CH1&amp;eventNameID=0x0000&amp;eventNumberID=1\">B</a>"));
		byte[] b = get(TestServer.BROWSER_PORT, "parUID=TEST.HW1.CH2&eventNameID=0x0000&eventNumberID=1").getInputStream().readAllBytes();
		// CH2 was stored as the doubles 0.5 and 1.5, but the download holds them as two big-endian
		// floats, 8 bytes in all.
		assertArrayEquals(ByteBuffer.allocate(8).putFloat(0.5f).putFloat(1.5f).array(), b);
		String c = new String(get(TestServer.BROWSER_PORT, "parUID=TEST.HW1.CH1&eventNameID=0x0000&eventNumberID=1&config=true")
				.getInputStream().readAllBytes());
		// Splitting gives one piece more than there are matches, so 3 means one entry for each of
		// CH1's three clusters.
		assertEquals(3, c.split("<parameterconfig").length - 1);
		String unknown = new String(get(TestServer.BROWSER_PORT, "eventNumberID=9").getInputStream().readAllBytes());
		// No event numbered 9 was inserted.
		assertTrue(unknown.contains("Event not found!"));
	}
}
