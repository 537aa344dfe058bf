/*
 * Answers HTTP requests for raw parameter data by checking the session, validating six query
 * parameters and handing the response to an ISDASWebProtocol implementation. Binary and
 * configuration requests are both gated by the same "SDASServer.getData" permission. A missing or
 * refused session gets 403, and a missing or non-integer parameter gets 412. Otherwise the status
 * is set to 200 and the implementation writes the body.
 */
package org.ixvero.core.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.AbstractHandler;
import org.ixvero.core.common.ISDASWebProtocol;

public class SDASWebHandler extends AbstractHandler {
	private ISDASWebProtocol sdasWebHandlerImpl = null;
	private SDASSecurity securityImpl = null;
	
	/**
	 * Constructor, sets the web handler implementation.
	 * Implementation must follow the ISDASWebProtocol interface
	 * A NULL web server implementation is logged as an error
	 */
	public SDASWebHandler(ISDASWebProtocol sdasWebHandlerImpl, SDASSecurity securityImpl) {
		// A null implementation is only logged, not rejected, so construction still succeeds; a
		// null security object throws instead.
		if (sdasWebHandlerImpl == null) {
			SDASServer.log(new RuntimeException("Web server implementation cannot be NULL!"));
		}
		this.sdasWebHandlerImpl = sdasWebHandlerImpl;
		
		if (securityImpl == null) {
			throw new RuntimeException("securityImpl implementation cannot be null!");
		}
		this.securityImpl = securityImpl;
		
	}
	
	@Override
	public void handle(String target, HttpServletRequest request,
			HttpServletResponse response, int dispatch) throws IOException,
			ServletException {
		// The request is marked handled before any check, so Jetty stops looking for other
		// handlers even when the answer is 403 or 412.
		response.setContentType("sdas/data");
		((Request)request).setHandled(true);
		
		String sessionUID = request.getParameter("sessionUID");
		
		//Check credentials
		if(sessionUID == null || !securityImpl.functionCallAllowed(sessionUID,"SDASServer.getData")) {
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		}
		else {
			String function = request.getParameter("function");
			String parameterUniqueID = request.getParameter("parameterUniqueID");
			String eventUniqueID = request.getParameter("eventUniqueID");
			String eventNumberStr = request.getParameter("eventNumber");
			String clusterIniStr = request.getParameter("clusterIni");
			String nClustersStr = request.getParameter("nClusters");
			
			//Check parameters
			if(function == null || parameterUniqueID == null || eventUniqueID == null
					 || eventNumberStr == null || clusterIniStr == null || nClustersStr == null) {
				response.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
			}
			else {
				try {
					// All three numbers are parsed before the status is set to 200, so a value
					// like "abc" goes to the catch below and the response gets 412 instead.
					int eventNumber = Integer.parseInt(eventNumberStr);
					int clusterIni = Integer.parseInt(clusterIniStr);
					int nClusters = Integer.parseInt(nClustersStr);
					
					//Call respective function
					response.setStatus(HttpServletResponse.SC_OK);
					response.setContentLength(-1);
					
					// Only "getRawBinaryData", in any letter case, gets the byte stream; every
					// other function name, including unknown ones, falls through to the character
					// writer for configuration data.
					if(function.equalsIgnoreCase("getRawBinaryData")) {
						sdasWebHandlerImpl.getRawBinaryData(response.getOutputStream(),parameterUniqueID,eventUniqueID,eventNumber,clusterIni,nClusters);
					}
					else { //Get configuration data
						sdasWebHandlerImpl.getRawConfigurationData(response.getWriter(),parameterUniqueID,eventUniqueID,eventNumber,clusterIni,nClusters);
					}
					
					//Flush buffer, just in case...
					response.flushBuffer();
				}
				catch(NumberFormatException nfe) { //Catch exception caused by wrong number format
					response.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
				}
			}
		}
	}

}
