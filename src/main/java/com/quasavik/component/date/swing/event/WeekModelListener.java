package com.quasavik.component.date.swing.event;

import java.util.EventListener;

/**
 * Listens to the changes of a week model.
 */
public interface WeekModelListener extends EventListener {

	void selectedWeekChanged(WeekModelEvent event);

	void dowNamesChanged(WeekModelEvent event);

	void dowFirstChanged(WeekModelEvent event);

	void selectedDowChanged(WeekModelEvent event);

	void weekNumbersChanged(WeekModelEvent event);
}
