/*
 * Checks the CFN server end to end through SDASClient: event, parameter and data searches, data
 * reads with transfer functions and paging, configuration and size queries, and plugin sync. A
 * single client, opened once in @BeforeClass, is shared by most tests. The assertions rely on
 * fixture data behind TestServer: events "0x0000" numbers 1 and 2, "0x0001", and parameters
 * TEST.HW1.CH1 to CH3. Some tests also write rows and files of their own, and a few start extra
 * servers on fixed ports 8888 and 8891 to 8894, which must be free.
 */
package org.ixvero.impl.cfn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.ixvero.core.client.SDASClient;
import org.ixvero.core.common.Data;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.time.Date;
import org.ixvero.core.time.Time;
import org.ixvero.core.time.TimeStamp;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CFN server through SDASClient, as users reach it.
 */
public class CFNServerTest {
	private static SDASClient client;

	@BeforeClass
	public static void connect() throws Exception {
		// Built before any test runs, so every test that uses client shares this one connection.
		client = TestServer.reader();
	}

	/**
	 * Valid only when the mime type makes getData return a float array; otherwise the cast throws
	 * ClassCastException.
	 */
	private static float[] floats(IData d) {
		return (float[]) d.getData();
	}

	@Test
	public void startWithoutEnoughArgumentsPrintsTheUsageAndExits() throws Exception {
		// Runs the server's main in a fresh JVM with only a port argument, one argument where the
		// usage line lists seven.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), CFNSDASServer.class.getName(), "8888").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// waitFor blocks until the child JVM exits, so the output read above is complete.
		assertEquals(255, p.waitFor());
		assertTrue(out, out.contains("port db_server db_name db_user db_pass xmlEventsFileLocation pluginDirectory"));
	}

	@Test
	public void declaredEventsFromTheXmlFile() {
		assertEquals("Shot", client.searchDeclaredEventsByUniqueID("0x0000")[0].getName());
		assertEquals("0x0001", client.searchDeclaredEventsByName("Calib")[0].getUniqueID());
		// The language argument filters the results: "en" finds "Shot" and "de" finds nothing.
		assertEquals(1, client.searchDeclaredEventsByName("Shot", "en").length);
		assertEquals(0, client.searchDeclaredEventsByName("Shot", "de").length);
		// Asserts only the combined count of two, so it holds whichever of the two searches
		// returns which event.
		assertEquals(2, client.searchDeclaredEventsByDescription("run").length + client.searchDeclaredEventsByDescription("shot").length);
		assertEquals("0x0000", client.searchDeclaredEventsByDescription("Plasma", "en")[0].getUniqueID());
	}

	@Test
	public void eventsFromTheEventsTable() {
		IHEvent[] byNumber = client.searchEventsByEventNumber(2);
		assertEquals(1, byNumber.length);
		// Pins the exact string form of the stored timestamp of event number 2.
		assertEquals("01-01-2026 11:0:0.0.0.0.0", byNumber[0].getTimeStamp().toString());
		// The window runs from 09:00 to 10:30 on the same day and contains exactly one event,
		// number 1.
		IHEvent[] window = client.searchEventsByEventTimeWindow(
				new TimeStamp(new Date(2026, 0, 1), new Time(9, 0, 0)), new TimeStamp(new Date(2026, 0, 1), new Time(10, 30, 0)));
		assertEquals(1, window.length);
		assertEquals(1, window[0].getEventNumber());
		// For "0x0000" the event numbers run from 1 to 2.
		assertEquals(2, client.searchMaxEventNumber("0x0000"));
		assertEquals(1, client.searchMinEventNumber("0x0000"));
	}

	@Test
	public void parametersFromTheParametersTable() {
		assertEquals("Channel 2", client.searchParametersByUniqueID("TEST.HW1.CH2")[0].getInfo().getName());
		assertEquals(2, client.searchParametersByName("Channel").length);
		assertEquals(0, client.searchParametersByName("Channel", "fr").length);
		assertEquals("TEST.HW1.CH1", client.searchParametersByDescription("First")[0].getInfo().getUniqueID());
		assertEquals("TEST.HW1.CH3", client.searchParametersByDescription("clusters", "fr")[0].getInfo().getUniqueID());
		// Searching by the partial id "CH1" still finds a parameter, and the first match has data
		// type "short".
		assertEquals("short", client.searchParametersByUniqueID("CH1")[0].getDataType());
	}

