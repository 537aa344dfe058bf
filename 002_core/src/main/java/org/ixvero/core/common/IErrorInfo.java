/*
 * Declares an error code and text plus their map keys.
 */
package org.ixvero.core.common;

public interface IErrorInfo extends IStruct {
	String ERROR_CODE = "errorCode";
	String ERROR_TEXT = "errorText";

	int getCode();
	String getText();
}
