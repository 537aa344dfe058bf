/*
 * Contract for token-based authentication, per-function authorization and logout.
 */
package org.ixvero.core.server;

public interface SDASSecurity {
	
	public String authenticate(String[][] credentials);
	
	public boolean functionCallAllowed(String token, String functionName);
	
	public void logout(String token);
	
}