	@Test
	public void searchDataByEventNamesTheParametersWithData() {
		// The names come back in this exact order for event 1, CH1 before CH2.
		assertArrayEquals(new String[] { "TEST.HW1.CH1", "TEST.HW1.CH2" }, client.searchDataByEvent("0x0000", 1));
		// Passing the event object for number 2 works like passing its id and number and finds
		// only CH3.
		assertArrayEquals(new String[] { "TEST.HW1.CH3" }, client.searchDataByEvent(client.searchEventsByEventNumber(2)[0]));
		assertEquals(0, client.searchDataByEvent("0x0001", 1).length);
	}

	@Test
	public void putDataWritesTheRowAndTheFiles() throws Exception {
		try (Connection c = CFNDBConnection.getConnection();
				ResultSet rs = c.createStatement().executeQuery("SELECT event_id, event_name, tstart_np FROM test_hw1 WHERE parameter_id='CH2'")) {
			assertTrue(rs.next());
			assertArrayEquals(new Long[] { 1L }, (Long[]) rs.getArray(1).getArray());
			assertArrayEquals(new String[] { "0x0000" }, (String[]) rs.getArray(2).getArray());
			assertEquals(789012, rs.getInt(3));
		}
		TimeStamp t = TestServer.clusterTime(0, 0);
		File dir = CFNSDASUtils.getHashDir("TEST", "HW1", "CH2", t);
		// The data file and its configuration sit side by side, named from the channel and the
		// cluster time.
		assertEquals(16, new File(dir, CFNSDASUtils.getFileName("CH2", t) + ".bin").length());
		assertTrue(new File(dir, CFNSDASUtils.getFileName("CH2", t) + ".xml").isFile());
	}

	@Test
	public void getDataAppliesTheTransferFunctionAndKeepsPicoseconds() {
		// Three clusters of CH1 for event 1; data[1] is the second.
		IData[] data = client.getData("TEST.HW1.CH1", "0x0000", 1);
		assertEquals(3, data.length);
		// With 2*x+1, the values 9, 11 and 13 correspond to stored samples 4, 5 and 6.
		assertArrayEquals(new float[] { 9, 11, 13 }, floats(data[1]), 0);
		assertEquals("data/float_array", data[1].getMimeType());
		assertEquals("V", data[1].getUnits());
		assertEquals("2*x+1", data[1].getTransferFunction());
		assertEquals("10", data[1].getExtraInfo().get("gain"));
		// A value containing &, <, > and quotes comes back exactly as written.
		assertEquals("<10 & >\"0\"", data[1].getExtraInfo().get("range"));
		assertEquals(TestServer.clusterTime(1, 0).toString(), data[1].getTStart().toString());
		// The end differs from the start only in clusterTime's second argument, 500, which must
		// survive the round trip.
		assertEquals(TestServer.clusterTime(1, 500).toString(), data[1].getTEnd().toString());
		assertEquals(1, data[1].getEvents()[0].getEventNumber());

		// An event with a fresh TimeStamp and a null last argument still finds CH2's data, so the
		// number and id are enough here.
		IData[] byEvent = client.getData("TEST.HW1.CH2", new HEvent(1, "0x0000", new TimeStamp(), null));
		assertArrayEquals(new float[] { 0.5f, 1.5f }, floats(byEvent[0]), 0);
		assertEquals(0, client.getData("TEST.HW1.CH1", "0x0000", 2).length);
		// "TEST.HW1" names no channel, so no data is returned.
		assertEquals(0, client.getData("TEST.HW1", "0x0000", 1).length);
	}

