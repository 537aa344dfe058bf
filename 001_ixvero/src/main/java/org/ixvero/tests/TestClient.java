/*
 * Manual check that connects to the host in the sdas.test.host system property on port 8888,
 * fetches raw configuration data for one channel into memory, prints it as text and logs out.
 */
package org.ixvero.tests;

import java.io.ByteArrayOutputStream;

import org.ixvero.core.client.SDASClient;

public class TestClient {

	public TestClient() throws Exception {
		SDASClient sdasCl = new SDASClient(System.getProperty("sdas.test.host", "203.0.113.10"), 8888);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(4096000);
		sdasCl.getRawConfigurationData(baos, "TEST_JAVA.HW_TEST_1.CHANNEL_1",
				"0x0000", 54, 0, 4);
		System.out.println("received = " + new String(baos.toByteArray()));
		sdasCl.logout();
	}
	
	public static void main(String args[]) throws Exception {
		new TestClient();
	}
}
