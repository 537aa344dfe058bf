/*
 * Wraps a plugin file's name and bytes for transfer as a map.
 */
package org.ixvero.core.common;

import java.util.HashMap;

public class PluginContainer implements IStruct {
  public static final String FILE_NAME = "file_name";
  public static final String FILE_BYTES = "file_bytes";

  private String fileName = null;
  private byte[] fileBytes = null;

  public PluginContainer() {
  }

  public PluginContainer(String fileName, byte[] fileBytes) {
    this.fileName = fileName;
    this.fileBytes = fileBytes;
  }

  /**
   * The only way to read the fields back: FILE_NAME and FILE_BYTES map to them as stored.
   */
  public HashMap<String,Object> getAsStruct() {
    HashMap<String,Object> ht = new HashMap<String,Object>();
    ht.put(FILE_NAME, fileName);
    ht.put(FILE_BYTES, fileBytes);
    return ht;
  }
}
