package com.quasavik.component.date.swing.event;

/**
 * Empty implementation of {@link WeekModelListener}, to override only the callbacks needed.
 */
public abstract class WeekModelAdapter implements WeekModelListener {

	public void selectedWeekChanged(WeekModelEvent event) {
	}

	public void dowNamesChanged(WeekModelEvent event) {
	}

	public void dowFirstChanged(WeekModelEvent event) {
	}

	public void selectedDowChanged(WeekModelEvent event) {
	}

	public void weekNumbersChanged(WeekModelEvent event) {
	}
}
