/*
 * Checked exception for rejected credentials, optionally carrying a message.
 */
package org.ixvero.core.common;

public class BadCredentials extends Exception {
	public BadCredentials() {
		super();
	}
	public BadCredentials(String msg) {
		super(msg);
	}
}
