/*
 * Starts and stops up to three network endpoints from a single configuration. The first is an
 * Apache XML-RPC web server, whose every request goes to one shared SDASServerHandler built from
 * the protocol and security implementations. The second is an optional Jetty streaming server
 * using SDASWebHandler. The third is an optional Jetty server running SDASBrowser. connect must
 * run before shutdown has anything to stop, and every failure is logged instead of thrown.
 */
package org.ixvero.core.server;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;
import org.mortbay.jetty.Server;
import org.ixvero.core.common.ISDASProtocol;
import org.ixvero.core.common.ISDASWebProtocol;

public class SDASServer  {
	
	private static String SDAS_SERVER_LOGGER = "SDAS_Server.Logger"; 
	
	// implementation of the web service
	private ISDASProtocol xmlRpcServerImpl = null;
	
	// web server for streaming file retrieval
	private ISDASWebProtocol webServerImpl = null;
	
	// implementation to manage users and security of the xml_rpc server
	private SDASSecurity securityImpl = null;
	
	// port where the service will be exposed
	private int xmlRpcPort = 1150;
	
	// server and port where the streaming will be exposed
	private int streamingServerPort = 1152;
	
	private WebServer xmlRpcWebServer = null;
	
	private Server webServer = null;
	
	private Server sdasWebServer = null;
	
	/**
	 * -1 disables the browser server in connect.
	 */
	private int sdasWebBrowserPort = -1;
	
	static {
		// Registers the named logger with the LogManager once, if it is not already known.
		Logger l = LogManager.getLogManager().getLogger( SDAS_SERVER_LOGGER );
		
		if (l == null) {
			LogManager.getLogManager().addLogger( Logger.getLogger( SDAS_SERVER_LOGGER ) );
		}
	}
	

	/**
	 * Null protocol or security implementations are only logged at SEVERE and still stored. A null
	 * webImpl likewise leaves streaming disabled after logging.
	 */
	public SDASServer( int xmlRpcPort, ISDASProtocol xmlRpcServerImpl, SDASSecurity securityImpl, int streamingServerPort, ISDASWebProtocol webImpl, int sdasWebBrowserPort ) {
		this.xmlRpcServerImpl = xmlRpcServerImpl;
		
		if (xmlRpcServerImpl == null) {
			log( new RuntimeException("Server implementation cannot be NULL!"));
		}
		
		this.securityImpl = securityImpl;
		
		if (securityImpl == null) {
			log( new RuntimeException("Security implementation cannot be NULL!"));
		}
		
		if (webImpl != null) {
			this.webServerImpl = webImpl;
		} else {
			log( new RuntimeException("No web server specified. No web data access will be available.") );
		}
		
		this.xmlRpcPort = xmlRpcPort;
		this.streamingServerPort = streamingServerPort;
		this.sdasWebBrowserPort = sdasWebBrowserPort;
	}

	public SDASServer( int xmlRpcPort, ISDASProtocol xmlRpcServerImpl, SDASSecurity securityImpl ) {
		// Passing a null web implementation logs that web access is unavailable; -1 keeps the
		// browser off.
		this( xmlRpcPort, xmlRpcServerImpl, securityImpl, 0, null, -1 );
	}
	
	
	
	protected void connect() {
		xmlRpcWebServer = new WebServer( xmlRpcPort );
		
		// using custom security 
		final SDASServerHandler handler = new SDASServerHandler( xmlRpcServerImpl, securityImpl );
		PropertyHandlerMapping mapping = new PropertyHandlerMapping();
		// Whatever class is asked for, each request gets the same handler instance, so that
		// handler is shared by every concurrent call.
		mapping.setRequestProcessorFactoryFactory( new RequestProcessorFactoryFactory() {
			public RequestProcessorFactory getRequestProcessorFactory( Class pClass ) {
				return new RequestProcessorFactory() {
					public Object getRequestProcessor( XmlRpcRequest pRequest ) {
						return handler;
					}
				};
			}
		});
		try {
			mapping.addHandler("SDASServer", SDASServerHandler.class );
			xmlRpcWebServer.getXmlRpcServer().setHandlerMapping( mapping );
			((XmlRpcServerConfigImpl) xmlRpcWebServer.getXmlRpcServer().getConfig()).setEnabledForExtensions( true );
			xmlRpcWebServer.start();
			log("XmlRpc Server up and running in xmlRpcPort: " + xmlRpcPort );
		} catch ( Exception e ) {
			// A start failure here is only logged, and connect goes on to the other servers.
			log("Failed to start XmlRpc server in port: " + xmlRpcPort);
		}
		
		// Only set when the constructor received a web implementation.
		if (webServerImpl != null) {
			webServer = new Server( streamingServerPort );
			webServer.setHandler( new SDASWebHandler( webServerImpl, securityImpl ) );
			
			try {
				webServer.start();
				log("Web Server up and running in port: " + streamingServerPort);
			} catch ( Exception e ) {
				log("Failed to start web server in port: " + streamingServerPort);
			}
		}
		
		if (sdasWebBrowserPort != -1 ) {
			sdasWebServer = new Server( sdasWebBrowserPort );
			sdasWebServer.setHandler( new SDASBrowser( xmlRpcServerImpl ) );
			
			try {
				sdasWebServer.start();
				log("SDAS browser Web Server up and running in port: " + sdasWebBrowserPort);
			} catch ( Exception e ) {
				log("Failed to start web server in port: " + sdasWebBrowserPort);
			}
		}
		
	}
	
	protected void shutdown() {
		// Each server is checked for null, so calling shutdown before connect, or after a server
		// failed to be created, does nothing for that server.
		if (xmlRpcWebServer != null) {
			xmlRpcWebServer.shutdown();
		}
		
		try {
			if (webServer != null) {
				webServer.stop();
			}
			if (sdasWebServer != null) {
				sdasWebServer.stop();
			}
		} catch ( Exception e ) {
			log( e );
		}
		
		log("Server shutdown");
	}
	
	
	protected static void log(String msg){
		Logger.getLogger( SDAS_SERVER_LOGGER ).log( Level.INFO, msg);
	}
	
	protected static void log( Exception e ) {	
		// Only the exception's message is logged, at SEVERE, without the stack trace.
		log( Level.SEVERE, e.getMessage() );
	}
	
	protected static void log( Level level, String msg ) {
		Logger.getLogger( SDAS_SERVER_LOGGER ).log( level, msg);
	}
	
	protected static void log( Level level, String[] msg ) {
		String newMsg = "";
		String LS = System.getProperty("line.separator");
		
		// Each element is followed by the platform line separator, so {"a","b"} becomes a,
		// separator, b, separator.
		for (int i=0; i<msg.length; i++)
			newMsg+=msg[i] + LS;
		
		Logger.getLogger( SDAS_SERVER_LOGGER ).log( level, newMsg);
	}
}
