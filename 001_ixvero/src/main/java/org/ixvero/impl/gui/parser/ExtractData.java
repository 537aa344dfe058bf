package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.common.IData;

/**
 * Class representing the Extract Data function. This function extracts the object's underlying data
 * if this object is a SDAS data structure. Inherits from org.nfunk.jep.function.PostfixMathCommand
 * 
 * 
 */
public class ExtractData extends PostfixMathCommand	{

	/**
	 * Constructor for ExtractData
	 */
	public ExtractData(){
		// extractData takes exactly one argument.
		numberOfParameters = 1;
	}

	public void run(Stack stack) throws ParseException	{
		Object o = stack.pop();
		
		// Anything that is not IData is rejected. The result of getData is pushed as returned.
		if(o instanceof IData) {
			stack.push(((IData)o).getData());
		}  else {
			throw new ParseException("Variable is not of type data structure");
		}
		
	}		
}
