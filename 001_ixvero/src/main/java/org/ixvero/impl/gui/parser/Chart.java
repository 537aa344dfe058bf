package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.impl.gui.chart.ChartPanel;

/**
 * Class representing a Chart Display
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class Chart extends PostfixMathCommand	
{
	/**
	 * Constructor for Chart
	 */
	public Chart() {
		// -1 tells JEP that plot takes a variable number of arguments, so run checks the count
		// itself.
		numberOfParameters = -1;
	}
	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException	{
		// The evaluator sets curNumberOfParameters to this call's argument count. The last argument
		// is on top, so every branch pops in reverse order.
		int numpars = curNumberOfParameters;
		
		if(numpars == 0) {
			throw new ParseException("Not enough parameters to plot the chart");
		}
		
		// A single numeric vector is passed in the xx slot, with no y values and empty labels.
		if(numpars == 1) {
			double[] xx = getDoubleArray(stack.pop());
			if(xx == null) {
				throw new ParseException("The parameter must be a vector of values!");
			}
			stack.push(drawChart(xx, null, "", "", ""));
		} else if (numpars == 2) {
			// The second argument sits on top, so it is popped before the first.
			Object yy = stack.pop();
			
			double[] xx = getDoubleArray(stack.pop());
			// Two numeric arrays are plotted as x against y. An array followed by a string becomes
			// one series with that string as title.
			if(xx != null && getDoubleArray(yy) != null) {
				stack.push(drawChart(xx, getDoubleArray(yy), "", "", ""));
			} else if(xx != null && yy instanceof String){
				stack.push(drawChart(xx, null, (String)yy, "", ""));
			} else {
				throw new ParseException("Invalid syntax. Must be in the form: " +
						"plot(yy, title) or plot(xx, yy). You gave: "+ xx +" "+ yy);
			}
		} else if (numpars == 3) {
			Object title = stack.pop();
			double[] yy = getDoubleArray(stack.pop());			
			double[] xx = getDoubleArray(stack.pop());
			
			if(xx != null && yy != null && title instanceof String) {
				stack.push(drawChart(xx, yy, (String)title, "", ""));
			} else {
				throw new ParseException("Invalid syntax. Must be in the form: plot(xx, yy, title)");
			}
		} else if(numpars == 4) {
			// Popped in reverse: y label, x label, title, then the array.
			Object yLabel = stack.pop();
			Object xLabel = stack.pop();
			Object title = stack.pop();
			double[] yy = getDoubleArray(stack.pop());			
			
			if(yy != null && (title instanceof String) && (xLabel instanceof String) && 
					(yLabel instanceof String)) {
				// Unlike the other forms, the single array goes in the yy slot and xx is null.
				stack.push(drawChart(null, yy, (String)title, (String)xLabel, (String)yLabel));
			} else {
				throw new ParseException("Invalid syntax. Must be in the form: plot(yy, title, x_label, y_label)");
			}
		} else if(numpars == 5) {
			// Popped in reverse: y label, x label, title, y values, then x values.
			Object yLabel = stack.pop();
			Object xLabel = stack.pop();
			Object title = stack.pop();
			double[] yy = getDoubleArray(stack.pop());			
			double[] xx = getDoubleArray(stack.pop());			
			
			if(xx != null && yy != null && (title instanceof String) && 
					(xLabel instanceof String) && (yLabel instanceof String)) {
				stack.push(drawChart(xx, yy, (String)title, (String)xLabel, (String)yLabel));
			} else {
				throw new ParseException("Invalid syntax. Must be in the form: plot(xx, yy, title, x_label, y_label)");
			}
		} else {
			// Reached for six or more arguments.
			throw new ParseException("Invalid plot syntax. Must be in the form: plot(yy); plot(xx, yy); plot(yy, title); " +
					"plot(xx, yy, title); plot(yy, title, x_label, y_label); plot(xx, yy, title, x_label, y_label)");
		}
	}		
	
	/**
	 * Returns an array of double values from the Object value parameter.
	 * 
	 * @param v The Object value
	 * @return the array of double values.
	 */
	private double[] getDoubleArray(Object v) {	
		// byte[], non-numeric arrays and any other object leave this null, which callers treat as
		// "not a vector".
		double[] array = null;
		
		if(v instanceof short[]) {
			short[] vs = (short[])v;
			// The widened copy keeps the source length. An empty array gives an empty double[].
			array = new double[vs.length];
			
			for(int i = 0; i < array.length; i++) {
				array[i] = vs[i];
			}
		} else if(v instanceof int[]) {
			int[] vi = (int[])v;
			array = new double[vi.length];
			
			for(int i = 0; i < array.length; i++) {
				array[i] = vi[i];
			}
		} else if(v instanceof long[]) {
			long[] vl = (long[])v;
			array = new double[vl.length];
			
			for(int i = 0; i < array.length; i++) {
				// Values beyond 2^53 cannot all be held exactly in a double and get rounded.
				array[i] = vl[i];
			}
		} else if(v instanceof float[]) {
			float[] vf = (float[])v;
			array = new double[vf.length];
			
			for(int i = 0; i < array.length; i++) {
				array[i] = vf[i];
			}
		} else if(v instanceof double[]) {
			// A double[] is returned as the same array, not copied.
			array = (double[])v;
		}
		
		return array;
	}
	
	/**
	 * Returns the Chart Panel containing the chart drawing
	 * 
	 * @param xx The array of x values
	 * @param yy The array of y values
	 * @param title The chart title
	 * @param xLabel The x axis label
	 * @param yLabel The y axis label
	 * @return The chart panel
	 */
	private ChartPanel drawChart(double[] xx, double[] yy, String title, String xLabel, String yLabel) {
		// ChartPanel takes the axis labels before the title, the reverse of this method's
		// parameter order.
		return (new ChartPanel(xx, yy, xLabel, yLabel, title));
	}
}
