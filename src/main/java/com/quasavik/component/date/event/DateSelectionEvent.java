package com.quasavik.component.date.event;

import java.util.Date;
import java.util.EventObject;

/**
 * Event describing a selected range of dates.
 * <P>
 * If only one date is selected, both <tt>firstDate</tt> and <tt>lastDate</tt>
 * may hold the same value, otherwise they hold the range of the 
 * selection.
 * <p>
 */
public class DateSelectionEvent extends EventObject {
	/**
	 * Either date may be null; no ordering between them is checked here.
	 */
	private Date firstDate;
	private Date lastDate;
	
	/**
	 * Both dates are kept as passed, so a caller mutating them later changes this event.
	 */
	public DateSelectionEvent(Object source, Date firstDate, Date lastDate) {
		super(source);
		this.firstDate = firstDate;
		this.lastDate = lastDate;
	}

	public Date getFirstDate() {
		return firstDate;
	}

	public Date getLastDate() {
		return lastDate;
	}
	
	public String toString() {
		return getClass().getName() + "[" + firstDate + ", "
			+ lastDate + "] on " + source;
	}
}