	@Test
	public void clustersStoredUnderTheDayMonthYearLayoutAreFound() throws Exception {
		TimeStamp t = TestServer.clusterTime(30, 0);
		// Puts CH4's files under the day-month-year folder and file names that the server also
		// searches.
		File dir = CFNSDASUtils.getWrongHashDir("TEST", "HW1", "CH4", t);
		dir.mkdirs();
		String name = CFNSDASUtils.getWrongFileName("CH4", t);
		Files.write(new File(dir, name + ".bin").toPath(), new byte[] { 1, 2 });
		Files.writeString(new File(dir, name + ".xml").toPath(), "<parameterconfig><transferFunction function=\"\" units=\"K\"/></parameterconfig>");
		try (Connection c = CFNDBConnection.getConnection();
				PreparedStatement ps = c.prepareStatement("INSERT INTO test_hw1 VALUES ('CH4', ?, 789012, ?, 0, '{2}', '{0x0000}')")) {
			ps.setTimestamp(1, Timestamp.valueOf("2026-01-01 10:00:30.123456"));
			ps.setTimestamp(2, Timestamp.valueOf("2026-01-01 10:00:31"));
			ps.executeUpdate();
		}
		// Finding this data proves the server reads the alternate layout: the units come from its
		// XML and the bytes from its .bin file.
		IData[] data = client.getData("TEST.HW1.CH4", "0x0000", 2);
		assertEquals("K", data[0].getUnits());
		assertArrayEquals(new byte[] { 1, 2 }, data[0].getRawData());
		assertEquals(t.toString(), data[0].getTStart().toString());
	}

	@Test
	public void getDataPagesByClusterAndStopsAtTheMaximum() {
		// Start 1 with a count of 1 returns only the second cluster, the same values as data[1] in
		// the full read.
		IData[] page = client.getData("TEST.HW1.CH1", "0x0000", 1, 1, 1);
		assertEquals(1, page.length);
		assertArrayEquals(new float[] { 9, 11, 13 }, floats(page[0]), 0);
		// A count of -1 returns the rest from the start onwards: two of CH1's three clusters.
		assertEquals(2, client.getData("TEST.HW1.CH1", "0x0000", 1, 1, -1).length);
		assertEquals(3, client.getData("TEST.HW1.CH3", "0x0000", 2, -1, -1).length);
		IData[] last = client.getData("TEST.HW1.CH3", "0x0000", 2, 3, -1);
		// Starting at 3 on CH3 returns the cluster whose single value is 3.
		assertArrayEquals(new float[] { 3 }, floats(last[0]), 0);
	}

	@Test
	public void getMultipleDataAnswersEachRequestInItsRow() {
		String[] both = { "TEST.HW1.CH1", "TEST.HW1.CH2" };
		HEvent one = new HEvent(1, "0x0000", new TimeStamp(), null);
		// Four overloads with different request shapes; all of them ask for CH1 and CH2 at event
		// 1.
		IData[][][] answers = {
			client.getMultipleData(both, new String[] { "0x0000", "0x0000" }, new int[] { 1, 1 }),
			client.getMultipleData(both, new IHEvent[] { one, one }),
			client.getMultipleData(both, one),
			client.getMultipleData(both, "0x0000", 1),
		};
		for (IData[][] rows : answers) {
			// One result row per parameter, in request order: row 0 holds CH1's three clusters and
			// row 1 holds CH2's.
			assertEquals(3, rows[0].length);
			assertArrayEquals(new float[] { 0.5f, 1.5f }, floats(rows[1][0]), 0);
		}
		IData[][] byEvents = client.getMultipleData("TEST.HW1.CH3", new String[] { "0x0000", "0x0000" }, new int[] { 1, 2 });
		// Rows follow the event list: CH3 has nothing for event 1 and three clusters for event 2.
		assertEquals(0, byEvents[0].length);
		assertEquals(3, byEvents[1].length);
		IData[][] byNumbers = client.getMultipleData("TEST.HW1.CH1", "0x0000", new int[] { 2, 1 });
		// Numbers {2, 1} give rows in that order, so the empty row comes first.
		assertEquals(0, byNumbers[0].length);
		assertEquals(3, byNumbers[1].length);
	}

