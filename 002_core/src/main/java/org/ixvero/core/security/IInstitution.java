/*
 * Describes an institution through a unique ID, a name and info.
 */
package org.ixvero.core.security;

public interface IInstitution {
    public String getUniqueID();
    public String getName();
    public String getInfo();
}
