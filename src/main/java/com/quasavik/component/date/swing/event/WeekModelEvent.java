package com.quasavik.component.date.swing.event;

import java.util.EventObject;

/**
 * Tells WeekModelListener instances that their source has changed.
 */
public class WeekModelEvent extends EventObject {

	public WeekModelEvent(Object source) {
		super(source);
	}
}
