package org.ixvero.impl.gui.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.ixvero.core.common.IData;
import org.ixvero.core.common.IHEvent;

/**
 * Class representing the Get Event Time from Data function. This function extracts 
 * the event time of a specific data inside an event
 * Inherits from {@link org.nfunk.jep.function.PostfixMathCommand}.
 * 
 * 
 */
public class GetEventTime extends PostfixMathCommand
{

	/**
	 * Constructor for GetEventTime
	 */
	public GetEventTime(){
		// Called as getEventTime(data, eventId).
		numberOfParameters = 2;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */	
	public void run(Stack stack) throws ParseException	{
		// The event id is the last argument, so it is popped first.
		Object estr = stack.pop();
		Object data = stack.pop();
		
		if(!(data instanceof IData) || !(estr instanceof String)) {
			throw new ParseException("Please check the values introduced in the getEventTime function!");
		}
		
		IHEvent evt = null;
		IHEvent[] evts = ((IData)data).getEvents();
		// Matching is exact string equality on the unique ID. The first match wins and later
		// duplicates are ignored.
		for(int i = 0; i < evts.length; i++) {
			if(evts[i].getUniqueID().equals(estr)) {
				evt = evts[i];				
				break;
			}
		}
		if(evt == null) {
			throw new ParseException("No event " + estr + " in the data");
		}
		
		stack.push(evt.getTimeStamp());
	}		
}
