package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.time.ITimeStamp;

/**
 * Class representing a get Time In Millis function. This function extracts the time stamp millis
 * if this object is a SDAS time structure. Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}
 * 
 * 
 */
public class GetTimeInMillis extends PostfixMathCommand	{

	/**
	 * Constructor for GetTimeInMillis
	 */
	public GetTimeInMillis() {
		// getTimeInMillis takes exactly one argument.
		numberOfParameters = 1;
	}

	public void run(Stack stack) throws ParseException	{
		Object o = stack.pop();
		
		// Only ITimeStamp values are accepted. The value is pushed exactly as the time stamp
		// returns it.
		if(o instanceof ITimeStamp) {
			stack.push(((ITimeStamp)o).getTimeInMillis());
		} else  {
			throw new ParseException("Variable is not of type time stamp structure");
		}
		
	}			
}
