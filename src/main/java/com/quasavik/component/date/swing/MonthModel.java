package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.MonthModelListener;

import java.util.Date;
import java.util.EventListener;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The month and year shown by a {@link JMonth}, the names of the months and the current day.
 *
 * @see DefaultMonthModel
 */
public interface MonthModel {

	String[] getMonthNames();

	void setLocale(Locale locale);

	void setMonthNamesFormat(int monthNamesFormat);

	int getMonthNamesFormat();

	/**
	 * @param month 0-based, as Calendar.MONTH gives it
	 */
	void setMonth(int month);

	void setMonth(int month, int year);

	void setYear(int year);

	int getMonth();

	int getYear();

	/**
	 * @return true for a date before the first day of the shown month
	 */
	boolean isTrailingPrevious(Date date);

	/**
	 * @return true for a date after the last day of the shown month
	 */
	boolean isTrailingNext(Date date);

	boolean isToday(Date date);

	void setToday(Date date);

	Date getToday();

	void addMonthModelListener(MonthModelListener listener);

	void removeMonthModelListener(MonthModelListener listener);

	EventListener[] getListeners(Class listenerType);

	void setTimeZone(TimeZone timeZone);

	TimeZone getTimeZone();
}
