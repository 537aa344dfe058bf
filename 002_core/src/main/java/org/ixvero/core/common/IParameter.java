/*
 * Declares a parameter: descriptor info, data type and string extra information, with the keys for
 * its map form.
 */
package org.ixvero.core.common;

import java.util.HashMap;

import org.ixvero.core.utils.IDescriptorUID;

public interface IParameter extends IStruct {
  public static String DESCRIPTOR_UID="descriptorUID";
  public static String DATA_TYPE="data_type";
  public static String EXTRA_INFO="extra_info";

	IDescriptorUID getInfo();

	String getDataType();

	HashMap<String,String> getExtraInfo();
}
