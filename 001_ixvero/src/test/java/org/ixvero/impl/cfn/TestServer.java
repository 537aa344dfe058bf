/*
 * Starts one CFN SDAS server per JVM for the tests and fills it with sample data. start is
 * idempotent under the class lock. It builds a temporary root with a plugin jar, a credentials
 * file and an events file, sets system properties, and recreates the sdas_test PostgreSQL database
 * from schema.sql with users, events, parameters and a hardware table. It then runs
 * CFNSDASServer.main on loopback ports, logs in as the writer and stores the sample clusters.
 * clusterTime gives the timestamps that tests compare against, write puts files under ROOT, and
 * reader starts the server if needed before connecting.
 */
package org.ixvero.impl.cfn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.ixvero.core.client.SDASClient;
import org.ixvero.core.common.Data;
import org.ixvero.core.common.ErrorInfo;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.plugins.FloatArrayBigEndian;
import org.ixvero.core.time.Date;
import org.ixvero.core.time.Time;
import org.ixvero.core.time.TimeStamp;

/**
 * Test fixture: one CFN server per test JVM, started through CFNSDASServer.main on loopback ports
 * against a fresh data base sdas_test on the machine's PostgreSQL (role sdas, password sdas), with
 * the shipped schema, a data root and a plugin directory holding the core classes as a jar. The
 * writer puts the sample data through SDASClient.putData: TEST.HW1.CH1 (3 clusters of shorts,
 * function 2*x+1) and CH2 (1 cluster of doubles) under event 0x0000 #1, CH3 (4 clusters of ints,
 * one more than sdas.max.read.clusters) under 0x0000 #2.
 */
public class TestServer {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8888;
	public static final int STREAM_PORT = 8889;
	public static final int BROWSER_PORT = 8890;
	/**
	 * Path of the writer's credentials file; null until start has run.
	 */
	public static String WRITER_CREDENTIALS = null;
	/**
	 * Temporary root made by start; write resolves names against it, so start must run first.
	 */
	public static File ROOT = null;
	/**
	 * Read and set only inside the synchronized start; set once CFNSDASServer.main returns, before
	 * the sample data is written.
	 */
	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (started) return;
		ROOT = Files.createTempDirectory("sdas").toFile();
		File plugins = new File(ROOT, "plugins");
		new File(ROOT, "fsignal_bin_data/TEST/HW1").mkdirs();
		plugins.mkdirs();
		jarCoreClasses(new File(plugins, "core.jar"));
		// The password "secret" matches the hashCode stored for user writer in the users table
		// below.
		WRITER_CREDENTIALS = write("writer.txt", "username,writer\npassword,secret\n").getPath();
		File events = new File(ROOT, "events.xml");
		try (InputStream in = CFNSDASServerImpl.class.getResourceAsStream("events.xml")) {
			Files.copy(in, events.toPath());
		}
		// These properties are set before CFNSDASServer.main runs, so they are in place when the
		// server starts.
		System.setProperty("user.home", ROOT.getPath());
		System.setProperty(CFNSDASUtils.DB_BIN_DATA_ROOT_STR, ROOT.getPath());
		System.setProperty("cfn.sdas.list.of.writers", "writer");
		// With at most 3 clusters per read, CH3's four clusters exceed the limit by one.
		System.setProperty(CFNSDASServerImplBinFile.MAX_READ_CLUSTERS_STR, "3");

