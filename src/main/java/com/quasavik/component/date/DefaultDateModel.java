package com.quasavik.component.date;

import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * <code>DefaultDateModel</code> provides the default implementation for the
 * <code>DateModel</code> interface. 
 * <p> The methods <code>getDate</code> and
 * <code>setDate</code> transform a <code>java.util.Date</code> instance into
 * an appropriate representation and vice-versa. For instance, 
 * A Date "18-08-1976" is represented by: YEAR = 1976, MONTH = 07, 
 * DAY_OF_MONTH = 18, YEAR_WEEK=XX^, DAY_OF_WEEK = SUNDAY. Also, the
 * model keeps track of what fields are used and what fields are, at a given
 * moment, set to a value. For instance, one could use only the YEAR, MONTH
 * and DAY_OF_MONTH fields.</p>
 * <p> The model will only return a valid <code>java.util.Date</code> instance
 * if there is enough information. Furthermore, if auto-complete is used, any
 * missing fields will be assigned zero (or one, depending on the field) to
 * <code>getDate</code>. Then, if there is a change in a date part, the model
 * will only set the changed fields at <code>getDate</code> (such that
 * <code>Calendar.set(field, value)</code> is invoked).</p>
 *   
 */

public class DefaultDateModel implements DateModel {

  /**
   * getDate applies changed fields in this order. YEAR, MONTH and DAY_OF_MONTH come after the week
   * and day-of-year fields, so they are the most recently set when Calendar resolves the date.
   */
  protected static int[] FIELDS = 
    new int[] {
      Calendar.ERA,
      Calendar.WEEK_OF_YEAR,
      Calendar.WEEK_OF_MONTH,
      Calendar.DATE,
      Calendar.DAY_OF_YEAR,
      Calendar.DAY_OF_WEEK,
      Calendar.DAY_OF_WEEK_IN_MONTH,
      Calendar.AM_PM,
      Calendar.ZONE_OFFSET,
      Calendar.DST_OFFSET,
      Calendar.YEAR,
      Calendar.MONTH,
      Calendar.DAY_OF_MONTH,
      Calendar.HOUR,
      Calendar.HOUR_OF_DAY,
      Calendar.MINUTE,
      Calendar.SECOND,
      Calendar.MILLISECOND
    };
  
  private List listeners = new ArrayList();
  
  private Map setFlags = new HashMap();
  private Map usedFields = new HashMap();
  private Map changedFields = new HashMap();
  private Map fieldValues = new HashMap();

  private boolean autoCentury;
  private int autoCenturyYear;
  private boolean skipUnchangedDate;
  private Calendar calendar;
  private TimeZone timeZone;
 
  public boolean isoWeekNumbers;
  
  /**
   * setDate must fill fieldValues and setFlags for every field before get or isSet is used, since
   * both unbox map entries. skipUnchangedDate is still false here, so this first setDate does not
   * call getDate on empty maps.
   */
  public DefaultDateModel() {
    timeZone = TimeZone.getDefault();
    calendar = Calendar.getInstance(timeZone);
    
    for (int x=0; x<FIELDS.length; x++) { 
      setUsed(FIELDS[x], false);
    }


    setUsed(Calendar.DATE, true);
    setUsed(Calendar.MONTH, true);
    setUsed(Calendar.YEAR, true);
    
    setDate(calendar.getTime());
    
    autoCentury = true;
    autoCenturyYear = 1930;
    skipUnchangedDate = true;
    isoWeekNumbers = false;
  }
  
  /**
   * The instant is read under the old zone and then re-set, so the fields are recomputed for the
   * new zone.
   */
  public void setTimeZone(TimeZone zone) {
    if (timeZone != zone) {
      timeZone = zone;
      Date date = getDate();
      calendar.setTimeZone(zone);
      // The instant is unchanged, so the skip of unchanged dates must not apply here.
      boolean skip = skipUnchangedDate;
      skipUnchangedDate = false;
      setDate(date);
      skipUnchangedDate = skip;
    }
  }
  
  public TimeZone getTimeZone() {
    return timeZone;
  }
  
