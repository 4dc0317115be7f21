package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

/**
 * A default implementation of the {@link com.quasavik.component.date.swing.MonthModel} interface.
 * <p>
 * The <code>Locale</code> and <code>TimeZone</code> can be set via
 * {@link #setLocale(Locale)} and {@link #setTimeZone(TimeZone)} respectively.
 * </p>
 * <p>
 * The following default values are contained in this model instance:
 * <ul>
 * <li>Locale - <code>Locale.getDefault()</code>
 * <li>TimeZone - <code>TimeZone.getDefault()</code>
 * <li>Current month - provided by querying the default <code>Calendar</code>
 * <li>Current year - provided by querying the default <code>Calendar</code>
 * <li>Month name format - <code>DefaultMonthModel.MONTH_NAMES_LONG</code>
 * </ul>
 * </p>
 */
public class DefaultMonthModel implements MonthModel {
	/**
	 * Denotes that short month names should be returned by {@link #getMonthNames()}
	 */
	public static final int MONTH_NAMES_SHORT = 0;
	/**
	 * Denotes that long month names should be returned by {@link #getMonthNames()}
	 */
	public static final int MONTH_NAMES_LONG = 1;
	
	/**
	 * Holds MonthModelListener entries as class/listener pairs.
	 */
	private EventListenerList listenerList = new EventListenerList();
	
	// The selected year
	private int year;
	
	// The selected month
	private int month;
	
	// The current timezone
	private TimeZone timeZone;
	
	// The current locale
	private Locale locale;
	
	// Denotes the format of the month names
	private int monthNamesFormat;

	// Working calendar used for date computations
	private Calendar calendar;

	// The current date
	private Calendar today = Calendar.getInstance();
	
	/**
	 * month is 0-based as Calendar.MONTH gives it, e.g. 0 for January.
	 */
	public DefaultMonthModel() {
		timeZone = TimeZone.getDefault();
		locale = Locale.getDefault();
		monthNamesFormat = MONTH_NAMES_LONG;
		// Uses the default zone and locale captured above; the zone is only pushed to the
		// calendars later through setTimeZone.
		calendar = Calendar.getInstance();
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
	}

	// Implements the MonthModel interface
	public String[] getMonthNames() {
		// Any value other than MONTH_NAMES_SHORT yields long names.
		if ( monthNamesFormat == MONTH_NAMES_SHORT ) {
			// DateFormatSymbols arrays carry a 13th entry, empty in Gregorian locales.
			return new DateFormatSymbols(locale).getShortMonths();
		}
		return new DateFormatSymbols(locale).getMonths();
	}

	// Implements the MonthModel interface
	public void setLocale(Locale locale) {
		this.locale = locale;
		// Fires even when the locale is unchanged.
		fireMonthNamesChanged(new MonthModelEvent(this));
	}

	public Locale getLocale() {
		return locale;
	}
	
	// Implements the MonthModel interface
	public void setMonthNamesFormat(int monthNamesFormat) {
		this.monthNamesFormat = monthNamesFormat;
		fireMonthNamesChanged(new MonthModelEvent(this));
	}
	
	// Implements the MonthModel interface
	public int getMonthNamesFormat() {
		return monthNamesFormat;
	}
	
	// Implements the MonthModel interface
	public void setMonth(int month) {
		setMonth(month, year);
	}

	public void setYear(int year) {
		setMonth(month, year);
	}
	
	// Implements the MonthModel interface
	public void setMonth(int month, int year) {
		// No event when both match, so repeated calls do not notify listeners.
		if ( month == this.month && year == this.year ) {
			return;
		}
		this.year = year;
		this.month = month;

		fireMonthChanged(new MonthModelEvent(this));
	}
	
	// Implements the MonthModel interface
	public int getMonth() {
		return month;
	}

	// Implements the MonthModel interface
	public int getYear() {
		return year;
	}

	// Implements the MonthModel interface
	public boolean isTrailingPrevious(Date date) {
		// clear() drops time fields so the comparison is against midnight of the 1st.
		calendar.clear();
		calendar.set(getYear(), getMonth(), 1);
		// True for any date before the 1st of the shown month.
		return date.before(calendar.getTime());
	}
	
	// Implements the MonthModel interface
	public boolean isTrailingNext(Date date) {
		calendar.clear();
		calendar.set(getYear(), getMonth(), 1);
		// e.g. February 2024 gives 29.
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DATE, max);
		calendar.add(Calendar.DATE, 1);
		
		// Compares against midnight after the last day, so any time on that day is still in the
		// month.
		return !date.before(calendar.getTime());
	}
	
	// Implements the MonthModel interface
	public boolean isToday(Date date) {
		// Overwrites the shared working calendar; not safe to call concurrently with the other
		// checks.
		calendar.setTime(date);
		
		return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) 
			&& today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
			&& today.get(Calendar.DATE) == calendar.get(Calendar.DATE);
	}
	
	// Implements the MonthModel interface
	public void setToday(Date date) {
		// Fires only when the day changes, not for a later time on the same day.
		if ( !isToday(date) ) {
			today.setTime(date);
			fireTodayChanged(new MonthModelEvent(this));
		}
	}
	
	// Implements the MonthModel interface
	public Date getToday() {
		// Returns a new Date each call.
		return today.getTime();
	}
	
	// Implements the MonthModel interface
	public void addMonthModelListener(MonthModelListener listener) {
		listenerList.add(MonthModelListener.class,listener);
	}
	
	// Implements the MonthModel interface
	public void removeMonthModelListener(MonthModelListener listener) {
		listenerList.remove(MonthModelListener.class,listener);
	}
	
	// Implements the MonthModel interface
	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}
	
	protected void fireMonthNamesChanged(MonthModelEvent e) {
	    // Guaranteed to return a non-null array
	    Object[] listeners = listenerList.getListenerList();
	    // Process the listeners last to first, notifying
	    // those that are interested in this event
	    for (int i = listeners.length - 2; i >= 0; i -= 2) {
	        if ( listeners[i] == MonthModelListener.class) {
	        		((MonthModelListener)listeners[i + 1]).monthNamesChanged(e);
	        }          
	    }
	}
	
	protected void fireMonthChanged(MonthModelEvent e) {
	    // Guaranteed to return a non-null array
	    Object[] listeners = listenerList.getListenerList();
	    // Process the listeners last to first, notifying
	    // those that are interested in this event
	    for (int i = listeners.length - 2; i >= 0; i -= 2) {
	        if ( listeners[i] == MonthModelListener.class) {
	        		((MonthModelListener)listeners[i + 1]).monthChanged(e);
	        }          
	    }
	}
	
	protected void fireTodayChanged(MonthModelEvent e) {
	    // Guaranteed to return a non-null array
	    Object[] listeners = listenerList.getListenerList();
	    // Process the listeners last to first, notifying
	    // those that are interested in this event
	    for (int i = listeners.length - 2; i >= 0; i -= 2) {
	        if ( listeners[i] == MonthModelListener.class) {
	        		((MonthModelListener)listeners[i + 1]).todayChanged(e);
	        }          
	    }
	}

	// Implements the MonthModel interface
	public void setTimeZone(TimeZone timeZone) {
		// Throws NullPointerException for null; no event is fired on change.
		if ( !this.timeZone.equals(timeZone) ) {
			this.timeZone = timeZone;
			today.setTimeZone(timeZone);
			calendar.setTimeZone(timeZone);
		}
	}
	
	// Implements the MonthModel interface
	public TimeZone getTimeZone() {
		return timeZone;
	}
}
