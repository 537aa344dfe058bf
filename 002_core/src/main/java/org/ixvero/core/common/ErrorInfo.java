/*
 * Carries an error code and text for a data result, convertible to and from a map keyed by
 * ERROR_CODE and ERROR_TEXT.
 */
package org.ixvero.core.common;

import java.util.HashMap;

public class ErrorInfo implements IErrorInfo {
  private int code = 0;
  private String text = null;

  public ErrorInfo(int code,String text) {
    this.code = code;
    this.text = text;
  }

  /**
   * ERROR_CODE must hold an Integer; a missing entry throws NullPointerException on unboxing.
   */
  public ErrorInfo(HashMap props) {
    this.code = ((Integer)props.get(IErrorInfo.ERROR_CODE)).intValue();
    this.text = (String)props.get(IErrorInfo.ERROR_TEXT);
  }

  public int getCode() {
    return code;
  }

  public String getText() {
    if(text == null) {
      text = "";
    }
    return text;
  }

  public HashMap<String,Object> getAsStruct() {
    HashMap<String,Object> ht = new HashMap<String,Object>();
    ht.put(IErrorInfo.ERROR_CODE,getCode());
    ht.put(IErrorInfo.ERROR_TEXT,getText());
    return ht;
  }
}