  private void markFieldCleared(int field) {
    setFlags.put(new Integer(field), Boolean.FALSE);
    changedFields.put(new Integer(field), Boolean.TRUE);
  }
  
  public boolean isSet(int field) {
    return ((Boolean)setFlags.get(new Integer(field))).booleanValue();    
  }
  
  public void clear(int field) {
    if (isSet(field)) {
      markFieldCleared(field);
      fireDateFieldCleared(new DateEvent(this, field));
    }
  }
  
  public int getMinimumAllowed(int field, Date date) {
    if (field == Calendar.MONTH) {
      return -1;
    }
  
    return 0;
  }
  
  /**
   * HOUR allows 12, which getDate maps to 0. With a null date the generic maximum applies, so set
   * accepts DAY_OF_MONTH up to 31 in any month.
   */
  public int getMaximumAllowed(int field, Date date) {
    if (field == Calendar.YEAR) {
      return 9999;
    }
    else if (field == Calendar.HOUR) {
      return 12;
    }
    
    Calendar calendar = Calendar.getInstance(getTimeZone());
    
    if (date == null) {
      return calendar.getMaximum(field);
    }
    else {
      calendar.setTime(date);
      return calendar.getActualMaximum(field);
    }
  }
  
  public void set(int field, int value) {
    // Out-of-range values are ignored without an event.
    if ((value < getMinimumAllowed(field, null)) || (value > getMaximumAllowed(field, null))) {
      return;
    }
 
    int oldValue = get(field);

    // The field is marked set even when its value does not change. Only a real change is recorded
    // and fired.
    setFlags.put(new Integer(field), Boolean.TRUE);
    
    if (oldValue != value) {
      changedFields.put(new Integer(field), Boolean.TRUE);
      fieldValues.put(new Integer(field), new Integer(value));
      fireDateFieldChanged(new DateEvent(this, field, oldValue, value));
    }
  }
  
  public int get(int field) {
    return ((Integer)fieldValues.get(new Integer(field))).intValue();
  }
  
  public void setUsed(int field, boolean used) {
    usedFields.put(new Integer(field), used ? Boolean.TRUE : Boolean.FALSE);
  }
  
  public boolean isUsed(int field) {
    Boolean used = ((Boolean)usedFields.get(new Integer(field)));
    
    return used == null ? false : used.booleanValue();
  }
  
  /**
   * A null date clears only these seven fields. getDate then returns null until each is set again.
   */
  public void setDate(Date date) {
    if (skipUnchangedDate) {
      Date oldDate = getDate();
      
      if (date != null && oldDate != null & date.equals(oldDate)) {
        return;
      }
    }
    
    if (date != null) {
      calendar.setTime(date);
      
      for (int x=0; x<FIELDS.length; x++) {
        int field = FIELDS[x];
        int rollValue = calendar.get(FIELDS[x]);
        
        fieldValues.put(new Integer(field), new Integer(rollValue));
        setFlags.put(new Integer(field), Boolean.TRUE);  
        changedFields.put(new Integer(field), Boolean.FALSE);
      }
    }
    else {
      markFieldCleared(Calendar.YEAR);
      markFieldCleared(Calendar.MONTH);
      markFieldCleared(Calendar.DATE);
      markFieldCleared(Calendar.HOUR);
      markFieldCleared(Calendar.MINUTE);
      markFieldCleared(Calendar.SECOND);
      markFieldCleared(Calendar.MILLISECOND);
    }

    fireDateChanged(new DateEvent(this, date));
  }
  
