package com.quasavik.component.date.swing.event;

import java.util.EventObject;

/**
 * Tells MonthModelListener instances that their source has changed.
 */
public class MonthModelEvent extends EventObject {

	public MonthModelEvent(Object source) {
		super(source);
	}
}
