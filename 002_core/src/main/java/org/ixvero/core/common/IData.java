/*
 * Declares the read view of a data block and the map keys its struct form uses; extending
 * IStructComparable makes each block orderable and convertible to a map.
 */
package org.ixvero.core.common;

import java.util.HashMap;

import org.ixvero.core.time.ITimeStamp;

public interface IData extends IStructComparable {
	String PARAMETER_UNIQUE_ID = "parameterUniqueID";
	String T_START = "tstart";
	String T_END = "tend";
	String EVENTS = "events";
	String MIME_TYPE = "mime_type";
	String DATA_TYPE = "data_type";
	String RAW_DATA = "raw_data";
	String EXTRA_INFO = "extra_info";
	/**
	 * Data.getAsStruct writes no entry under this key.
	 */
	String DATA = "data";
	String TRANSFER_FUNCTION = "transfer_function";
	String UNITS = "units";
	String ERROR_INFO = "error_info";

	public String getParameterUniqueID();

	public ITimeStamp getTStart();

	public ITimeStamp getTEnd();

	public IHEvent[] getEvents();

	public String getMimeType();
	
	public String getDataType();

	public byte[] getRawData();

	public Object getData();

	public String getTransferFunction();

	public String getUnits();

	public IErrorInfo getErrorInfo();

	public HashMap<String,?> getExtraInfo();
}
