/*
 * Registers the array plugins in the static PluginCenter and checks that Data.getData decodes raw
 * bytes by mime type. The second test compiles a small user-data plugin at run time, packs it into
 * a jar with a class that fails to load and a non-class entry, and loads the jar through
 * addJarPlugins. Registration is static and shared, so each test adds the plugins it needs before
 * it reads.
 */
package org.ixvero.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.ixvero.core.common.Data;
import org.ixvero.core.plugins.DoubleArrayBigEndian;
import org.ixvero.core.plugins.FloatArrayBigEndian;
import org.ixvero.core.plugins.IntArrayBigEndian;
import org.ixvero.core.plugins.LongArrayBigEndian;
import org.ixvero.core.plugins.PluginCenter;
import org.ixvero.core.plugins.ShortArrayBigEndian;
import org.junit.Test;

public class PluginCenterTest {

	/**
	 * Only the mime type, data type and raw bytes are set. The mime type selects the array plugin
	 * that getData uses, and the data type selects the user-data plugin.
	 */
	private static Data data(String mimeType, String dataType, byte[] raw) {
		Data d = new Data();
		d.setMimeType(mimeType);
		d.setDataType(dataType);
		d.setRawData(raw);
		return d;
	}

	@Test
	public void arrayPluginsReadBigEndianAndIgnoreTrailingBytes() {
		PluginCenter.addPlugin(new ShortArrayBigEndian());
		PluginCenter.addPlugin(new IntArrayBigEndian());
		PluginCenter.addPlugin(new LongArrayBigEndian());
		PluginCenter.addPlugin(new FloatArrayBigEndian());
		PluginCenter.addPlugin(new DoubleArrayBigEndian());
		// The buffer is 19 bytes: two longs, then one byte. Read as longs it gives −2 and 3, with
		// 3 bytes left over. Read as ints it gives −1, −2, 0, 3, because −2 is all ones except the
		// last bit. Read as shorts it gives nine values, where the last pair 0x01 0x00 is 256, and
		// the 19th byte is dropped.
		byte[] raw = ByteBuffer.allocate(19).putLong(-2).putLong(3).put((byte) 1).array();
		assertArrayEquals(new long[] { -2, 3 }, (long[]) data("data/long_array", "", raw).getData());
		assertArrayEquals(new int[] { -1, -2, 0, 3 }, (int[]) data("data/int_array", "", raw).getData());
		assertArrayEquals(new short[] { -1, -1, -1, -2, 0, 0, 0, 3, 256 },
				(short[]) data("data/short_array", "", raw).getData());
		// Seven bytes hold one float with 3 bytes to spare, and 12 bytes hold one double with 4 to
		// spare; the spare bytes are ignored.
		assertArrayEquals(new float[] { 1.5f }, (float[]) data("data/float_array", "",
				ByteBuffer.allocate(7).putFloat(1.5f).array()).getData(), 0f);
		assertArrayEquals(new double[] { 0.25 }, (double[]) data("data/double_array", "",
				ByteBuffer.allocate(12).putDouble(0.25).array()).getData(), 0);
		Data unknown = data("data/unknown", "", raw);
		// When no plugin matches the mime type, getData returns the Data object itself.
		assertSame(unknown, unknown.getData());
	}

	@Test
	public void loadsPluginsFromAJarAndGivesUserData() throws Exception {
		File dir = Files.createTempDirectory("plugin").toFile();
		File src = new File(dir, "p/Doubler.java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "package p;\n"
				+ "import org.ixvero.core.common.IData;\n"
				+ "import org.ixvero.core.plugins.IUserDataPlugin;\n"
				+ "import org.ixvero.core.userdata.IUserData;\n"
				+ "public class Doubler implements IUserDataPlugin {\n"
				+ "  public static class Result implements IUserData { public int n; }\n"
				+ "  public static class Broken { static { if (true) throw new IllegalStateException(); } }\n"
				+ "  public String getType() { return \"test/doubler\"; }\n"
				+ "  public IUserData getUserData(IData d) { Result r = new Result(); r.n = 2 * d.getRawData().length; return r; }\n"
				+ "}\n");
		// The system compiler exists only on a JDK and returns 0 on success. The test's class path
		// makes the plugin interfaces visible to the compiled source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
		File jar = new File(dir, "plugins.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// A class that fails to initialize is skipped, and the entries after it still load.
			for (String name : new String[] { "p/Doubler$Broken.class", "p/Doubler.class", "p/Doubler$Result.class" }) {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(new File(dir, name).toPath()));
			}
			// A non-class entry must be skipped rather than stop the loading.
			out.putNextEntry(new JarEntry("README.txt"));
			out.write("not a class".getBytes());
		}

		Data d = data("", "test/doubler", new byte[3]);
		// Before the jar is loaded, no plugin handles "test/doubler", so there is no user data.
		assertNull(PluginCenter.getUserData(d));
		PluginCenter.addJarPlugins(jar);
		Object userData = PluginCenter.getUserData(d);
		// Result comes from the jar's class loader, so its field is read by reflection; 2 × 3 raw
		// bytes = 6.
		assertEquals(6, userData.getClass().getField("n").getInt(userData));
	}
}
