package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.WeekModelEvent;
import com.quasavik.component.date.swing.event.WeekModelListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

/**
 * A default implementation of the {@link com.quasavik.component.date.swing.WeekModel} interface.  
 * <p>
 * The following default values are contained in this model instance:
 * <ul>
 * <li>the Locale is set to <code>Locale.getDefault()</code>
 * <li>the default day-of-week symbol format is <code>DefaultWeekModel.DOW_NAMES_SHORT</code>
 * <li>the first day of week is determined from the default calendar
 * <li>no day of week, week, month or year is selected (all are -1)
 * <li>the week selection is <i>disabled</i>
 * <li>the day-of-week selection is <i>disabled</i>
 * <li>ISO week numbers are <i>disabled</i>
 * </ul>
 * </p>
 */
public class DefaultWeekModel implements WeekModel {
	/**
	 * Constant value used to indicate that short day-of-week symbols
	 * should be used
	 */
	public static final int DOW_NAMES_SHORT = 0;
	
	/**
	 * Constant value used to indicate that long day-of-week symbols
	 * should be used
	 */
	public static final int DOW_NAMES_LONG = 1;
	
	/**
	 * Constant value used to indicate that the first letter of the
	 * day-of-week names should be used
	 */
	public static final int DOW_NAMES_LETTER = 2;
	
	/**
	 * Holds WeekModelListener entries as class/listener pairs.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	
	// The days of the week
	protected static int[] WEEK_DAYS = new int[] {
		Calendar.SUNDAY,
		Calendar.MONDAY,
		Calendar.TUESDAY,
		Calendar.WEDNESDAY,
		Calendar.THURSDAY,
		Calendar.FRIDAY,
		Calendar.SATURDAY,
	};

	/**
	 * The working calendar used for week computations
	 */
	private Calendar calendar;

	/**
	 * The selected dow
	 */
	protected int dow;

	/**
	 * The month of the selected dow in case the week
	 * spans two months (which week actually belongs to)
	 */
	protected int month;
	
	/**
	 * The selected week
	 */
	protected int week;
	
	/**
	 * The year of the selected dow in case the week
	 * spans two years
	 */
	protected int year;
	
	/**
	 * The minimal days in the first week. Used solely
	 * for reset the calendar when ISO-mode is disabled
	 */
	private int minimalDaysInFirstWeek;
	
	/**
	 * The current week day considered "first day of week"
	 */
	protected int dowFirst;
	
	/**
	 * The days of the week in the current locale
	 */
	protected int[] dows = new int[7];

	/**
	 * The current format of the day-of-week names
	 */
	protected int dowFormat;

	/**
	 * The current locale
	 */
	protected Locale locale;
	
	/**
	 * The current cached names of the days
	 */
	protected String[] dowNames = new String[7];
	
	/**
	 * Is day-of-week selection enabled?
	 */
	protected boolean dowSelectionAllowed;
	
	/**
	 * Is week selection enabled?
	 */
	protected boolean weekSelectionAllowed;
	
	/**
	 * Is ISO week number-compliant modus enabled?
	 */
	protected boolean isoWeekNumbersEnabled;

	/**
	 * Constructor
	 */
	public DefaultWeekModel() {
		// Use the default locale
		this.locale = Locale.getDefault();
		
		// Create a calendar
		calendar = Calendar.getInstance();
		// No time is set after clear(); getWeekNumber sets it before reading.
		calendar.clear();
		
		// Set then dow and week
		week = -1;
		// -1 marks no selection for year, week, day of week and month.
		year = -1;
		dow = -1;
		month = -1;

		// Set the minimal days in first week
		minimalDaysInFirstWeek = calendar.getMinimalDaysInFirstWeek();

		// Set the default dowFirst
		dowFirst = calendar.getFirstDayOfWeek();

		// Day-of-week names default format 
		dowFormat = DOW_NAMES_SHORT;
		
		// Update the dows
		updateDows();
		
		// Update the dow names
		updateDowNames();
		
		// Selection related defaults
		dowSelectionAllowed = false;
		weekSelectionAllowed = false;
		
		// ISO week number default
		isoWeekNumbersEnabled = false;
	}

	/**
	 * Returns the names of the day in the order provided by {@link #getDows()}. This names
	 * always reflect the the current <code>Locale</code> and the format of the day-of-week names
	 * specified in {@link #setDowNamesFormat(int)}.
	 *
	 * @return the names of the days in the order provided by {@link #getDows()}
	 */
	public String[] getDowNames() {
		return dowNames;
	}
	
