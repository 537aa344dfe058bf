/*
 * Checks SDASClient sessions against the shared fixture server. A reader logged in from a
 * credentials file can search but not write, and its searches come back empty after logout. A
 * wrong writer password makes the constructor throw BadCredentials, while the real writer can put
 * data. The proxy constructors still reach the server, a port with no server fails construction,
 * and TestClient's main prints a "received = " line. start runs once before the tests, so the
 * server and its sample data exist.
 */
package org.ixvero.impl.cfn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.ixvero.core.client.SDASClient;
import org.ixvero.core.common.BadCredentials;
import org.ixvero.core.common.Data;
import org.ixvero.core.common.ErrorInfo;
import org.ixvero.core.common.IHEvent;
import org.ixvero.tests.TestClient;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sessions (CFNSecurity) and the client's own forms.
 */
public class SDASClientTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/**
	 * A single double (8 bytes holding 1.0) for CH2 at cluster index 5, which the fixture itself
	 * never writes; it is used only to test write permission.
	 */
	private static Data someData() {
		return new Data("TEST.HW1.CH2", TestServer.clusterTime(5, 0), TestServer.clusterTime(5, 1), new IHEvent[0],
				"data/double_array", "double", "", "", ByteBuffer.allocate(8).putDouble(1).array(),
				new HashMap<String, Object>(), new ErrorInfo(0, ""));
	}

	@Test
	public void readersGetSessionsAndOnlyWritersPutData() throws Exception {
		SDASClient reader = new SDASClient(TestServer.HOST, TestServer.PORT,
				TestServer.write("reader.txt", "username,anyone\npassword,whatever\n").getPath());
		// "anyone" is not in the writers list, so the test expects putData to return false rather
		// than throw.
		assertFalse(reader.putData(someData()));
		// Event number 2 has exactly one row in the fixture's events table; after logout the same
		// search and getHTTPServerPort give empty and -1.
		assertEquals(1, reader.searchEventsByEventNumber(2).length);
		reader.logout();
		assertEquals(0, reader.searchEventsByEventNumber(2).length);
		assertEquals(-1, reader.getHTTPServerPort());

		try {
			new SDASClient(TestServer.HOST, TestServer.PORT, TestServer.write("bad.txt", "username,writer\npassword,wrong\n").getPath());
			fail("a writer with the wrong password got a session");
		} catch (BadCredentials expected) {
		}
		SDASClient writer = new SDASClient(TestServer.HOST, TestServer.PORT, 3000, TestServer.WRITER_CREDENTIALS);
		assertTrue(writer.putData(someData()));
		writer.logout();
	}

	@Test
	public void proxyFormsReachTheServerAndUserDataNeedsAPlugin() throws Exception {
		SDASClient viaProxy = new SDASClient(TestServer.HOST, TestServer.PORT, "127.0.0.1", 3128);
		assertTrue(viaProxy.isConnectionValid());
		SDASClient viaAuthProxy = new SDASClient(TestServer.HOST, TestServer.PORT, "127.0.0.1", 3128, "u", "p");
		assertEquals(TestServer.STREAM_PORT, viaAuthProxy.getHTTPServerPort());
		assertNull(viaAuthProxy.getUserData(viaAuthProxy.getData("TEST.HW1.CH1", "0x0000", 1)[0]));
	}

	@Test
	public void aServerThatIsNotThereFailsTheConstructor() {
		try {
			// Port 8899 is none of the fixture's three ports, so the constructor is expected to
			// throw.
			new SDASClient(TestServer.HOST, 8899);
			fail("connected to nothing");
		} catch (Exception expected) {
		}
	}

	@Test
	public void testClientRunsAgainstThisMachine() throws Exception {
		System.setProperty("sdas.test.host", TestServer.HOST);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured so the printed text can be checked; the finally block restores
		// System.out even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			TestClient.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("received = "));
	}
}
