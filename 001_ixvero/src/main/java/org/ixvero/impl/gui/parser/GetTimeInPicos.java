package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.time.ITimeStamp;

/**
 * Class representing the Get Time In Picos function. This function extracts the time stamp picos
 * if this object is a SDAS time structure. Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}
 * 
 * 
 */
public class GetTimeInPicos extends PostfixMathCommand	{
	
	/**
	 *  Constructor for GetTimeInPicos
	 */
	public GetTimeInPicos() {
		// getTimeInPicos takes exactly one argument.
		numberOfParameters = 1;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException	{
		Object o = stack.pop();
		
		// Only ITimeStamp values are accepted. The picosecond value is pushed exactly as the time
		// stamp returns it.
		if(o instanceof ITimeStamp) {
			stack.push(((ITimeStamp)o).getTimeInPicos());
		} else  {
			throw new ParseException("Variable is not of type time stamp structure");
		}
		
	}			
}
