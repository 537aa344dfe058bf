package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.client.SDASClient;
import org.ixvero.core.common.IData;

/**
 * Class that extracts an object or a series of objects 
 * from the server 
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class GetData extends PostfixMathCommand	{

	private SDASClient sdasClient = null;
	/**
	 * Constructor for GetData
	 * @param sdasClient The client used to query the server
	 */
	public GetData(SDASClient sdasClient){
		this.sdasClient = sdasClient;
		
		// Called as getData(parameter, event, number). JEP enforces the count of three.
		numberOfParameters = 3;
	}

	public void run(Stack stack) throws ParseException	{
		// The last argument is on top of the stack, so the pops run number, event, parameter.
		Object num = stack.pop();	
		Object evt = stack.pop();
		Object par = stack.pop();
		
		if(!(par instanceof String) || !(evt instanceof String) || !(num instanceof Number)) {
			throw new ParseException("Please check the values introduced in the get data function!");
		}
		String parameter = (String)par;
		String event = (String)evt;
		// intValue truncates a fractional number, e.g. 3.7 becomes 3.
		int number = ((Number)num).intValue();
		
		// The other functions take one data structure: the first one the server returns, as the
		// DataViewer shows it.
		IData[] data = sdasClient.getData(parameter, event, number);
		if(data.length == 0) {
			throw new ParseException("No data for " + parameter + " in event " + event + " " + number);
		}
		stack.push(data[0]);
	}		
}