	/**
	 * Get the names of the days as array, indexed by the <code>Calendar</code>
	 * day-of-week constants.
	 *
	 * @param nameFormat the requested name format
	 * @param locale the requested locale
	 *
	 * @return an array of the day names for the given locale
	 * @exception IllegalArgumentException in case of unsupported format
	 */
	protected String[] getDowNames(int nameFormat, Locale locale) throws IllegalArgumentException {
		// Returned array is indexed by Calendar day constants 1..7; entry 0 is unused.
		String[] dows = null;
		if ( nameFormat == DOW_NAMES_SHORT ) {
			dows = new DateFormatSymbols(locale).getShortWeekdays();
		} else if ( nameFormat == DOW_NAMES_LONG ) {
			dows = new DateFormatSymbols(locale).getWeekdays();
		} else if ( nameFormat == DOW_NAMES_LETTER ) {
			dows = new DateFormatSymbols(locale).getWeekdays();
			
			// Use only the first letters as day names; empty entries
			// (such as the unused zeroth one) are left as they are.
			for ( int i = 0; i < dows.length; i++ ) {
				// Guards substring on empty entries such as index 0.
				if ( dows[i].length() > 0) {
					dows[i] = dows[i].substring(0, 1);
				}
			}
		} else {
			// Callers that store the format first, like setDowNamesFormat, keep the bad value
			// after this throws.
			throw new IllegalArgumentException("The specified format is not allowed.");
		}
		return dows;
	}

	/**
	 * The format of the name of one day.
	 * 
	 * <p>May be one of the following:
	 * <dl>
	 *   <li>{@link #DOW_NAMES_SHORT} for short day names
	 *   <li>{@link #DOW_NAMES_LONG } for long day names
	 *   <li>{@link #DOW_NAMES_LETTER } for the first letter of the day names
	 * </dl>
	 *
	 * @exception IllegalArgumentException in case of invalid <tt>type</tt>.
	 */
	public void setDowNamesFormat(int type) {
		// dowFormat is stored before validation; an invalid type throws from updateDowNames and
		// remains set.
		if (dowFormat != type) {
			dowFormat = type;
			updateDowNames();
		}
	}
	
	/** 
	 * @see #setDowNamesFormat(int)
	 * @return the type of day name formatting.
	 */
	public int getDowNamesFormat() {
		return dowFormat;
	}

	/**
	 * Set the <CODE>Locale</CODE> for the component. Note that the
	 * <CODE>Locale</CODE> typically affects the date contents.
	 *
	 * @param locale the locale to display the calendar
	 *
	 */
	public void setLocale(Locale locale) {
		// Compares by reference, so an equal but distinct Locale still rebuilds everything.
		if (this.locale != locale) {
			this.locale = locale;
			// A new calendar drops the previous first day and time zone settings.
			calendar = Calendar.getInstance(locale);
			// Remembered so disabling ISO mode restores the locale's own value.
			this.minimalDaysInFirstWeek = calendar.getMinimalDaysInFirstWeek();
			// Four minimal days in the first week gives ISO week numbering.
			if (isoWeekNumbersEnabled)
				calendar.setMinimalDaysInFirstWeek(4);
			// Fires events only if the locale's first day differs from the current one.
			setDowFirst(calendar.getFirstDayOfWeek());
			// Called again since setDowFirst returns early when the first day is unchanged.
			updateDows();
			updateDowNames();
		}
	}

	/** 
	 * @see #setLocale
	 * @return the current locale.
	 */
	public Locale getLocale() {
		return this.locale;
	}
	
	private void updateDowNames() {
		// Maps display order to names, e.g. with Monday first dowNames[0] is
		// names[Calendar.MONDAY].
		String[] names = getDowNames(dowFormat, locale);
		for(int i = 0; i < dows.length;i++) {
			// Relies on dows being filled first.
			dowNames[i] = names[dows[i]]; 
		}
		
		// Notify that the array of dow names have changed
		fireDowNamesChanged(new WeekModelEvent(this));
	}
	
	private void updateDows() {
		int index = 0;
		// Loops past the array end if dowFirst is not one of WEEK_DAYS; setDowFirst only stores
		// listed values.
		while ( WEEK_DAYS[index] != dowFirst ) {
			index++;
		}
		for (int i = 0; i < 7; i++) {
			// Rotates Sunday-based days, e.g. Monday first gives index 1, so Mon..Sat then Sun.
			dows[i] = WEEK_DAYS[(index + i) % 7];
		}
	}
	
	/** 
	 * @see #setSelectedDow(int, int)
	 * @return the currently selected month.
	 */
	public int getSelectedMonth() {
		return month;
	}

	/** 
	 * @see #setSelectedDow(int, int)
	 * @return the currently selected day of week.
	 */
	public int getSelectedDow() {
		return dow;
	}

	/**
	 * Only a changed dow or month fires.
	 */
	public void setSelectedDow(int month, int dow) {
		if (this.dow != dow || this.month != month) {
			this.dow = dow;
			this.month = month;
			fireDowChanged(new WeekModelEvent(this));
		}
	}

	public int getDowFirst() {
		return this.dowFirst;
	}

	public void setDowFirst(int dowFirst) {
		// Set to 1 when dowFirst is a valid Calendar day constant; otherwise the call returns
		// silently.
		int d = 0;
		if (this.dowFirst != dowFirst) {
			int i;
			for (i = 0; i< WEEK_DAYS.length; i++)
				if ( WEEK_DAYS[i] == dowFirst) {
					d = 1;
				}
				if (!(d == 1))
					return;
			this.dowFirst = dowFirst;
			calendar.setFirstDayOfWeek(dowFirst);
			updateDows();
			updateDowNames();
			fireDowFirstChanged(new WeekModelEvent(this));
			// A new first day shifts week boundaries, so week numbers change as well.
			fireWeekNumbersChanged(new WeekModelEvent(this));
		}
	}

