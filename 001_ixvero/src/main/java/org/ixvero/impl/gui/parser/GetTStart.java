package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.common.IData;

/**
 * Class representing the Get TStart function. This function extracts the object's start time stamp
 * if this object is a SDAS data structure.
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class GetTStart extends PostfixMathCommand	{
	
	/**
	 *  Constructor for GetTStart.
	 */
	public GetTStart(){
		// getTStart takes exactly one argument.
		numberOfParameters = 1;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException	{
		Object o = stack.pop();
		
		// Only IData values are accepted. The start time stamp is pushed as returned, with no
		// conversion, for use with the getTimeIn* functions.
		if(o instanceof IData) {
			stack.push(((IData)o).getTStart());
		} else  {
			throw new ParseException("Variable is not of type data structure");
		}
		
	}		
}
