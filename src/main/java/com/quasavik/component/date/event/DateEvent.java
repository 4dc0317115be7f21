package com.quasavik.component.date.event;

import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a comprehensive event mechanism allowing a users to listen to the logical events that occur
 * within the date model. 
 * <p>
 * The DateEvent class encapsulates two types of event:
 * <ul>
 * <li>The DATE_CHANGED event, which is fired when the underlying date time is modified
 * <li>The FIELD_CHANGED event, which is fired when a specific field value is changed OR cleared
 * </ul>
 * </p>
 * 
 * @see DateListener
 * @see DateModel
 *
 */
public class DateEvent extends EventObject {
	/**
	 * Maps Calendar field constants to printable names, only for toString; a field not listed here
	 * prints as "null".
	 */
	private static Map fieldNames = new HashMap();
	
	/**
	 * Denotes a field change event
	 */
	public static final int FIELD_CHANGED = 0;
	/**
	 * Denotes a date change event
	 */
	public static final int DATE_CHANGED = 1;
	
	
	/**
	 * Defaults to FIELD_CHANGED; only the Date constructor switches it to DATE_CHANGED.
	 */
	private int type = FIELD_CHANGED; 
	private Date date;
	private int field;
	/**
	 * Starts true so the two-argument constructor yields a "cleared" event without setting it; the
	 * other constructors reset it to false.
	 */
	private boolean cleared = true;
	private int oldValue;
	private int newValue;
	
	static {
		// Keys are boxed Integers, so lookups must box the field the same way to find a match.
		fieldNames.put(new Integer(Calendar.AM_PM), "Calendar.AM_PM");
		fieldNames.put(new Integer(Calendar.DATE), "Calendar.DATE");
		fieldNames.put(new Integer(Calendar.DAY_OF_WEEK), "Calendar.DAY_OF_WEEK");
		fieldNames.put(new Integer(Calendar.DAY_OF_WEEK_IN_MONTH), "Calendar.DAY_OF_WEEK_IN_MONTH");
		fieldNames.put(new Integer(Calendar.DAY_OF_YEAR), "Calendar.DAY_OF_YEAR");
		fieldNames.put(new Integer(Calendar.ERA), "Calendar.ERA");
		fieldNames.put(new Integer(Calendar.HOUR), "Calendar.HOUR");
		fieldNames.put(new Integer(Calendar.HOUR_OF_DAY), "Calendar.HOUR_OF_DAY");
		fieldNames.put(new Integer(Calendar.MILLISECOND), "Calendar.MILLISECOND");
		fieldNames.put(new Integer(Calendar.MINUTE), "Calendar.MINUTE");
		fieldNames.put(new Integer(Calendar.MONTH), "Calendar.MONTH");
		fieldNames.put(new Integer(Calendar.SECOND), "Calendar.SECOND");
		fieldNames.put(new Integer(Calendar.WEEK_OF_MONTH), "Calendar.WEEK_OF_MONTH");
		fieldNames.put(new Integer(Calendar.WEEK_OF_YEAR), "Calendar.WEEK_OF_YEAR");
		fieldNames.put(new Integer(Calendar.YEAR), "Calendar.YEAR");
	}
	
	/**
	 * Construct a DateEvent signifying that the specified field was cleared.
	 * 
	 * @param source the object which is the source of the event
	 * @param field the field which was cleared
	 * 
	 * @see java.util.Calendar
	 */
	public DateEvent(Object source, int field) {
		// EventObject rejects a null source with IllegalArgumentException, for every constructor.
		super(source);
		this.field = field;
	}

	
	/**
	 * Construct a DateEvent signifying that the value of the specified field 
	 * was changed.
	 * @param source the object which is the source of the event
	 * @param field the field whose value has changed
	 * @param oldValue the old field value
	 * @param newValue the new field value
	 * @see java.util.Calendar
	 */
	public DateEvent(Object source, int field, int oldValue, int newValue) {
		super(source);
		// A set that keeps the same value still counts as not cleared.
		cleared = false;
		this.field = field;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	
	/**
	 * Construct a DateEvent signifying that the value of the date was changed.
	 * @param source
	 * @param date
	 * @see java.util.Calendar
	 */
	public DateEvent(Object source, Date date) {
		super(source);
		// For date events field, oldValue and newValue stay 0, which is Calendar.ERA's value, so
		// getField alone cannot tell the event type; check getType first.
		this.type = DATE_CHANGED;
		cleared = false;
		this.date = date;
	}
	
	/**
	 * Returns FIELD_CHANGED or DATE_CHANGED.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the field/s which have been changed as a result of this event. 
	 * @return the field/s which have been changed
	 * @see java.util.Calendar
	 */
	public int getField() {
		return field;
	}

	/**
	 * The value of the field prior to the event
	 * @return the old value of the field
	 */
	public int getOldValue() {
		return oldValue;
	}

	/**
	 * The value that the field is changed <I>to</I> as a result of this event.
	 * @return the new value of the field
	 */
	public int getNewValue() {
		return newValue;
	}

	/**
	 * Null for field events; the Date is stored as given, not copied.
	 */
	public Date getDate() {
		return date;
	}

	
	/**
	 * Returns <CODE>true</CODE> if the event represents the removal of a calendar
	 * field from the current state of a model.
	 * 
	 * @return <CODE>true</CODE> if the calendar field was removed or <CODE>false</CODE> if
	 *	it was set (regardless of whether the new value differs or not)
	 */
	public boolean isCleared() {
		return cleared;
	}
	
	/* (non-Javadoc)
	 * @see java.util.EventObject#toString()
	 */
	public String toString() {
		// Field events print field name and values; date events print only the date.
		if ( type == FIELD_CHANGED ) {
			if ( cleared ) {
				return getClass().getName() + "[Field: " + fieldNames.get(new Integer(field)) + 
						" Cleared] on " + source;
			}
			return getClass().getName() + "[Field: " + fieldNames.get(new Integer(field)) +
				" New: " + newValue + " Old: " + oldValue + "] on " + source;
		}
		return (getClass().getName() + "[" + this.date + "] on " + this.source);
	}
}
