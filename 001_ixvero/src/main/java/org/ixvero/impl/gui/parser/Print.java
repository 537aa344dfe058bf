package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * This class represents the Print function. This function converts the value into a
 * printable string, one line per element for arrays.
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class Print extends PostfixMathCommand
{	


	/**
	 *  Constructor for Print
	 */
	public Print() {
		numberOfParameters = 1;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException	{
		// The platform's own separator is used, so the output's line endings differ between
		// systems.
		String lineSeparator = System.getProperty("line.separator");
		String result = "";
		Object o = stack.pop();
		
		// Primitive arrays are not Object[] and go to the toString branch below.
		if(o instanceof Object[]) {
			Object[] objs = (Object[])o;
			// The separator is placed between elements, not after the last. Example: {a, b, c}
			// gives "a", "b" and "c" on three lines.
			for(int i = 0; i < (objs.length - 1); i++) {
				result += (objs[i].toString() + lineSeparator);
			}
			if(objs.length > 0) {
				result += objs[objs.length-1].toString();
			}
		} else {
			result = o.toString();
		}
		
		stack.push(result);
	}					
}
