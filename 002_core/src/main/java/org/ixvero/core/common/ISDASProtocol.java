/*
 * Declares the operations of the SDAS service: searches over declared events, events and
 * parameters, fetching data for a parameter and event, uploading data, and queries for data size,
 * time bounds, configuration, plugin files, the HTTP port and connection state. Searches return
 * arrays of descriptors, events or parameters, and data comes back as IData blocks.
 */
package org.ixvero.core.common;

import org.ixvero.core.time.ITimeStamp;
import org.ixvero.core.utils.IDescriptorUID;

public interface ISDASProtocol {

  /**
   * Prefix of every remote method name in SDASMethods, for example SDASServer.getData.
   */
  public static final String SERVER_HANDLER_ID = "SDASServer";

	public IDescriptorUID[] searchDeclaredEventsByUniqueID(String uniqueID);
	public IDescriptorUID[] searchDeclaredEventsByName(String name);

  /**
   * The two-string search forms take a second term alongside the first; how they combine is left
   * to the implementation.
   */
  public IDescriptorUID[] searchDeclaredEventsByName(String name,
      String otherName);

  public IDescriptorUID[] searchDeclaredEventsByDescription(String description);

  public IDescriptorUID[] searchDeclaredEventsByDescription(String description,
      String otherDescription);

  public IHEvent[] searchEventsByEventNumber(int eventNumber);

  public IHEvent[] searchEventsByEventTimeWindow(ITimeStamp tstart,
      ITimeStamp tend);

  /**
   * searchMaxEventNumber and searchMinEventNumber return a plain int for the given unique id, not
   * an event object.
   */
  public int searchMaxEventNumber(String uniqueID);

  public int searchMinEventNumber(String uniqueID);

  public int getHTTPServerPort();

  public IParameter[] searchParametersByUniqueID(String uniqueID);

  public IParameter[] searchParametersByName(String name);

  public IParameter[] searchParametersByName(String name,
      String otherName);

  public IParameter[] searchParametersByDescription(String description);

  public IParameter[] searchParametersByDescription(String description,
      String otherDescription);

  public String[] searchDataByEvent(IHEvent event);

  public String[] searchDataByEvent(String uniqueID,
      int eventNumber);

  public IData[] getData(String uniqueID,String mimeType,
      int eventNumber);

  /**
   * This form adds start and count arguments, which getConfiguration and getDataSize also take;
   * the time-bound queries take start alone.
   */
  public IData[] getData(String uniqueID, String mimeType,
      int eventNumber, int start, int count);

  public IData[] getData(String uniqueID, IHEvent event);

  public IData[][] getMultipleData(String[] uniqueIDs, String[] mimeTypes,int[] eventNumbers);

  public IData[][] getMultipleData(String[] uniqueIDs, IHEvent[] event);

  public IData[][] getMultipleData(String[] uniqueIDs, IHEvent event);

  public IData[][] getMultipleData(String[] uniqueIDs, String mimeType,int eventNumber);

  public IData[][] getMultipleData(String uniqueID, String[] mimeTypes,int[] eventNumbers);

  public IData[][] getMultipleData(String uniqueID, String mimeType,int[] eventNumbers);

  public String[] getConfiguration(String uniqueID, String mimeType, int eventNumber, int start, int count);

  public boolean parameterExists(String uniqueID, String mimeType, int eventNumber);

  public byte[][] getPluginFiles();

  public boolean putData(IData data);

  public long getDataSize(String uniqueID, String mimeType, int evtNumber,int start,int count);

  public String getDataTStart(String uniqueID, String mimeType, int evtNumber,
      int start);

  public String getDataTEnd(String uniqueID, String mimeType,
      int evtNumber, int start);

  public boolean isConnectionValid();
}