		// The first connection goes to the postgres database because PostgreSQL cannot drop or
		// create a database over a connection to that same database.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + HOST + "/postgres", "sdas", "sdas");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS sdas_test");
			st.execute("CREATE DATABASE sdas_test");
		}
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://" + HOST + "/sdas_test", "sdas", "sdas");
				Statement st = c.createStatement();
				InputStream schema = CFNSDASServerImpl.class.getResourceAsStream("schema.sql")) {
			st.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
			// The password column holds Java's String.hashCode of the password, written as an int
			// literal.
			st.execute("INSERT INTO users VALUES ('writer', " + "secret".hashCode() + ")");
			st.execute("INSERT INTO events VALUES (1, '0x0000', '2026-01-01 10:00:00', 0),"
					+ " (2, '0x0000', '2026-01-01 11:00:00', 0)");
			st.execute("INSERT INTO parameters VALUES"
					+ " ('TEST.HW1.CH1', 'Channel 1', 'First channel', 'en', 'data/short_array', 'short'),"
					+ " ('TEST.HW1.CH2', 'Channel 2', 'Second channel', 'en', 'data/double_array', 'double'),"
					+ " ('TEST.HW1.CH3', 'Paging probe', 'Four clusters', 'fr', 'data/int_array', 'int')");
			// LIKE copies the column definitions of hardware_template into the new table.
			st.execute("CREATE TABLE test_hw1 (LIKE hardware_template)");
		}
		// Arguments in order: request port, host, database, database user, password, events file,
		// plugin directory, streaming port and browser port.
		CFNSDASServer.main(new String[] { "" + PORT, HOST, "sdas_test", "sdas", "sdas", events.getPath(),
				plugins.getPath(), "" + STREAM_PORT, "" + BROWSER_PORT });
		started = true;

		SDASClient writer = new SDASClient(HOST, PORT, WRITER_CREDENTIALS);
		// Event 1 of 0x0000 at 10:00:00, matching the first events row inserted above.
		IHEvent[] shot = { new HEvent(1, "0x0000", new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, 0)), null) };
		for (int k = 0; k < 3; k++) {
			ByteBuffer bb = ByteBuffer.allocate(6);
			// Cluster k holds shorts 3k+1 to 3k+3; for example, k = 1 stores 4, 5 and 6.
			bb.putShort((short) (3 * k + 1)).putShort((short) (3 * k + 2)).putShort((short) (3 * k + 3));
			Data d = new Data("TEST.HW1.CH1", clusterTime(k, 0), clusterTime(k, 500), shot, "data/short_array",
					"short", "V", "2*x+1", bb.array(), null, new ErrorInfo(0, ""));
			d.addExtraInfo("gain", "10");
			// This value holds the XML special characters <, & and > and quotes.
			d.addExtraInfo("range", "<10 & >\"0\"");
			if (!writer.putData(d)) throw new IllegalStateException("putData failed");
		}
		ByteBuffer bb = ByteBuffer.allocate(16).putDouble(0.5).putDouble(1.5);
		Data d = new Data("TEST.HW1.CH2", clusterTime(0, 0), clusterTime(0, 500), shot, "data/double_array",
				"double", "A", "", bb.array(), new java.util.HashMap<String, Object>(), new ErrorInfo(0, ""));
		if (!writer.putData(d)) throw new IllegalStateException("putData failed");
		IHEvent[] second = { new HEvent(2, "0x0000", new TimeStamp(new Date(2026, 0, 1), new Time(11, 0, 0)), null) };
		// Event 2 gets four one-int clusters at indices 10 to 13, holding 0 to 3.
		for (int k = 0; k < 4; k++) {
			d = new Data("TEST.HW1.CH3", clusterTime(10 + k, 0), clusterTime(10 + k, 500), second, "data/int_array",
					"int", "", "", ByteBuffer.allocate(4).putInt(k).array(), new java.util.HashMap<String, Object>(),
					new ErrorInfo(0, ""));
			if (!writer.putData(d)) throw new IllegalStateException("putData failed");
		}
		writer.logout();
	}

	/**
	 * Start time of cluster k, plus millis: 2026-01-01 10:00:0k, 123 ms 456 us 789 ns 12 ps.
	 */
	public static TimeStamp clusterTime(int k, int millis) {
		// k sets the seconds and the milliseconds are 123 + millis; for example, clusterTime(2,
		// 500) is 10:00:02 with 623 ms plus the fixed smaller units.
		return new TimeStamp(new Date(2026, 0, 1), new Time(10, 0, k, 123 + millis, 456, 789, 12));
	}

	public static SDASClient reader() throws Exception {
		start();
		// This constructor passes no credentials file.
		return new SDASClient(HOST, PORT);
	}

	public static File write(String name, String text) throws Exception {
		File f = new File(ROOT, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * The core classes as a plugin jar, as the README's start puts the core jar in the plugin
	 * directory.
	 */
	private static void jarCoreClasses(File jar) throws Exception {
		// Finds where FloatArrayBigEndian was loaded from: a directory of classes in a build tree,
		// or a jar.
		Path classes = new File(FloatArrayBigEndian.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		if (!Files.isDirectory(classes)) {
			// A jar is copied as it is.
			Files.copy(classes, jar.toPath());
			return;
		}
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (Path p : (Iterable<Path>) Files.walk(classes).filter(Files::isRegularFile)::iterator) {
				// Entry names are relative to the class root and use '/', as jar entries require;
				// no manifest is written.
				out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(p));
			}
		}
	}
}
