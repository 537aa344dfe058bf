package org.ixvero.core.utils;

import java.util.Map;

/**
 * A name, a description and a locale, with their struct form.
 */
public interface IDescriptor {
	public String getName();

	public String getDescription();

	public String getLocale();

	public Map<String, ?> getAsStruct();
}
