package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;

/**
 * Class representing the Get Time Array function. This function returns the time
 * related to each value in the data
 * 
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 */
public class GetTimeArray extends PostfixMathCommand
{

	/**
	 * The constructor for GetTimeArray
	 */
	public GetTimeArray(){
		// Called as getTimeArray(data, eventId).
		numberOfParameters = 2;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack stack) throws ParseException	{
		// The event id is the last argument, so it is popped first.
		Object eventArg = stack.pop();
		Object dataArg = stack.pop();
		
		if(!(dataArg instanceof IData) || !(eventArg instanceof String)) {
			throw new ParseException("The value introduced in the get time array function " +
					"must be of type data structure and string!");
		}
		IData dataStruct = (IData)dataArg;		
		
		long tstart = dataStruct.getTStart().getTimeInNanos();
		long tend = dataStruct.getTEnd().getTimeInNanos();
		// Data that is not a primitive array counts as a single sample.
		int len = getLength(dataStruct.getData());
		// An empty array has no sample times.
		if(len == 0) {
			stack.push(new float[0]);
			return;
		}
		
		// The span is divided as long nanoseconds, truncating, then scaled to microseconds per
		// sample. Example: a 10,000,000 ns span over 3 samples gives 3,333,333 / 1000 = 3333.333
		// µs.
		float tbs = (tend - tstart)/len/1000.0f;
		// If no event matches, the delay stays 0 and the times start at zero.
		float delay = 0.0f;
		
		String event = (String)eventArg;
		IHEvent[] evts = dataStruct.getEvents();
		for(int i = 0; i < evts.length; i++) {
			if(evts[i].getUniqueID().equals(event)) {
				// Offset of the data start from the event time in microseconds. It is positive
				// when the data starts after the event.
				delay = (tstart - evts[i].getTimeStamp().getTimeInNanos())/1000.0f;
				
				break;
			}
		}
		
		float[] time = new float[len];	
		
		time[0] = delay;		
		// Each sample adds one step to the previous one, so float rounding accumulates along the
		// array. Example: delay 2.0 and step 0.5 give 2.0, 2.5, 3.0.
		for(int i = 1; i < time.length; i++) {
			time[i] = time[i-1] + tbs; 
		}
		
		stack.push(time);
	}
	
	/**
	 * Get the length of a specific data object
	 * 
	 * @param o The object whose length is to be calculated.
	 * @return int The length of the object
	 */
	private int getLength(Object o) {
		
		// Accepts the same array types as Length, but falls back to 1 instead of raising an error.
		if(o instanceof byte[]) {
			return ((byte[])o).length;
		} else if(o instanceof short[]) {
			return ((short[])o).length;
		} else if(o instanceof int[]) {
			return ((int[])o).length;
		} else if(o instanceof long[]) {
			return ((long[])o).length;
		} else if(o instanceof float[]) {
			return ((float[])o).length;
		} else if(o instanceof double[]) {
			return ((double[])o).length;
		} else {
			return 1;
		}		
	}
}
