package org.ixvero.core.utils;

/**
 * A descriptor identified by its unique id.
 */
public interface IDescriptorUID extends IDescriptor {
	public String getUniqueID();
}
