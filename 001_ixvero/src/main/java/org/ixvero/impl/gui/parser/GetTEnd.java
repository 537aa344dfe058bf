package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.common.IData;

/**
 * Class representing a Get T End function. This function extracts the object's end time stamp
 * if this object is a SDAS data structure. Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}
 * 
 * 
 */
public class GetTEnd extends PostfixMathCommand	{

	/**
	 * Constructor for GetTEnd
	 */
	public GetTEnd() {
		// getTEnd takes exactly one argument.
		numberOfParameters = 1;
	}

	public void run(Stack stack) throws ParseException	{
		Object o = stack.pop();
		
		// Only IData values are accepted. The end time stamp is pushed as returned, with no
		// conversion.
		if(o instanceof IData) {
			stack.push(((IData)o).getTEnd());
		} else  {
			throw new ParseException("Variable is not of type data structure");
		}
		
	}		
}
