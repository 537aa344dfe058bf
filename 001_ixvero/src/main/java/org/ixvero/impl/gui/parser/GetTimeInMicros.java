package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.time.ITimeStamp;

/**
 * Class representing a get Time In Micros function. This function extracts the time stamp micros
 * if this object is a SDAS time structure. Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}
 * 
 * 
 */
public class GetTimeInMicros extends PostfixMathCommand	{

	/**
	 * Constructor for GetTimeInMicros
	 */
	public GetTimeInMicros(){
		// getTimeInMicros takes exactly one argument.
		numberOfParameters = 1;
	}

	public void run(Stack stack) throws ParseException	{
		Object o = stack.pop();
		
		// Only ITimeStamp values are accepted. The value is pushed exactly as the time stamp
		// returns it.
		if(o instanceof ITimeStamp) {
			stack.push(((ITimeStamp)o).getTimeInMicros());
		} else  {
			throw new ParseException("Variable is not of type time stamp structure");
		}
		
	}			
}
