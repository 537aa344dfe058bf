/*
 * Defines the remote method names for the SDAS service, each built as
 * ISDASProtocol.SERVER_HANDLER_ID plus a dot and the method name, so GET_DATA is
 * "SDASServer.getData". Most names match a method in ISDASProtocol; PING, AUTHENTICATE and LOGOUT
 * have no counterpart there. The class is abstract and holds only constants, so it is used through
 * its static fields.
 */
package org.ixvero.core.common;

public abstract class SDASMethods {
	/**
	 * Names are plain strings, so renaming an ISDASProtocol method does not update the matching
	 * constant.
	 */
	public final static String SEARCH_DECLARED_EVENTS_BY_UNIQUE_ID=
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchDeclaredEventsByUniqueID";
	/**
	 * One name covers both overloads of searchDeclaredEventsByName; the description and parameter
	 * searches below share names the same way.
	 */
	public final static String SEARCH_DECLARED_EVENTS_BY_NAME=
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchDeclaredEventsByName";
	public final static String SEARCH_DECLARED_EVENTS_BY_DESCRIPTION =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchDeclaredEventsByDescription";
	public final static String SEARCH_EVENTS_BY_NUMBER =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchEventsByEventNumber";
	public final static String SEARCH_MAX_EVENT_NUMBER =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchMaxEventNumber";
	public final static String SEARCH_MIN_EVENT_NUMBER =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchMinEventNumber";
	public final static String SEARCH_EVENTS_BY_TIME_WINDOW =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchEventsByEventTimeWindow";
	public final static String SEARCH_PARAMETERS_BY_UNIQUE_ID =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchParametersByUniqueID";
	public final static String SEARCH_PARAMETERS_BY_NAME =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchParametersByName";
	public final static String SEARCH_PARAMETERS_BY_DESCRIPTION =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchParametersByDescription";
	public final static String SEARCH_DATA_BY_EVENT =
          ISDASProtocol.SERVER_HANDLER_ID+ ".searchDataByEvent";
	/**
	 * Shared by all three getData overloads, so only the arguments distinguish them in a call.
	 */
	public final static String GET_DATA =
          ISDASProtocol.SERVER_HANDLER_ID+ ".getData";
  public final static String GET_DATA_CONFIGURATION =
          ISDASProtocol.SERVER_HANDLER_ID+ ".getConfiguration";
  /**
   * Likewise shared by all six getMultipleData overloads.
   */
  public final static String GET_MULTIPLE_DATA =
          ISDASProtocol.SERVER_HANDLER_ID+ ".getMultipleData";
  public final static String PING =
          ISDASProtocol.SERVER_HANDLER_ID+".ping";
  public final static String PARAMETER_EXISTS =
          ISDASProtocol.SERVER_HANDLER_ID+".parameterExists";
  public final static String GET_PLUGIN_FILES =
          ISDASProtocol.SERVER_HANDLER_ID+".getPluginFiles";
  public final static String AUTHENTICATE =
          ISDASProtocol.SERVER_HANDLER_ID+".authenticate";
  public final static String LOGOUT =
          ISDASProtocol.SERVER_HANDLER_ID+".logout";
  public static final String PUT_DATA =
          ISDASProtocol.SERVER_HANDLER_ID+".putData";
  public static final String GET_DATA_SIZE =
          ISDASProtocol.SERVER_HANDLER_ID+".getDataSize";
  /**
   * GET_DATA_TSTART is "SDASServer.getDataTStart", matching the getDataTStart method that returns
   * the start time as a String.
   */
  public static final String GET_DATA_TSTART =
          ISDASProtocol.SERVER_HANDLER_ID+".getDataTStart";
  public static final String GET_DATA_TEND =
          ISDASProtocol.SERVER_HANDLER_ID+".getDataTEnd";
  public static final String IS_CONNECTION_VALID = ISDASProtocol.SERVER_HANDLER_ID+".isConnectionValid";
  public static final String GET_HTTP_SERVER_PORT = ISDASProtocol.SERVER_HANDLER_ID+".getHTTPServerPort";
}
