package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Class representing the Length function. This function returns the length
 * of an object if it is an array
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class Length extends PostfixMathCommand
{

	/**
	 *  Constructor for Length
	 */
	public Length() {
		// length takes exactly one argument.
		numberOfParameters = 1;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException	{
		Object o = stack.pop();
		
		// Only primitive numeric arrays are counted, and the result is boxed as an Integer. byte[]
		// is accepted here, though plot does not take it. Object arrays and scalars raise
		// ParseException.
		if(o instanceof byte[]) {
			stack.push(new Integer(((byte[])o).length));			
		} else if(o instanceof short[]) {
			stack.push(new Integer(((short[])o).length));			
		} else if(o instanceof int[]) {
			stack.push(new Integer(((int[])o).length));			
		} else if(o instanceof long[]) {
			stack.push(new Integer(((long[])o).length));			
		} else if(o instanceof float[]) {
			stack.push(new Integer(((float[])o).length));			
		} else if(o instanceof double[]) {
			stack.push(new Integer(((double[])o).length));			
		} else  {
			throw new ParseException("Variable is not of type array");
		}
		
	}		
	
}
