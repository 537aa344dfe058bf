/*
 * Checks whether a user is authenticated and allowed a given resource.
 */
package org.ixvero.core.security;

public interface ISecurity {
    public boolean isAuthenticated(IUser user);
    
    public boolean isAuthorized(IUser user, IResource res);
}
