package com.quasavik.component.date.swing.event;

import java.util.EventListener;

/**
 * Listens to the changes of a month model.
 */
public interface MonthModelListener extends EventListener {

	void monthChanged(MonthModelEvent event);

	void monthNamesChanged(MonthModelEvent event);

	void todayChanged(MonthModelEvent event);
}
