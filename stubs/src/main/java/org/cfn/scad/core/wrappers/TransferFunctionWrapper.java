/*
 * Stand-in for the outside class of the same name, which no package registry serves: it holds a
 * transfer function (an expression in x) and its units, and applies the function to a value with
 * JEP. An empty function leaves the value as it is.
 */
package org.cfn.scad.core.wrappers;

import org.nfunk.jep.JEP;

public class TransferFunctionWrapper {
	private String function = null;
	private String units = null;
	private JEP parser = null;

	public TransferFunctionWrapper(String function, String units) {
		this.function = function == null ? "" : function;
		this.units = units == null ? "" : units;
		if (this.function.trim().length() > 0) {
			parser = new JEP();
			parser.addStandardFunctions();
			parser.addStandardConstants();
			parser.setImplicitMul(true);
			parser.addVariable("x", 0);
			parser.parseExpression(this.function);
		}
	}

	public String getFunction() {
		return function;
	}

	public String getUnits() {
		return units;
	}

	/**
	 * The function's value at x.
	 */
	public double getValue(double x) {
		if (parser == null) {
			return x;
		}
		parser.addVariable("x", x);
		return parser.getValue();
	}
}
