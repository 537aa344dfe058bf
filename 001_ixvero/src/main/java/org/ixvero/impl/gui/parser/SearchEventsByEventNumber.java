package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.client.SDASClient;

/**
 * Class that extracts the events containing 
 * a specific number in all parameters 
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class SearchEventsByEventNumber extends PostfixMathCommand	{

	private SDASClient sdasClient = null;
	/**
	 * Constructor for SearchEventsByEventNumber
	 * @param sdasClient The client used to query the server
	 */
	public SearchEventsByEventNumber(SDASClient sdasClient){
		this.sdasClient = sdasClient;
		
		numberOfParameters = 1;
	}

	public void run(Stack stack) throws ParseException	{
		// Called with one argument, the event number.
		Object o = stack.pop();
		
		// Any Number is accepted and then truncated by intValue, e.g. 4.9 becomes 4.
		if(!(o instanceof Number)) {
			throw new ParseException("Value is not a number!");
		}
		
		// The server's result is pushed as returned.
		stack.push(sdasClient.searchEventsByEventNumber(((Number)o).intValue()));
	}		
}
