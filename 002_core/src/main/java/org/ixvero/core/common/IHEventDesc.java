/*
 * Combines the descriptor and event views in one type.
 */
package org.ixvero.core.common;

import org.ixvero.core.utils.IDescriptor;

public interface IHEventDesc extends IDescriptor,IHEvent {
}