	/**
	 * Returns the internal array; callers should not modify it.
	 */
	public int[] getDows() {
		return dows;
	}
	
	/** 
	 *  @see #setSelectedWeek(int, int)
	 *  @return the currently selected week.
	 */
	public int getSelectedWeek() {
		return week;
	}

	/** 
	 *  @see #setSelectedWeek(int, int)
	 *  @return the currently selected year.
	 */
	public int getSelectedYear() {
		return year;
	}

	/** 
	 *  @param year the year of the week to select
	 *  @param week to select
	 */
	public void setSelectedWeek(int year, int week) {
		// Always fires, even when year and week are unchanged.
		this.year = year;
		this.week = week;
		fireWeekChanged(new WeekModelEvent(this));
	}

	/** If day-of-week selection is enabled
	 */
	public boolean isDowSelectionAllowed() {
		return dowSelectionAllowed;
	}

	/**
	 * No event fires when either selection flag changes.
	 */
	public void setDowSelectionAllowed(boolean dowSelectionAllowed) {
		this.dowSelectionAllowed = dowSelectionAllowed;
	}
	
	/** If week selection is enabled
	 */
	public boolean isWeekSelectionAllowed() {
		return weekSelectionAllowed;
	}

	public void setWeekSelectionAllowed(boolean weekSelectionAllowed) {
		this.weekSelectionAllowed = weekSelectionAllowed;
	}

	/** 
	 * @return the week of the year of <code>time</code> in the time zone <code>tz</code>
	 */
	public int getWeekNumber(final java.util.Date time, final TimeZone tz) {
		// Leaves the shared calendar in tz, affecting later calls.
		calendar.setTimeZone(tz);
		calendar.setTime(time);
		// Result depends on first day of week and minimal days, e.g. ISO mode.
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}
	
	/** 
	 *  @param set whether ISO week numbers (at least four days in the first week) are used.
	 */
	public void setISOWeekNumbers(boolean set) {
		if (isoWeekNumbersEnabled != set) {
			this.isoWeekNumbersEnabled = set;
			if (isoWeekNumbersEnabled)
				calendar.setMinimalDaysInFirstWeek(4);
			else
				calendar.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
			// Only a real change of mode fires.
			fireWeekNumbersChanged(new WeekModelEvent(this));
		}
	}

	/** 
	 *  @return if we have ISO week numbers.
	 */
	public boolean isISOWeekNumbers() {
		return this.isoWeekNumbersEnabled;
	}
	
	/** Same as {@link #setISOWeekNumbers(boolean)}.
	 *  @param b whether ISO week numbers are used.
	 */
	public void setWeekNumberISOFormatEnabled(boolean b) {
		setISOWeekNumbers(b);
	}

	/** Same as {@link #isISOWeekNumbers()}.
	 *  @return if we have ISO week numbers.
	 */
	public boolean isWeekNumberISOFormatEnabled() {
		return isISOWeekNumbers();
	}

	/**
	 * Adds an {@link WeekModelListener}. {@link WeekModelListener} shall be notified when
	 * the model changes.
	 *
	 * @param listener the <CODE>WeekModelListener</CODE> to add
	 * @see WeekModelListener
	 * @see #removeWeekModelListener
	 */
	public void addWeekModelListener(WeekModelListener listener) {
		listenerList.add(WeekModelListener.class,listener);
	}

	/**
	 * Removes an {@link WeekModelListener}. 
	 *
	 * @param listener the <CODE>WeekModelListener</CODE> to remove
	 * @see WeekModelListener
	 * @see #addWeekModelListener
	 */
	public void removeWeekModelListener(WeekModelListener listener) {
		listenerList.remove(WeekModelListener.class,listener);
	}

	/** Notify model listeners that the selected week has changed.
	 */
	protected  void fireWeekChanged(WeekModelEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if ( listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i + 1]).selectedWeekChanged(e);
			}
		}
	}

	/** Notify model listeners that the names of the week days has changed.
	 */
	protected  void fireDowNamesChanged(WeekModelEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if ( listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i + 1]).dowNamesChanged(e);
			}
		}
	}

	/** Notify model listeners that the first day of the week has changed.
	 */
	protected  void fireDowFirstChanged(WeekModelEvent e) {
		// Same pair layout as the other fire methods.
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if ( listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i + 1]).dowFirstChanged(e);
			}
		}
	}

	/** Notify model listeners that the selected day-of-week has changed.
	 */
	protected  void fireDowChanged(WeekModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if ( listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i + 1]).selectedDowChanged(e);
			}
		}
	}

	/** Notify model listeners that the week numbers has changed.
	 */
	protected  void fireWeekNumbersChanged(WeekModelEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if ( listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i + 1]).weekNumbersChanged(e);
			}
		}
	}
}