  public Date getDate() {
    if (!isDateValid()) {
      return null;
    }

    // Unused, unset fields are filled with 0 through set, which also marks them changed and fires
    // events.
    for (int x=0; x<FIELDS.length; x++) {
      int field = FIELDS[x];
      
      if (isUsed(field) || isSet(field)) {
        continue;
      }
      
      set(field, 0);
    }
    
    Set keys = setFlags.keySet();
    Iterator i = keys.iterator();

    while (i.hasNext()) {
      Integer field = (Integer)i.next();
      Boolean set = (Boolean)setFlags.get(field);

      if (!set.booleanValue()) {
        return null;
      }
      
    }
    
    // changedFields is reset only by setDate, so every change since then is reapplied on each
    // call.
    for (int x=0; x<FIELDS.length; x++) {
      int field = FIELDS[x];
      
      boolean changed = ((Boolean)changedFields.get(new Integer(field))).booleanValue();

      if (changed) {
        if (field == Calendar.YEAR && autoCentury) {
          int fieldValue = get(field);
          // With autoCenturyYear 1930 the pivot is 30. A year of 25 becomes 1930 - 30 + 100 + 25 =
          // 2025, 45 becomes 1945, and values of 100 or more are kept unchanged.
          int pivotBorder = autoCenturyYear % 100;

          if (fieldValue < pivotBorder) {
            calendar.set(field, autoCenturyYear - pivotBorder + 100 + fieldValue);
          }
          else if (fieldValue < 100) {
            calendar.set(field, autoCenturyYear - pivotBorder + fieldValue);
          }
          else {
            calendar.set(field, fieldValue);
          }
          
        }
        else {

          if (field == Calendar.AM_PM) {
            // re-set HOUR so that the calendar recomputes the time of day with the new AM_PM
            calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR));
          }
          calendar.set(field, get(field) < 0 ? 0 : get(field));
          
          if (field == Calendar.DATE) {
            // DATE and DAY_OF_WEEK are closely related. Adjust if there is an overflow
            if (get(field) <= 0) {
              calendar.set(Calendar.DATE, 1);
            }
            
            // check if date is over the maximum for the year/month combination
            Calendar testCalendar = Calendar.getInstance(timeZone);
            // MONTH is zero-based, as in Calendar. A DATE of 31 in a 30-day month is clamped to
            // 30.
            testCalendar.set(get(Calendar.YEAR), get(Calendar.MONTH), 1);
            int days = testCalendar.getActualMaximum(field);
            
            if (get(field) > days) {
              calendar.set(field, days);
            }         
          }
          
          // Calendar.HOUR runs 0 to 11, so 12 is stored as 0.
          if (field == Calendar.HOUR && get(field) == 12) {
            calendar.set(Calendar.HOUR, 0);
          }          
        }
      }
    }
    
    return calendar.getTime();
  }
  
  public void setAutoCentury(boolean autoCentury) {
    this.autoCentury = autoCentury;
  }
  
  public boolean isAutoCentury() {
    return autoCentury;
  }
  
  public void setAutoCenturyYear(int autoCenturyYear) {
    this.autoCenturyYear = autoCenturyYear;
  }
  
  public int getAutoCenturyYear() {
    return autoCenturyYear;
  }
  
  public void setISOWeekNumbers(boolean isoWeekNumbers) {
    this.isoWeekNumbers = isoWeekNumbers;
    
    if (this.isoWeekNumbers) {
      // Four minimal days in the first week is the ISO 8601 week-one rule. Turning it off restores
      // the default from a fresh Calendar.
      calendar.setMinimalDaysInFirstWeek(4);
    }
    else {
      calendar.setMinimalDaysInFirstWeek(Calendar.getInstance(getTimeZone()).getMinimalDaysInFirstWeek());
    }
    fireDateChanged(new DateEvent(this, getDate()));
  }
  
  public boolean isISOWeekNumbers() {
    return this.isoWeekNumbers;
  }
  
  public boolean isDateValid() {
    return true;
  }
  
  public synchronized void addDateListener(DateListener listener) {
    listeners.add(listener);
  }
  
  public synchronized void removeDateListener(DateListener listener) {
    listeners.remove(listener);
  }
  
  /*
   * Event Dispatchers
   */
  
  protected void fireDateChanged(DateEvent evt) {
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateListener)list[x]).dateChanged(evt);
    }
  }

  protected void fireDateFieldChanged(DateEvent evt) {
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateListener)list[x]).dateFieldChanged(evt);
    }
  }

  protected void fireDateFieldCleared(DateEvent evt) {
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateListener)list[x]).dateFieldCleared(evt);
    }
  }
  
}
