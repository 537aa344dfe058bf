package org.ixvero.core.plugins;

import org.ixvero.core.common.IData;

/**
 * The MIME type is the key in PluginCenter, and registering another plugin with the same type
 * replaces the earlier one.
 */
public interface IPlugin {
    /**
     * Indicates the MIME type of data a plugin can transform into another format
     * Examples:
     *  data/byte_array
     *  data/integer_array
     */
    public String getMimeType();
    
    /**
     * Plugins implementing this interface should transform the data in IData
     * into another format and return a java Object.
     */
    public Object transformData(IData data);
}
