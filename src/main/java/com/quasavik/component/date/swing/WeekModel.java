package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.WeekModelListener;

import java.util.Date;
import java.util.TimeZone;

/**
 * The days of the week in display order with their names, the week numbering and the selected
 * week or day of week of a {@link JMonth}.
 *
 * @see DefaultWeekModel
 */
public interface WeekModel {

	/**
	 * @return the day names in the order of {@link #getDows()}
	 */
	String[] getDowNames();

	/**
	 * @return the Calendar day-of-week constants in display order
	 */
	int[] getDows();

	int getDowFirst();

	void setDowFirst(int dowFirst);

	int getSelectedDow();

	void setSelectedDow(int month, int dow);

	int getSelectedWeek();

	int getSelectedYear();

	void setSelectedWeek(int year, int week);

	boolean isDowSelectionAllowed();

	void setDowSelectionAllowed(boolean dowSelectionAllowed);

	boolean isWeekSelectionAllowed();

	void setWeekSelectionAllowed(boolean weekSelectionAllowed);

	int getWeekNumber(Date time, TimeZone tz);

	void setISOWeekNumbers(boolean set);

	void addWeekModelListener(WeekModelListener listener);

	void removeWeekModelListener(WeekModelListener listener);
}
