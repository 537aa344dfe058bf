/*
 * Resource with a unique ID; equals(IResource) overloads, not overrides, Object.equals.
 */
package org.ixvero.core.security;

public interface IResource {    
    public String getUniqueID();
        
    public boolean equals(IResource res);
}
