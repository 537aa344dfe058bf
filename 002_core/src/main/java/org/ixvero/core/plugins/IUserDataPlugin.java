/*
 * Builds IUserData from IData; PluginCenter matches getType against getDataType.
 */
package org.ixvero.core.plugins;

import org.ixvero.core.common.IData;
import org.ixvero.core.userdata.IUserData;

public interface IUserDataPlugin {
    public IUserData getUserData(IData data);
    public String getType();
}
