package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.client.SDASClient;

/**
 * Class that extracts the highest number of integer 
 * events from the server 
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class GetMaxEventNumber extends PostfixMathCommand	{

	private SDASClient sdasClient = null;
	/**
	 * Constructor for GetMaxEventNumber
	 * @param sdasClient The client used to query the server
	 */
	public GetMaxEventNumber(SDASClient sdasClient){
		this.sdasClient = sdasClient;
		
		// Called with one argument, the event name.
		numberOfParameters = 1;
	}

	public void run(Stack stack) throws ParseException	{
		Object evt = stack.pop();
		
		// Only a String event name is accepted. Anything else raises ParseException before the
		// server is queried.
		if(!(evt instanceof String)) {
			throw new ParseException("Please check the values introduced in the getMaxEventNumber!");
		}
		String event = (String)evt;		
		
		// The int result is boxed as an Integer so JEP can use it as a number.
		stack.push(new Integer(sdasClient.searchMaxEventNumber(event)));
	}		
}
