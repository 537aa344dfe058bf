/*
 * Answers SDAS queries from one database connection, taken at construction, and from a list of
 * declared events parsed once from an XML string. Searches for declared events filter that list in
 * memory. Event and parameter searches run prepared statements over the events and parameters
 * tables and turn each row into an HEvent or a Parameter. Each SQLException is logged and the
 * caller gets an empty array, zero or an empty string. The multi-data, size and time methods all
 * call the getData overloads that subclasses supply, and the protected helpers read a
 * configuration XML and rescale raw big-endian values for those subclasses.
 */
package org.ixvero.impl.cfn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cfn.scad.core.wrappers.TransferFunctionWrapper;
import org.ixvero.core.common.Data;
import org.ixvero.core.common.HEvent;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;
import org.ixvero.core.common.IParameter;
import org.ixvero.core.common.ISDASProtocol;
import org.ixvero.core.common.Parameter;
import org.ixvero.core.plugins.DoubleArrayBigEndian;
import org.ixvero.core.plugins.FloatArrayBigEndian;
import org.ixvero.core.plugins.IPlugin;
import org.ixvero.core.plugins.IntArrayBigEndian;
import org.ixvero.core.plugins.LongArrayBigEndian;
import org.ixvero.core.plugins.ShortArrayBigEndian;
import org.ixvero.core.time.ITime;
import org.ixvero.core.time.ITimeStamp;
import org.ixvero.core.utils.DescriptorUID;
import org.ixvero.core.utils.IDescriptorUID;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The CFN implementation of the SDAS protocol on a PostgreSQL data base (see schema.sql beside
 * this class). Declared events come from the events XML given at construction, events from the
 * events table and parameters from the parameters table. Reading and writing the data clusters is
 * left to the subclasses.
 */
public abstract class CFNSDASServerImpl implements ISDASProtocol {

	/** The events table: one row per event number and unique id */
	public static final String EVENT_TABLE_NAME = "events";
	/**
	 * number holds the event number and unique_id the event's unique id; tevent is the event time,
	 * and tevent_np is an integer read with it and passed along to
	 * CFNSDASUtils.getTimeStampFromDB.
	 */
	public static final String EVENT_TABLE_COL_ID = "number";
	public static final String EVENT_TABLE_COL_EVENT_ID = "unique_id";
	public static final String EVENT_TABLE_COL_TEVENT = "tevent";
	public static final String EVENT_TABLE_COL_TEVENT_NP = "tevent_np";

	/** The same events table, under the names putData reads */
	public static final String EVENTS_TABLE_NAME = EVENT_TABLE_NAME;
	/**
	 * Each alias is bound to the matching EVENT_TABLE constant, so changing a column name there
	 * changes it here as well.
	 */
	public static final String EVENTS_TABLE_COL_ID = EVENT_TABLE_COL_ID;
	public static final String EVENTS_TABLE_COL_EVENT_ID = EVENT_TABLE_COL_EVENT_ID;
	public static final String EVENTS_TABLE_COL_TEVENT = EVENT_TABLE_COL_TEVENT;
	public static final String EVENTS_TABLE_COL_TEVENT_NP = EVENT_TABLE_COL_TEVENT_NP;

	/** The parameters table, keyed by node.hardware.parameter */
	public static final String PARAMETERS_TABLE_NAME = "parameters";
	/**
	 * unique_id is the key getMimeType looks up as hw + "." + parameter; data_type is handed to
	 * each Parameter that searchParameters builds.
	 */
	public static final String PARAMETERS_TABLE_COL_ID = "unique_id";
	public static final String PARAMETERS_TABLE_COL_NAME = "name";
	public static final String PARAMETERS_TABLE_COL_DESCRIPTION = "description";
	public static final String PARAMETERS_TABLE_COL_LOCALE = "locale";
	public static final String PARAMETERS_TABLE_COL_MIME_TYPE = "mime_type";
	public static final String PARAMETERS_TABLE_COL_DATA_TYPE = "data_type";

