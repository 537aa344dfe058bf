package org.ixvero.core.common;

import java.util.HashMap;

public class PluginContainer implements IStruct {
  /**
   * Keys for a plugin file's name and its bytes in struct form.
   */
  public static final String FILE_NAME = "file_name";
  public static final String FILE_BYTES = "file_bytes";

  public PluginContainer() {
  }

  public PluginContainer(String fileName, byte[] fileBytes) {
  }

  public HashMap<String,Object> getAsStruct() {
    return null;
  }
}
