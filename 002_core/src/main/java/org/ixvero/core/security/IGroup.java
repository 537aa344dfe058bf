/*
 * Group with a unique ID that decides which resources it may access.
 */
package org.ixvero.core.security;

public interface IGroup {
    public String getUniqueID();
    
    public boolean isAuthorized(IResource res);
}
