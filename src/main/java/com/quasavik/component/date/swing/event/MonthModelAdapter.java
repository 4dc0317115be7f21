package com.quasavik.component.date.swing.event;

/**
 * Empty implementation of {@link MonthModelListener}, to override only the callbacks needed.
 */
public abstract class MonthModelAdapter implements MonthModelListener {

	public void monthChanged(MonthModelEvent event) {
	}

	public void monthNamesChanged(MonthModelEvent event) {
	}

	public void todayChanged(MonthModelEvent event) {
	}
}
