/*
 * Starts the server from nine command-line arguments and provides the static logging helpers used
 * across this package. main parses the ports and database settings and reads the XML events file
 * into one string. It then tests the database through CFNDBConnection.init and builds a
 * CFNSDASServerImplBinFile from the events text, plugin directory and streaming port. That object
 * goes with CFNSecurity and CFNSDASWebServerImpl to the SDASServer constructor, and connect is
 * called last. An exception anywhere in that start-up prints a trace and exits with -1.
 */
package org.ixvero.impl.cfn;

import java.io.File;
import java.io.FileReader;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.ixvero.core.common.ISDASProtocol;
import org.ixvero.core.common.ISDASWebProtocol;
import org.ixvero.core.server.SDASSecurity;
import org.ixvero.core.server.SDASServer;

public class CFNSDASServer extends SDASServer {

	private static String CFN_SDAS_SERVER_LOGGER = "CFNSDAS_Server.Logger";

	static {
		//Create log
		Logger l = LogManager.getLogManager().getLogger(CFN_SDAS_SERVER_LOGGER);
		// Registers the named logger only when the LogManager does not already hold it, so every
		// log overload below writes to the same logger.
		if (l == null) {
			LogManager.getLogManager().addLogger(Logger.getLogger(CFN_SDAS_SERVER_LOGGER));			
		}
	}
	
	public CFNSDASServer(int port, ISDASProtocol serverImpl, SDASSecurity securityImpl, int streamingWebPort, ISDASWebProtocol webImpl, int sdasBrowserWebPort) {
		super(port, serverImpl, securityImpl, streamingWebPort, webImpl, sdasBrowserWebPort);
	}
	
	public static void main(String[] args) {
	
		//Command line arguments
		String xmlFileLocation = null;
		String server = null;
		String database = null;
		String user = null;
		String pass = null;
		String pluginDir = null;
		int port = 0;
		int streamingWebPort = 0;
		int sdasBrowserWebPort = 0;

		// Fewer than nine arguments prints the usage line and exits; arguments beyond the ninth
		// are ignored.
		if(args.length < 9) {
			log("Not enough arguments...");
			log("port db_server db_name db_user db_pass xmlEventsFileLocation pluginDirectory streamingServerPort sdasBrowserWebPort");
			System.exit(-1);
		}
		
		else {
			//Populate the variables...
			port = Integer.parseInt(args[0].trim());
			server = args[1];
			database = args[2];
			user = args[3];
			pass = args[4];
			xmlFileLocation = args[5];
			pluginDir = args[6];
			streamingWebPort = Integer.parseInt(args[7].trim());
			sdasBrowserWebPort= Integer.parseInt(args[8].trim());

		}

		try {

			//read the file into memory
			FileReader fr = new FileReader(new File(xmlFileLocation));
			StringBuffer sb = new StringBuffer(1000);
			int c = 0;
			// Copies the file one char at a time until read returns -1, decoding with the platform
			// default charset.
			while((c = fr.read()) != -1)
				sb.append((char)c);
			fr.close();
			// The events text is trimmed, and the database is checked before the server objects
			// are built, so a bad database exits before any port is opened.
			String xmlEvents =  sb.toString().trim();

			//initialise the DB connection
			CFNDBConnection.init(server, database, user, pass);

			//initialise the SDAS Server
			CFNSDASServerImplBinFile implm = new CFNSDASServerImplBinFile(xmlEvents, pluginDir, streamingWebPort);
			// streamingWebPort is passed both to the implementation and to the server constructor.
			CFNSDASServer csdas = new CFNSDASServer(port, implm, new CFNSecurity(), streamingWebPort, new CFNSDASWebServerImpl(), sdasBrowserWebPort);
			
			//Now start it up
			csdas.connect();
		
			} catch(Exception e) {
			e.printStackTrace();
			System.err.println("PROBLEMS DURING INIT... EXITING!");
			System.exit(-1);
		}
	}

	protected static void log(String msg) {
		Logger.getLogger(CFN_SDAS_SERVER_LOGGER).log(Level.INFO, msg);		
	}

	/**
	 * Logs only the exception message at SEVERE, with no stack trace.
	 */
	protected static void log(Exception e) {
		log(Level.SEVERE, e.getMessage());
	}

	protected static void log(Level level, String msg) {
		Logger.getLogger(CFN_SDAS_SERVER_LOGGER).log(level, msg);		
	}

	/**
	 * Each element is followed by the line separator, so {"a","b"} becomes "a" LS "b" LS and is
	 * sent as one log record.
	 */
	protected static void log(Level level, String[] msg) {
		String newMsg = "";
		String LS = System.getProperty("line.separator");
		for(int i = 0; i < msg.length; i++)
			newMsg += msg[i] + LS;
		Logger.getLogger(CFN_SDAS_SERVER_LOGGER).log(level, newMsg);
	}
}
