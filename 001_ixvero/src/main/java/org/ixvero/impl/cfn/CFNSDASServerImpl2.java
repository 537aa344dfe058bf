/*
 * Subclass of CFNSDASServerImplBinFile whose constructor ignores the database arguments and sets
 * streaming port 0. Its search override returns the parent's matches copied into a new array of
 * the same length.
 */
package org.ixvero.impl.cfn;

import java.util.Arrays;
import java.util.List;

import org.ixvero.core.common.IParameter;

public class CFNSDASServerImpl2 extends CFNSDASServerImplBinFile {

	public CFNSDASServerImpl2(String dbhost, String database, String user, String pass, String xmlEvent, String pluginDir) {
		super(xmlEvent, pluginDir, 0);
	}
	
	@Override
	public IParameter[] searchParametersByUniqueID(String uniqueID) {
		List<IParameter> found = Arrays.asList(super.searchParametersByUniqueID(uniqueID));
		IParameter[] arrayFound = new IParameter[found.size()];
		found.toArray(arrayFound);
		return arrayFound;
	}	
}