	/** Columns of every hardware table node_hardware, in the order putData inserts them */
	public static final String HW_TABLE_COL_PAR_ID = "parameter_id";
	public static final String HW_TABLE_COL_T_START = "tstart";
	public static final String HW_TABLE_COL_T_START_NP = "tstart_np";
	public static final String HW_TABLE_COL_T_END = "tend";
	public static final String HW_TABLE_COL_T_END_NP = "tend_np";
	public static final String HW_TABLE_COL_EVENT_ID = "event_id";
	public static final String HW_TABLE_COL_EVENT_NAME = "event_name";

	/** The connection to the data base */
	protected Connection conn = null;

	/**
	 * Filled by the constructor with the events read before any parse error, and only read after
	 * that, by searchDeclaredEvents.
	 */
	private IDescriptorUID[] declaredEvents = null;
	/**
	 * Read only by getPluginFiles.
	 */
	private String pluginDir = null;
	/**
	 * Only stored here and returned by getHTTPServerPort.
	 */
	private int httpServerPort = -1;

	/**
	 * @param xmlEvents the declared events, as &lt;event uniqueID name description locale/&gt;
	 *        elements
	 * @param pluginDir the directory whose jars getPluginFiles hands out
	 * @param httpServerPort the port of the streaming web server
	 */
	public CFNSDASServerImpl(String xmlEvents, String pluginDir, int httpServerPort) {
		this.pluginDir = pluginDir;
		this.httpServerPort = httpServerPort;
		// Taken once and reused by every query of this object; no method here opens another.
		conn = CFNDBConnection.getConnection();
		Vector<IDescriptorUID> events = new Vector<IDescriptorUID>();
		try {
			// Each event element at any depth becomes one DescriptorUID, and getAttribute gives an
			// empty string for an absent attribute, so such an event is still added.
			NodeList nodes = parseXML(xmlEvents).getElementsByTagName("event");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				events.add(new DescriptorUID(e.getAttribute("name"), e.getAttribute("description"),
						e.getAttribute("locale"), e.getAttribute("uniqueID")));
			}
		} catch (Exception e) {
			// The error is logged and not rethrown, so construction still completes, with the
			// events added before the failure.
			CFNSDASServer.log("COULD NOT READ THE EVENTS XML");
			CFNSDASServer.log(e);
		}
		declaredEvents = events.toArray(new IDescriptorUID[events.size()]);
	}

	/**
	 * Parses an xml text without loading its external DTD.
	 */
	private static Document parseXML(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// With the Xerces load-external-dtd feature off, a DOCTYPE does not make the parser fetch
		// its DTD; if the parser does not know the feature, setFeature throws and parseXML passes
		// that to its caller.
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The text is encoded as UTF-8 bytes, and the parser decodes those bytes.
		return db.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * The declared events whose field (0 unique id, 1 name, 2 description) contains search, and
	 * whose locale is the given one unless that is null.
	 */
	private IDescriptorUID[] searchDeclaredEvents(int field, String search, String locale) {
		Vector<IDescriptorUID> found = new Vector<IDescriptorUID>();
		for (IDescriptorUID d : declaredEvents) {
			// Any field other than 0 or 1 falls through to the description.
			String value = field == 0 ? d.getUniqueID() : field == 1 ? d.getName() : d.getDescription();
			// This is a case-sensitive substring test, so an empty search matches every event; for
			// example "shot" matches both "shot.main" and "preshot". A non-null locale must be
			// exactly equal.
			if (value.contains(search) && (locale == null || locale.equals(d.getLocale()))) {
				found.add(d);
			}
		}
		return found.toArray(new IDescriptorUID[found.size()]);
	}

	@Override
	public IDescriptorUID[] searchDeclaredEventsByUniqueID(String uniqueID) {
		return searchDeclaredEvents(0, uniqueID, null);
	}

	@Override
	public IDescriptorUID[] searchDeclaredEventsByName(String name) {
		return searchDeclaredEvents(1, name, null);
	}

	@Override
	public IDescriptorUID[] searchDeclaredEventsByName(String name, String locale) {
		return searchDeclaredEvents(1, name, locale);
	}

	@Override
	public IDescriptorUID[] searchDeclaredEventsByDescription(String description) {
		return searchDeclaredEvents(2, description, null);
	}

	@Override
	public IDescriptorUID[] searchDeclaredEventsByDescription(String description, String locale) {
		return searchDeclaredEvents(2, description, locale);
	}

	/**
	 * The events of the events table that the statement selects, ordered by time.
	 */
	private IHEvent[] searchEvents(PreparedStatement ps) throws SQLException {
		Vector<IHEvent> found = new Vector<IHEvent>();
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			// Each row becomes an HEvent built from its number, its unique id and a time stamp
			// made from tevent and tevent_np; the last argument is null.
			found.add(new HEvent(rs.getInt(EVENT_TABLE_COL_ID), rs.getString(EVENT_TABLE_COL_EVENT_ID),
					CFNSDASUtils.getTimeStampFromDB(rs.getTimestamp(EVENT_TABLE_COL_TEVENT),
							rs.getInt(EVENT_TABLE_COL_TEVENT_NP)), null));
		}
		// The statement the caller prepared is closed here, so callers must not use ps again.
		rs.close();
		ps.close();
		return found.toArray(new IHEvent[found.size()]);
	}

	@Override
	public IHEvent[] searchEventsByEventNumber(int eventNumber) {
		try {
			// Several rows can share one event number, one for each unique id, so every one of
			// them is returned, ordered by time.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + EVENT_TABLE_NAME + " WHERE "
					+ EVENT_TABLE_COL_ID + "=? ORDER BY " + EVENT_TABLE_COL_TEVENT);
			ps.setInt(1, eventNumber);
			return searchEvents(ps);
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
		}
		// Reached only after a logged SQLException; a query with no rows already returned an empty
		// array from searchEvents.
		return new IHEvent[0];
	}

	/**
	 * The SQL time stamp of t, down to the microsecond.
	 */
	private static Timestamp getSQLTimestamp(ITimeStamp t) {
		// Timestamp takes whole milliseconds since the epoch, and setNanos then replaces the whole
		// fraction of the second, so that fraction is rebuilt from the ITime parts.
		Timestamp ts = new Timestamp(t.getTimeInMillis());
		ITime time = t.getTime();
		// For millis 250 and micros 40 this gives 250,040,000 ns; setNanos throws above
		// 999,999,999, so millis and micros must each stay in 0 to 999.
		ts.setNanos(time.getMillis() * 1000000 + time.getMicros() * 1000);
		return ts;
	}

	@Override
	public IHEvent[] searchEventsByEventTimeWindow(ITimeStamp tstart, ITimeStamp tend) {
		try {
			// Both bounds are inclusive.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + EVENT_TABLE_NAME + " WHERE "
					+ EVENT_TABLE_COL_TEVENT + ">=? AND " + EVENT_TABLE_COL_TEVENT + "<=? ORDER BY "
					+ EVENT_TABLE_COL_TEVENT);
			ps.setTimestamp(1, getSQLTimestamp(tstart));
			ps.setTimestamp(2, getSQLTimestamp(tend));
			return searchEvents(ps);
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
		}
		return new IHEvent[0];
	}

	private int searchEventNumber(String function, String uniqueID) {
		int number = 0;
		try {
			// function is put into the SQL text itself; only MAX and MIN are passed, by the two
			// methods below.
			PreparedStatement ps = conn.prepareStatement("SELECT " + function + "(" + EVENT_TABLE_COL_ID
					+ ") FROM " + EVENT_TABLE_NAME + " WHERE " + EVENT_TABLE_COL_EVENT_ID + "=?");
			ps.setString(1, uniqueID);
			ResultSet rs = ps.executeQuery();
			// An aggregate over no matching rows still gives one row holding NULL, and getInt
			// reads NULL as 0, so an unknown uniqueID returns 0, just as a logged failure does.
			if (rs.next()) {
				number = rs.getInt(1);
			}
			rs.close();
			ps.close();
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
		}
		return number;
	}

	@Override
	public int searchMaxEventNumber(String uniqueID) {
		return searchEventNumber("MAX", uniqueID);
	}

	@Override
	public int searchMinEventNumber(String uniqueID) {
		return searchEventNumber("MIN", uniqueID);
	}

	@Override
	public int getHTTPServerPort() {
		return httpServerPort;
	}

	/**
	 * The parameters whose column contains search, and whose locale is the given one unless that
	 * is null.
	 */
	private IParameter[] searchParameters(String column, String search, String locale) {
		Vector<IParameter> found = new Vector<IParameter>();
		try {
			// strpos(column, ?) > 0 is a case-sensitive PostgreSQL substring test, and an empty
			// search matches every row; column comes only from the PARAMETERS_TABLE_COL constants.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + PARAMETERS_TABLE_NAME
					+ " WHERE strpos(" + column + ",?)>0"
					+ (locale == null ? "" : " AND " + PARAMETERS_TABLE_COL_LOCALE + "=?")
					+ " ORDER BY " + PARAMETERS_TABLE_COL_ID);
			ps.setString(1, search);
			// The locale placeholder is present only when a locale is given, so it is always
			// parameter 2.
			if (locale != null) {
				ps.setString(2, locale);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				found.add(new Parameter(new DescriptorUID(rs.getString(PARAMETERS_TABLE_COL_NAME),
						rs.getString(PARAMETERS_TABLE_COL_DESCRIPTION), rs.getString(PARAMETERS_TABLE_COL_LOCALE),
						rs.getString(PARAMETERS_TABLE_COL_ID)), rs.getString(PARAMETERS_TABLE_COL_DATA_TYPE), null));
			}
			rs.close();
			ps.close();
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
		}
		return found.toArray(new IParameter[found.size()]);
	}

	@Override
	public IParameter[] searchParametersByUniqueID(String uniqueID) {
		return searchParameters(PARAMETERS_TABLE_COL_ID, uniqueID, null);
	}

	@Override
	public IParameter[] searchParametersByName(String name) {
		return searchParameters(PARAMETERS_TABLE_COL_NAME, name, null);
	}

	@Override
	public IParameter[] searchParametersByName(String name, String locale) {
		return searchParameters(PARAMETERS_TABLE_COL_NAME, name, locale);
	}

	@Override
	public IParameter[] searchParametersByDescription(String description) {
		return searchParameters(PARAMETERS_TABLE_COL_DESCRIPTION, description, null);
	}

	@Override
	public IParameter[] searchParametersByDescription(String description, String locale) {
		return searchParameters(PARAMETERS_TABLE_COL_DESCRIPTION, description, locale);
	}

	@Override
	public String[] searchDataByEvent(IHEvent event) {
		return searchDataByEvent(event.getUniqueID(), event.getEventNumber());
	}

	/**
	 * The unique ids of the parameters that hold data for the event.
	 */
	@Override
	public String[] searchDataByEvent(String eventUniqueID, int eventNumber) {
		Vector<String> found = new Vector<String>();
		// An empty search string matches every parameter, so parameterExists checks each parameter
		// in turn for this event.
		for (IParameter p : searchParametersByUniqueID("")) {
			String uniqueID = p.getInfo().getUniqueID();
			if (parameterExists(uniqueID, eventUniqueID, eventNumber)) {
				found.add(uniqueID);
			}
		}
		return found.toArray(new String[found.size()]);
	}

	@Override
	public IData[] getData(String uniqueID, IHEvent event) {
		return getData(uniqueID, event.getUniqueID(), event.getEventNumber());
	}

	@Override
	public IData[][] getMultipleData(String[] uniqueIDs, String[] eventUniqueIDs, int[] eventNumbers) {
		// All three arrays are read at the same index, so eventUniqueIDs and eventNumbers must be
		// at least as long as uniqueIDs; row i holds the clusters of uniqueIDs[i] for event i.
		IData[][] data = new IData[uniqueIDs.length][];
		for (int i = 0; i < data.length; i++) {
			data[i] = getData(uniqueIDs[i], eventUniqueIDs[i], eventNumbers[i]);
		}
		return data;
	}

	@Override
	public IData[][] getMultipleData(String[] uniqueIDs, IHEvent[] events) {
		IData[][] data = new IData[uniqueIDs.length][];
		for (int i = 0; i < data.length; i++) {
			data[i] = getData(uniqueIDs[i], events[i]);
		}
		return data;
	}

	@Override
	public IData[][] getMultipleData(String[] uniqueIDs, IHEvent event) {
		return getMultipleData(uniqueIDs, event.getUniqueID(), event.getEventNumber());
	}

	@Override
	public IData[][] getMultipleData(String[] uniqueIDs, String eventUniqueID, int eventNumber) {
		IData[][] data = new IData[uniqueIDs.length][];
		for (int i = 0; i < data.length; i++) {
			data[i] = getData(uniqueIDs[i], eventUniqueID, eventNumber);
		}
		return data;
	}

	@Override
	public IData[][] getMultipleData(String uniqueID, String[] eventUniqueIDs, int[] eventNumbers) {
		// The rows follow the events, so eventNumbers must be at least as long as eventUniqueIDs.
		IData[][] data = new IData[eventUniqueIDs.length][];
		for (int i = 0; i < data.length; i++) {
			data[i] = getData(uniqueID, eventUniqueIDs[i], eventNumbers[i]);
		}
		return data;
	}

	@Override
	public IData[][] getMultipleData(String uniqueID, String eventUniqueID, int[] eventNumbers) {
		IData[][] data = new IData[eventNumbers.length][];
		for (int i = 0; i < data.length; i++) {
			data[i] = getData(uniqueID, eventUniqueID, eventNumbers[i]);
		}
		return data;
	}

	/**
	 * The bytes of every jar in the plugin directory.
	 */
	@Override
	public byte[][] getPluginFiles() {
		Vector<byte[]> files = new Vector<byte[]>();
		// listFiles returns null when pluginDir is not a readable directory, and the method then
		// returns an empty array.
		File[] list = new File(pluginDir).listFiles();
		if (list != null) {
			for (File f : list) {
				// The suffix test is case-sensitive, so a name ending in .JAR is skipped.
				if (!f.getName().endsWith(".jar")) {
					continue;
				}
				try {
					FileInputStream fis = new FileInputStream(f);
					// Loads the whole file into memory; a file that fails to read is logged and
					// left out, and the others are still returned.
					files.add(fis.readAllBytes());
					fis.close();
				} catch (IOException ioe) {
					CFNSDASServer.log(ioe);
				}
			}
		}
		// Files come in the order listFiles gives, which the platform does not promise.
		return files.toArray(new byte[files.size()][]);
	}

	/**
	 * The size in bytes of the clusters getData returns.
	 */
	@Override
	public long getDataSize(String uniqueID, String eventUniqueID, int eventNumber, int start, int count) {
		long size = 0;
		// Adds up the raw byte lengths of the clusters in the range, so it reads all of them
		// through getData.
		for (IData d : getData(uniqueID, eventUniqueID, eventNumber, start, count)) {
			size += d.getRawData().length;
		}
		return size;
	}

	@Override
	public String getDataTStart(String uniqueID, String eventUniqueID, int eventNumber, int start) {
		IData[] data = getData(uniqueID, eventUniqueID, eventNumber, start, 1);
		// An empty result gives an empty string, not null.
		return data.length == 0 ? "" : data[0].getTStart().toString();
	}

	@Override
	public String getDataTEnd(String uniqueID, String eventUniqueID, int eventNumber, int start) {
		IData[] data = getData(uniqueID, eventUniqueID, eventNumber, start, 1);
		return data.length == 0 ? "" : data[0].getTEnd().toString();
	}

	@Override
	public boolean isConnectionValid() {
		try {
			// isValid waits up to five seconds; a null connection counts as invalid and no check
			// is made.
			return conn != null && conn.isValid(5);
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
		}
		return false;
	}

	/**
	 * The mime type of the parameter hw.parameter, where hw is node.hardware.
	 */
	protected String getMimeType(String hw, String parameter) {
		String mimeType = "";
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT " + PARAMETERS_TABLE_COL_MIME_TYPE + " FROM "
					+ PARAMETERS_TABLE_NAME + " WHERE " + PARAMETERS_TABLE_COL_ID + "=?");
			// The key joins hw and parameter with a dot: hw "n1.adc" and parameter "ch0" give
			// "n1.adc.ch0". With no matching row the result stays the empty string.
			ps.setString(1, hw + "." + parameter);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				mimeType = rs.getString(1);
			}
			rs.close();
			ps.close();
		} catch (SQLException sqle) {
			CFNSDASServer.log(sqle);
		}
		return mimeType;
	}

	/**
	 * Adds each field of the configuration xml to the data's extra info and returns its transfer
	 * function.
	 */
	protected TransferFunctionWrapper addExtraInfo(Data data, String xml) {
		// Both stay empty when there is no transferFunction element or the xml fails to parse, and
		// that empty pair is still wrapped and returned.
		String function = "";
		String units = "";
		try {
			Document doc = parseXML(xml);
			NodeList tfs = doc.getElementsByTagName("transferFunction");
			// Only the first transferFunction element is read.
			if (tfs.getLength() > 0) {
				function = ((Element) tfs.item(0)).getAttribute("function");
				units = ((Element) tfs.item(0)).getAttribute("units");
			}
			// Every field element at any depth adds one uniqueID and value pair; absent attributes
			// add empty strings.
			NodeList fields = doc.getElementsByTagName("field");
			for (int i = 0; i < fields.getLength(); i++) {
				Element field = (Element) fields.item(i);
				data.addExtraInfo(field.getAttribute("uniqueID"), field.getAttribute("value"));
			}
		} catch (Exception e) {
			CFNSDASServer.log(e);
		}
		return new TransferFunctionWrapper(function, units);
	}

	/**
	 * Reads the big-endian values of the mime type from the bytes with the core's array plugins,
	 * applies the transfer function to each one and gives them back as big-endian floats.
	 */
	protected byte[] getTransformedData(byte[] datab, String mimeType, TransferFunctionWrapper tf) {
		// Float is the fallback: a mime type that none of the four other plugins reports is read
		// as big-endian floats.
		IPlugin reader = new FloatArrayBigEndian();
		for (IPlugin p : new IPlugin[] { new ShortArrayBigEndian(), new IntArrayBigEndian(),
				new LongArrayBigEndian(), new DoubleArrayBigEndian() }) {
			// All four are compared, and a later match would replace an earlier one.
			if (p.getMimeType().equals(mimeType)) {
				reader = p;
			}
		}
		Data raw = new Data();
		raw.setRawData(datab);
		// The kind of array that comes back depends on the reader, so java.lang.reflect.Array
		// reads it without knowing its element type.
		Object values = reader.transformData(raw);
		// The output is four bytes per value whatever the input width, so 3 doubles (24 bytes)
		// become 12 bytes.
		ByteBuffer out = ByteBuffer.allocate(Array.getLength(values) * 4);
		for (int i = 0; i < Array.getLength(values); i++) {
			// Each value is widened to double, passed through the transfer function and narrowed
			// to float, so results are rounded to float precision.
			out.putFloat((float) tf.getValue(Array.getDouble(values, i)));
		}
		return out.array();
	}
}
