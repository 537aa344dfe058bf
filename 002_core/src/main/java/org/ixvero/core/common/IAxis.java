/*
 * Declares an axis: its units, magnitude and float values.
 */
package org.ixvero.core.common;

public interface IAxis {
	public String getUnits();

	public String getMagnitude();

	public float[] getValues();
}
