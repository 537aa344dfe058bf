package org.ixvero.impl.gui.parser;

import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.Variable;
import org.ixvero.core.client.SDASClient;

/**
 * This class represents a SDAS parser. It is based on the JEP open source project,
 * and wraps a {@link org.nfunk.jep.JEP} instance.
 * 
 */
public class SDASParser {

	/**
	 * The parser used
	 */
	private JEP parser = null;
	
	/**
	 * The SDAS Client
	 */
	private SDASClient sdasClient = null;
	
	/**
	 * The constructor for this class.
	 * 
	 */
	public SDASParser(SDASClient sdasClient) {
		// The client must be stored before addSDASFunctions runs, because the server functions
		// receive it there.
		this.sdasClient = sdasClient;
		
		parser = new JEP();
				
		// Adds JEP's standard constants such as pi and e.
		parser.addStandardConstants();
		
		// allow the user to use implied multiplication, e.g. 2x
		parser.setImplicitMul(true);
       
		
		// allow assignments
		parser.setAllowAssignment(true);
		
		// allow the user to create undeclared variables
		parser.setAllowUndeclared(true);

		
		// dumps the parse tree when an expression is parsed
		parser.setTraverse(true);
		
		// add SDAS specific functions
		addSDASFunctions();
	}
	
	/**
	 * Returns the parser
	 * @return JEP the parser
	 */
	public JEP getJEPParser() {
		return parser;
	}
	
	/**
	 * Parses the expression
	 * @param expression the expression to parse.
	 */
	public void parseExpression(String expression) {		
		try {
			// A failure here is printed and not rethrown, so the caller gets no exception and must
			// check hasError and getErrorInfo.
			parser.parseExpression(expression);
		}
		catch (Exception pe) {
			pe.printStackTrace();
		}
	}
	
	/**
	 * Parses the expression and returns an internal representation.
	 * 
	 * @param expression the expression to parse.
	 * @return A Node representing the parsed expression.
	 */
	public Node parse(String expression) throws Exception {
		try {
			// Exceptions pass through unchanged. Errors and other Throwables are turned into an
			// Exception that keeps only the message.
			return parser.parse(expression);
		}
		catch (Exception pe) {
			throw pe;
		} catch (Throwable t) {
			throw new Exception(t.getMessage());
		}			
	}
	
	/**
	 * Parses an expression and returns the resulting value
	 * 
	 * @param expression_in The expression to parse
	 * @return the expression value
	 * @throws Exception If the expression could not be parsed.
	 */
	public Object parseAndExecute(String expression_in) throws Exception {
		// Parse and evaluation failures propagate to the caller unchanged.
		Node n = parser.parse(expression_in);
		return parser.evaluate(n);
	}

	
	/**
	 * Adds a variable with the given name and value
	 * @param varName The variable name
	 * @param value the variable value
	 */
	public void addVariable(String varName, Object value) {
		// With undeclared variables and assignment enabled, expressions can also create and change
		// variables, not only this method.
		parser.addVariable(varName, value);
	}	

	/**
	 * Gets a variable value according to its name
	 * @param varName The variable name
	 * @return The variable value
	 */
	public Object getVariableValue(String varName) {
		// A null name returns null without asking JEP.
		if(varName == null) {
			return null;
		}
		
		return parser.getVarValue(varName);
	}	
	
	/**
	 * Gets a variable according to its name
	 * @param varName The variable name
	 * @return The variable
	 */
	public Variable getVariable(String varName) {
		// A null name returns null without asking JEP.
		if(varName == null) {
			return null;
		}
		
		return parser.getVar(varName);
	}	
	
	/**
	 * Returns a string with information about the last error.
	 * @return A string with information about the last error, or the empty string "" if no errors
	 * have occurred..
	 */
	public String getErrorInfo() {
		// Reflects the most recent parse only.
		return parser.getErrorInfo();
	}
	
	/**
	 * @return There was an error during parsing if this returns true.
	 */
	public boolean hasError() {
		return parser.hasError();
	}

	/**
	 * Clears the values in the symbol table and restores the standard constants.
	 *
	 */
	public void removeAllVariables() {
		// Clearing values also clears the constants, so they are added back right after. The order
		// matters.
		parser.getSymbolTable().clearValues();
		parser.addStandardConstants();
	}
	
	/**
	 * Gets the symbol table containing all the variables
	 */
	public SymbolTable getAllVariables() {
		return parser.getSymbolTable();
	}
	
	/**
	 * Adds the SDAS related functions to the parser
	 * 
	 */
	private void addSDASFunctions() {
		// adds the print function
		parser.addFunction("print", new Print());
		// adds the extract data function
		parser.addFunction("extractData", new ExtractData());
		// adds the get start time function
		parser.addFunction("getTStart", new GetTStart());
		// adds the get end time function		
		parser.addFunction("getTEnd", new GetTEnd());		
		// adds the get time in micros function
		parser.addFunction("getTimeInMicros", new GetTimeInMicros());	
		// adds the get time in millis function
		parser.addFunction("getTimeInMillis", new GetTimeInMillis());	
		// adds the get time in nanos function
		parser.addFunction("getTimeInNanos", new GetTimeInNanos());	
		// adds the get time in picos function
		parser.addFunction("getTimeInPicos", new GetTimeInPicos());	
		// adds the get event time function
		parser.addFunction("getEventTime", new GetEventTime());		
		// adds the get time array function
		parser.addFunction("getTimeArray", new GetTimeArray());				
		// adds the length function
		parser.addFunction("length", new Length());
		// adds the plot chart function
		parser.addFunction("plot", new Chart());
		// adds the get data function
		parser.addFunction("SDASServer.getData", new GetData(sdasClient));
		// adds the search max event number function
		parser.addFunction("SDASServer.searchMaxEventNumber", new GetMaxEventNumber(sdasClient));
		// adds the search events by event number function
		parser.addFunction("SDASServer.searchEventsByEventNumber", new SearchEventsByEventNumber(sdasClient));
	}
}
