/*
 * User account exposing unique ID, info, password characters, institution and group.
 */
package org.ixvero.core.security;

public interface IUser {
    public String getUniqueID();    
    public String getUserInfo();    
    public char[] getPassword();    
    public IInstitution getInstitution();    
    public IGroup getGroup();
}
