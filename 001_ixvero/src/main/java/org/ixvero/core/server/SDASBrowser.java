/*
 * A Jetty handler that serves a small HTML browser over an ISDASProtocol implementation. The
 * choice depends on the query parameters. When parUID is present, it streams either that
 * parameter's binary data or its configuration text. Otherwise it writes a page with an optional
 * event table and parameter table, followed by a search form. The parameter table links back to
 * this handler with parUID set, so clicking B or C triggers the download branch.
 */
package org.ixvero.core.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.AbstractHandler;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.common.IParameter;
import org.ixvero.core.common.ISDASProtocol;

public class SDASBrowser extends AbstractHandler {
	
	// implementation of the web service
	private ISDASProtocol sdasImpl = null;
	
	/**
	 * Embedded in a style block at the top of every HTML page this handler writes.
	 */
	private static String css = "table.sdastable {margin: 1em 1em 1em 2em;" +
			"background: whitesmoke;" +
			"border-collapse: collapse;}" +
			"table.sdastable th, table.bltable td {border: 1px silver solid;padding: 0.2em;}" +
			"table.sdastable th {background: gainsboro;text-align: left;}" +
			"table.sdastable caption {margin-left: inherit;margin-right: inherit;}";
			
	
	public SDASBrowser( ISDASProtocol sdasImpl ) {
		this.sdasImpl = sdasImpl;
	}
	
	
	/**
	 * Escapes the five HTML-special characters so values can go into element text or quoted
	 * attributes, e.g. a<b becomes a&lt;b. String.valueOf turns a null value into the text null.
	 */
	public static String escapeHtml( Object value ) {
		String s = String.valueOf( value );
		StringBuilder sb = new StringBuilder( s.length() );
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	private static String encodeParam( String value ) throws IOException {
		// Encodes a value for use inside a query string; a null value is encoded as the text null.
		return URLEncoder.encode( String.valueOf( value ), "UTF-8" );
	}
	
	
	private void downloadParameter(HttpServletResponse response, String parUID, String eventNameID, int eventNumberID) throws IOException {
		IData[] cluster = null;
		int counter = 0;
		
		// Passes -1 instead of a size, because the total is only known once the loop below ends.
		response.setContentLength(-1);
		response.setContentType("sdas/data");
		
		// Requests one item per round, with counter advancing by one each time, until the
		// implementation returns null or an empty array.
		while (  ((cluster = sdasImpl.getData(parUID, eventNameID, eventNumberID, counter, 1)) != null ) && (cluster.length != 0) ) {
			counter++;
			for (int j=0; j<cluster.length; j++) {
				response.getOutputStream().write( cluster[j].getRawData() );
			}
		}
		
		response.flushBuffer();
	}
	

	private void downloadConfig( HttpServletResponse response, String parUID, String eventNameID, int eventNumberID ) throws IOException {
		String[] cluster = null;
		int counter = 0;
		
		response.setContentLength(-1);
		response.setContentType("text/xml");
		
		// Pages through the configuration the same way downloadParameter pages through data,
		// writing each string as its own line.
		while (  ((cluster = sdasImpl.getConfiguration(parUID, eventNameID, eventNumberID, counter, 1)) != null ) && (cluster.length != 0) ) {
			counter++;
			for (int j=0; j<cluster.length; j++) {
				response.getWriter().println( cluster[j] );
			}
		}
		
		response.flushBuffer();
	}

	
	/**
	 * The form has no action and one field, so submitting reloads this handler with only
	 * eventNumberID; the event name then falls back to the default in handle.
	 */
	private void printListParametersForm( PrintWriter writer ) throws IOException {
		writer.println("<form>");
		writer.println("EventNumber:");
		writer.println("<input type=\"text\" name=\"eventNumberID\"><br>");
		writer.println("<input type=\"submit\" value=\"Search\">");
		writer.println("</form>");
	}
	
	
	private void listDataByEvent( String eventName, int eventNumber, PrintWriter writer ) throws IOException {
		String[] uids = sdasImpl.searchDataByEvent( eventName, eventNumber );
		// The event is located by its number first and then matched on its unique ID, because the
		// lookup by number can return several events.
		IHEvent[] events = sdasImpl.searchEventsByEventNumber( eventNumber );
		IParameter[] parameterDesc = null;
		IHEvent event = null;
		
		for (int i=0; i<events.length; i++)
			if (events[i].getUniqueID().equals( eventName )) {
				event = events[i];
				break;
			}
		
		// If no event matches, only this message is written and neither table appears.
		if (event == null) {
			writer.println("Event not found!");
			return;
		}
		
		writer.println("<table class=\"sdastable\">");
		writer.println("<th>Event ID</th><th>Event Number</th><th>Time stamp</th>");
		writer.println("<tr>");
		writer.println("<td>" + escapeHtml( event.getUniqueID() ) + "</td>");
		writer.println("<td>" + event.getEventNumber() + "</td>"); 
		writer.println("<td>" + escapeHtml( event.getTimeStamp().toString() ) + "</td>");
		writer.println("</tr>");
		writer.println("</table>");
		
		writer.println("<table class=\"sdastable\">");
		writer.println("<th>UID</th><th>Name</th><th>Description</th><th>Binary data</th><th>Configuration</th>");
		
		if (uids != null)
			for (int i=0; i<uids.length; i++) {
				parameterDesc = sdasImpl.searchParametersByUniqueID( uids[i] );
				
				// UIDs without a parameter description are left out; only the first description is
				// shown.
				if (parameterDesc != null && parameterDesc.length > 0) {
					writer.println("<tr>");
					writer.println("<td>" + escapeHtml( uids[i] ) + "</td>");
					writer.println("<td>" + escapeHtml( parameterDesc[0].getInfo().getName() ) + "</td>");
					writer.println("<td>" + escapeHtml( parameterDesc[0].getInfo().getDescription() ) + "</td>");
					// Inside the href attribute, query values are URL-encoded and the separators
					// are written as &amp;.
					writer.println("<td><a href=\"?parUID=" + encodeParam( uids[i] ) + "&amp;eventNameID=" + encodeParam( eventName ) + "&amp;eventNumberID=" + eventNumber + "\">B</a></td>");
					writer.println("<td><a href=\"?parUID=" + encodeParam( uids[i] ) + "&amp;eventNameID=" + encodeParam( eventName ) + "&amp;eventNumberID=" + eventNumber + "&amp;config=true\">C</a></td>");
					writer.println("</tr>");
				}
			}
		
		writer.println("</table>");		
	}
	
	
	/**
	 * Takes over every request it receives. A parUID parameter selects a download and returns
	 * before any HTML is written; otherwise an HTML page is built. The event table appears only
	 * when eventNumberID parses as an integer other than -1.
	 */
	@Override
	public void handle(String target, HttpServletRequest request,
			HttpServletResponse response, int dispatch) throws IOException,
			ServletException {
		
		// mark the current request as 'handled'
		((Request) request).setHandled(true);
		
		// sends back a generic 200 response
		response.setStatus(HttpServletResponse.SC_OK);
		
		// reads the requested event name
		String eventNameID = request.getParameter("eventNameID");
		
		if (eventNameID == null || eventNameID.length() == 0) {
			// Used whenever eventNameID is missing or empty, such as after the search form is
			// submitted.
			eventNameID = "0x0000";
		}
		
		String eventNumberStr = request.getParameter("eventNumberID");
		
		int eventNumber = -1;
		
		if (eventNumberStr != null) {
			try {
				// An unparsable number leaves eventNumber at -1, so the page shows only the form.
				eventNumber = Integer.parseInt( eventNumberStr );
			} catch (NumberFormatException nfe) {}
		}
		
		String parUID = request.getParameter("parUID");
		String config = request.getParameter("config");
		
		if (parUID != null) {
			// Only the exact value true selects the configuration download; any other value
			// streams the binary data.
			if (config != null && config.equals("true")) {
				downloadConfig( response, parUID, eventNameID, eventNumber );
			} else {
				downloadParameter( response, parUID, eventNameID, eventNumber );	
			}
			
			return;
		} 
		
		response.setContentLength(-1);
		response.setContentType("text/html");

		response.getWriter().println("<html>");
		response.getWriter().println("<body>");
		response.getWriter().println("<style type=\"text/css\">");
		response.getWriter().println(css);
		response.getWriter().println("</style>");
		
		if ( eventNumber != -1 ) {
			
			listDataByEvent( eventNameID, eventNumber, response.getWriter() );
			
		}
		
		printListParametersForm( response.getWriter() );
		
		response.getWriter().println("</body>");
		response.getWriter().println("</html>");
		
		response.flushBuffer();
		
	}

}