	@Test
	public void configurationAndExistence() {
		String[] config = client.getConfiguration("TEST.HW1.CH1", "0x0000", 1, 2, 5);
		assertEquals(1, config.length);
		// The configuration string is the XML with the transfer function element written out.
		assertTrue(config[0], config[0].contains("<transferFunction function=\"2*x+1\" units=\"V\"/>"));
		assertTrue(client.parameterExists("TEST.HW1.CH1", "0x0000", 1));
		assertFalse(client.parameterExists("TEST.HW1.CH1", "0x0000", 2));
		// An unknown hardware part in the name gives false.
		assertFalse(client.parameterExists("TEST.NOHW.CH1", "0x0000", 1));
	}

	@Test
	public void sizeTimesAndConnection() {
		// Pins the total size reported for clusters 0 to 2 of CH1.
		assertEquals(24, client.getDataSize("TEST.HW1.CH1", "0x0000", 1, 0, 2));
		assertEquals(TestServer.clusterTime(2, 0).toString(), client.getDataTStart("TEST.HW1.CH1", "0x0000", 1, 2));
		assertEquals(TestServer.clusterTime(2, 500).toString(), client.getDataTEnd("TEST.HW1.CH1", "0x0000", 1, 2));
		// Index 3 is past CH1's three clusters, and the answer is an empty string rather than an
		// error.
		assertEquals("", client.getDataTEnd("TEST.HW1.CH1", "0x0000", 1, 3));
		assertTrue(client.isConnectionValid());
	}

	@Test
	public void pluginFilesAreSyncedSoDataTurnsIntoArrays() {
		File plugins = new File(System.getProperty("user.home"), ".sdas/plugins");
		// After connecting, the plugin folder in the user's home holds exactly this one file.
		assertArrayEquals(new String[] { "127.0.0.1_0.jar" }, plugins.list());
		// The plugin bytes served match the size of plugins/core.jar under the test root.
		assertEquals(new File(TestServer.ROOT, "plugins/core.jar").length(), client.getPluginFiles()[0].length);
		Data d = new Data();
		d.setMimeType("data/short_array");
		// ByteBuffer writes big-endian, and "data/short_array" decodes those two bytes back to 7.
		d.setRawData(ByteBuffer.allocate(2).putShort((short) 7).array());
		assertArrayEquals(new short[] { 7 }, (short[]) d.getData());
	}

	@Test
	public void theSecondImplementationServes() throws Exception {
		String xml = new String(CFNSDASServerImpl.class.getResourceAsStream("events.xml").readAllBytes());
		// Only the events XML is given; the remaining constructor arguments are null.
		CFNSDASServerImpl2 impl = new CFNSDASServerImpl2(null, null, null, null, xml, null);
		new CFNSDASServer(8891, impl, new CFNSecurity(), 0, null, -1) {
			{
				// The instance initializer calls connect(), so the server is listening on 8891
				// before the client below is built.
				connect();
			}
		};
		SDASClient other = new SDASClient(TestServer.HOST, 8891, 5000, false, null, 0, null, null, null);
		assertEquals("Channel 1", other.searchParametersByUniqueID("TEST.HW1.CH1")[0].getInfo().getName());
		assertEquals(3, other.getData("TEST.HW1.CH1", "0x0000", 1).length);
	}

	@Test
	public void shutdownStopsTheStreamingAndBrowserPortsToo() throws Exception {
		new CFNSDASServer(8892, new CFNSDASServerImplBinFile("", "", 8893), new CFNSecurity(), 8893, new CFNSDASWebServerImpl(), 8894) {
			{
				connect();
				// Starts and then stops a server that also uses a streaming port, 8893, and a
				// browser port, 8894.
				shutdown();
			}
		};
		// Binding 8893 and 8894 again throws BindException unless shutdown released both ports.
		new ServerSocket(8893).close();
		new ServerSocket(8894).close();
	}
}
