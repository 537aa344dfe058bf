package org.ixvero.core.common;

import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;

/**
 * Streams a parameter's raw binary data or its configuration over HTTP (see SDASWebHandler).
 */
public interface ISDASWebProtocol {
	public void getRawBinaryData(ServletOutputStream stream, String parameterUniqueID, String eventUniqueID,
			int eventNumber, int clusterIni, int nClusters);

	public void getRawConfigurationData(PrintWriter writer, String parameterUniqueID, String eventUniqueID,
			int eventNumber, int clusterIni, int nClusters);
}
