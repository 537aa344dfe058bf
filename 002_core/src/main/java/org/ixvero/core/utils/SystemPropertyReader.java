package org.ixvero.core.utils;

/**
 * Reads settings from the Java system properties.
 */
public abstract class SystemPropertyReader {
	public static String readProperty(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}
}
