/*
 * Holds a parameter's descriptor, data type and string extra information, and converts to and from
 * a map keyed by the IParameter constants, with the descriptor nested as its own map.
 */
package org.ixvero.core.common;

import java.util.HashMap;
import java.util.Set;

import org.ixvero.core.utils.DescriptorUID;
import org.ixvero.core.utils.IDescriptorUID;

public class Parameter implements IParameter {
  private IDescriptorUID info = null;
  private String dataType = null;
  private HashMap<String, String> extraInfo = null;

  public Parameter() {}

  /**
   * Goes through the setters, so null arguments become an empty descriptor, an empty string and an
   * empty map.
   */
  public Parameter(IDescriptorUID info, String dataType,
      HashMap<String, String> extraInfo) {
    setInfo(info);
    setDataType(dataType);
    setExtraInfo(extraInfo);
  }

  /**
   * Assigns fields directly without those defaults, so a missing DATA_TYPE or EXTRA_INFO entry
   * leaves the field null.
   */
  public Parameter(HashMap<String, Object> props) {
    info = new DescriptorUID(
        (HashMap) props.get(IParameter.DESCRIPTOR_UID));
    dataType = (String) props.get(IParameter.DATA_TYPE);
    extraInfo = (HashMap) props
        .get(IParameter.EXTRA_INFO);
  }

  public String getDataType() {
    return dataType;
  }

  public IDescriptorUID getInfo() {
    return info;
  }

  public HashMap<String,String> getExtraInfo() {
    return extraInfo;
  }

  /**
   * Calls getInfo().getAsStruct(), so the descriptor must be set; the no-argument constructor
   * leaves it null and this call then throws NullPointerException.
   */
  public HashMap<String, Object> getAsStruct() {
    HashMap<String, Object> ht = new HashMap<String, Object>();
    ht.put(IParameter.DESCRIPTOR_UID,
        getInfo().getAsStruct());
    ht.put(IParameter.DATA_TYPE, getDataType());
    ht.put(IParameter.EXTRA_INFO, getExtraInfo());
    return ht;
  }

  public void setDataType(String dataType) {
    if(dataType == null) {
      dataType = "";
    }
    this.dataType = dataType;
  }

  public void setInfo(IDescriptorUID info) {
    if(info == null) {
      info = new DescriptorUID();
    }
    this.info = info;
  }

  public void setExtraInfo(HashMap<String, String> extraInfo) {
    if(extraInfo == null) {
      extraInfo = new HashMap<String, String>();
    }
    this.extraInfo = extraInfo;
  }

  /**
   * Starts with the descriptor's own text, which also needs info set.
   */
  public String toString() {
    String LS = System.getProperty("line.separator");
    String toRet = info.toString()+LS;
    toRet+="Data type = "+dataType+LS;

    if(extraInfo != null) {
      Set<String> keys = getExtraInfo().keySet();
      for(String key:keys) {
        toRet += key+" = "+extraInfo.get(key) + LS;
      }
    }
    return toRet;
  }
}
