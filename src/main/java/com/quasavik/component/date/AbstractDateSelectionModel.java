package com.quasavik.component.date;

import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Abstract date selection model that already handles all set operations
 * and the registration of listeners. The user is supposed to implement
 * <code>{@link AbstractDateSelectionModel#isDisabled(Date)}</code> to tell the
 * model what dates to exclude from the selection.
 * <p>A typical application is to disable weekends or holidays. However, the user may
 * choose to modify <code>{@link AbstractDateSelectionModel#setDateSelectionIterval(Date, Date)}</code>,
 * <code>{@link AbstractDateSelectionModel#addDateSelectionInterval(Date, Date)}</code> or
 * <code>{@link AbstractDateSelectionModel#removeDateSelectionInterval(Date, Date)}</code>
 * to disallow certain ranges or modify the selectability behavior for the range at his will</p>
 * 
 * @see DefaultDateSelectionModel
 */

public abstract class AbstractDateSelectionModel implements DateSelectionModel {
  
            // The listeners
            private List listeners = new ArrayList();
  
            // Internal State  
            private SelectionMode selectionMode = SelectionMode.MULTIPLE_INTERVAL;
            private Date minimumAllowed;
            private Date maximumAllowed;
            private Set selectedDates = new TreeSet();
            private Date anchorDate;                 // Optional, can be null
            private Date leadDate;       
            private boolean emptySelectionAllowed = true;            
            private Calendar rangeCalendar = Calendar.getInstance();
            private Calendar calendar = Calendar.getInstance();           
            private TimeZone timeZone = TimeZone.getDefault();                        
  
  /** 
   * Queries if a date is disabled or not. For example, 
   * it may be a holiday or a weekend in a typical calendar 
   * selection component. The <code>{@link AbstractDateSelectionModel}</code> 
   * queries this method to discover if a date is selectable or not.
   * @param date the date to query for its selectability
   * @return true if the date is disabled, false otherwise
   */  
  public abstract boolean isDisabled(Date date);
  
  /**
   * Calendars are created here and again in the field initialisers; the timezone is applied to
   * them only through setTimeZone.
   */
  public AbstractDateSelectionModel() {
    selectionMode = SelectionMode.MULTIPLE_INTERVAL;
    selectedDates = new TreeSet();
    emptySelectionAllowed = true;
    
    rangeCalendar = Calendar.getInstance();
    calendar = Calendar.getInstance();

  }
  
  public void setTimeZone(TimeZone zone) {
    if (!timeZone.equals(zone)) {
      timeZone = zone;
      rangeCalendar.setTimeZone(zone);
      calendar.setTimeZone(zone);
    }
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }
  
  /**
   * A null date is selectable only when an empty selection is allowed. The bounds compare by day,
   * so any time on the minimum or maximum day passes.
   */
  public boolean isDateSelectable(Date date) {
  
    if (date == null) {
      if (isEmptySelectionAllowed()) {
        return  true;
      }
      else {
        return  false;
      }
    }
    
    // lower boundary
    if ((minimumAllowed != null)  && minimumAllowed.after(date) && !isSameDay(minimumAllowed, date)) {
      return false;
    }
    
    // upper boundary
    if ((maximumAllowed != null)  && maximumAllowed.before(date) && !isSameDay(maximumAllowed, date)) {
      return false;
    }
    
    return !isDisabled(date);
  }

  /**
   * Matches by calendar day, not exact instant. The set may hold entries whose times of day
   * differ.
   */
  public boolean isDateSelected(Date date) {
    for (Iterator i = selectedDates.iterator(); i.hasNext();) {
      Date selectedDate = (Date)i.next();

      if (isSameDay(selectedDate, date)) {
        return  true;
      }
    }
    
    return  false;
  }

  public void setMinimumAllowed(Date date) {
    minimumAllowed = date;
    fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
  }

  public void setMaximumAllowed(Date date) {
    maximumAllowed = date;
    fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
  }

  public Date getMinimumAllowed() {
    return minimumAllowed;
  }

  public Date getMaximumAllowed() {
    return maximumAllowed;
  }

  /**
   * Reuses the shared calendar, so callers must not rely on its state across this call.
   * getDatesInRange steps through rangeCalendar for that reason.
   */
  private boolean isSameDay(Date date1, Date date2) {
    calendar.setTime(date1);
    int y1 = calendar.get(Calendar.YEAR);
    int m1 = calendar.get(Calendar.MONTH);
    int d1 = calendar.get(Calendar.DATE);
    
    calendar.setTime(date2);
    int y2 = calendar.get(Calendar.YEAR);
    int m2 = calendar.get(Calendar.MONTH);
    int d2 = calendar.get(Calendar.DATE);

    if (y1 != y2) {
      return  false;
    }

    if (m1 != m2) {
      return  false;
    }

    if (d1 != d2) {
      return  false;
    }

    return  true;
  }

  public void setSelectionMode(SelectionMode selectionMode) { 
    this.selectionMode = selectionMode;
    fireSelectionModeChanged(new DateSelectionEvent(this, null, null));
  }

  public SelectionMode getSelectionMode() {
    return  selectionMode;
  }

  /**
   * A null array is ignored and an empty array clears the selection. Otherwise the first
   * selectable date becomes both anchor and lead, and unselectable dates only fire an attempt
   * event.
   */
  public void setSelectedDates(Date[] dates) {
    if (dates == null) {
      return;
    }
    
    if (dates.length == 0) {
      removeAllDates();
    }
    else {
      // we restore the state, so we won't have a memento
      // assumption that there is at least one date to select
      anchorDate = null;
      leadDate = null;
      selectedDates.clear();
      
      
      for (int x=0; x<dates.length; x++) {        
        Date date = dates[x];
        
        if (isDateSelectable(date)) {
          if (anchorDate == null) {
           anchorDate = date; 
          }
          
          if (leadDate == null) {
            leadDate = date;
          }
          
          selectedDates.add(date);
        }
        else {
          fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, date, date));
        }
      }
      
      fireDateSelectionChanged(new DateSelectionEvent(this, anchorDate, leadDate));
    }
    
  }

  public Date[] getSelectedDates() {
    // TreeSet iteration gives the dates in ascending order.
    Object[] objects = selectedDates.toArray();
    Date[] dates = new Date[objects.length];
    
    System.arraycopy(objects, 0, dates, 0, objects.length);

    return dates;
  }

  /**
   * The previous anchor-to-lead range is removed, then anchor-to-new-lead is added. In SINGLE mode
   * the anchor follows the lead.
   */
  public void setLeadSelectionDate(Date leadDate) {
    if (leadDate == null) {
      return;
    }
    
    Date newAnchorDate = anchorDate;

    if (!isDateSelectable(leadDate)) {
      fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, leadDate, leadDate));
      return;
    }

    if (getSelectionMode().equals(SelectionMode.SINGLE)) {
      newAnchorDate = leadDate;
    }

    removeDateSelectionInterval(anchorDate, this.leadDate);
    anchorDate = newAnchorDate;
    addDateSelectionInterval(anchorDate, leadDate);
    anchorDate = newAnchorDate;
    this.leadDate = leadDate;
  }

  public Date getLeadSelectionDate() {
    return  leadDate;
  }

  /**
   * If the anchor selection date is not explicitly set
   * by the user, the <code>setDateSelectionIterval</code>
   * and/or <code>setSelectedDates</code> methods shall
   * initialize it to the first date to be set by this call
   * 
   */
  public void setAnchorSelectionDate(Date date) {
    if (date == null) {
      return;
    }

    if (!isDateSelectable(date)) {
      fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, date, date));
      return;
    }

    this.anchorDate = date;
    setDateSelectionIterval(anchorDate, anchorDate);
  }

  public Date getAnchorSelectionDate() {
    return  anchorDate;
  }

  public void setEmptySelectionAllowed(boolean allowed) throws DateSelectionException {
    if (emptySelectionAllowed == allowed) {
      return;
    }

    // Refused while nothing is selected, because removal paths restore the anchor when empty
    // selection is not allowed.
    if (!allowed) {
      if (selectedDates.size() == 0) {
        throw new DateSelectionException("Trying to disallow empty selection but there is no date selected");
      }
    }

    emptySelectionAllowed = allowed;
    fireEmptySelectionAllowedChanged(new DateSelectionEvent(this, null, null));
  }

  public boolean isEmptySelectionAllowed() {
    return  emptySelectionAllowed;
  }

  public void setDateSelectionIterval(Date anchor, Date lead) {
    if ((anchor == null) || (lead == null)) {
      return;
    }
    
    // The interval is rejected when both ends are unselectable, and in SINGLE mode, which selects
    // the lead alone, when the lead is. Unselectable days inside it are dropped by getDatesInRange.
    if ((!isDateSelectable(anchor) || this.selectionMode.equals(SelectionMode.SINGLE))
        && !isDateSelectable(lead)) {
      fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, anchor, lead));
      return;
    }
    selectedDates.clear();
    
    if (this.selectionMode.equals(SelectionMode.SINGLE)) {
      selectedDates.add(lead);  
      anchorDate = lead;    // lead has precedence over anchor
      leadDate = lead;
    }
    else {
      selectedDates.addAll(getDatesInRange(anchor, lead));
      anchorDate = anchor;
      leadDate = lead;
    }

    // Fire event

    fireDateSelectionChanged(new DateSelectionEvent(this, anchor, lead));
  }

  public void addDateSelectionInterval(Date anchor, Date lead) {
    if ((anchor == null) || (lead == null)) {
      return;
    }

    if (!isDateSelectable(anchor) && !isDateSelectable(lead)) {
      fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, anchor, lead));
      return;
    }

    // SINGLE and SINGLE_INTERVAL cannot hold more than one interval, so adding replaces the
    // selection.
    if (this.selectionMode.equals(SelectionMode.SINGLE)) {
      setDateSelectionIterval(anchor, lead);
    }
    else if (this.selectionMode.equals(SelectionMode.SINGLE_INTERVAL)) {
      setDateSelectionIterval(anchor, lead);
    }
    else {
      selectedDates.addAll(getDatesInRange(anchor, lead));
      anchorDate = anchor;
      leadDate = lead;
      fireDateSelectionChanged(new DateSelectionEvent(this, anchor, lead));
    }
  }

  public void removeDateSelectionInterval(Date anchor, Date lead) {
    if ((anchor == null) || (lead == null)) {
      return;
    }

    if (this.selectionMode.equals(SelectionMode.SINGLE)) {
      Date memento = anchorDate;
      removeSameDays(getDatesInRange(anchor, lead));

      if (selectedDates.size() == 0) {
        if (!isEmptySelectionAllowed()) {
          setDateSelectionIterval(memento, memento);
        }
        else {
          anchorDate = null;
          leadDate = null;
          fireDateSelectionChanged(new DateSelectionEvent(this, anchor, lead));
        }
      }
    }
    else if (this.selectionMode.equals(SelectionMode.SINGLE_INTERVAL)) {
      // In SINGLE_INTERVAL mode a removal touching either end day clears the whole interval.
      if (isDateSelected(anchor) || isDateSelected(lead)) {
        removeAllDates();
      }
    }
    else {
      // When the removal empties the selection and empty selection is not allowed, the old anchor
      // is reselected.
      Date memento = anchorDate;

      removeSameDays(getDatesInRange(anchor, lead));
      if (selectedDates.size() == 0) {
        if (!isEmptySelectionAllowed()) {
          setDateSelectionIterval(memento, memento);
        }
        else {
          anchorDate = null;
          leadDate = null;
          fireDateSelectionChanged(new DateSelectionEvent(this, anchor, lead));
        }
      }
      else {
        // After a partial removal, anchor and lead both move to the removed range's anchor.
        leadDate = anchor;
        anchorDate = anchor;
        fireDateSelectionChanged(new DateSelectionEvent(this, anchor, lead));
      }
    }
  }

  /**
   * Removes the selected dates that fall on any of the given days, whatever their time of day, as
   * isDateSelected matches them.
   */
  private void removeSameDays(Collection days) {
    for (Iterator i = selectedDates.iterator(); i.hasNext();) {
      Date selectedDate = (Date)i.next();

      for (Iterator j = days.iterator(); j.hasNext();) {
        if (isSameDay(selectedDate, (Date)j.next())) {
          i.remove();
          break;
        }
      }
    }
  }

  public void removeAllDates() {
    // If empty selection is not allowed, the old anchor stays as the only selected date; with no
    // anchor, as after setSelectedDates found no selectable date, nothing is left to keep.
    Date memento = anchorDate;
    Date leadMemento = leadDate;

    anchorDate = null;
    leadDate = null;
    selectedDates.clear();
    if ((!isEmptySelectionAllowed()) && memento != null) {
      selectedDates.add(memento);
      anchorDate = memento;
      leadDate = memento;
    }
    fireDateSelectionChanged(new DateSelectionEvent(this, null, null));
  }


  public synchronized void addDateSelectionListener(DateSelectionListener listener) { 
    listeners.add(listener);
  }

  public synchronized void removeDateSelectionListener(DateSelectionListener listener) { 
    listeners.remove(listener);
  }

  public EventListener[] getListeners(Class listenerClass) {
    // Any other listener class gets an empty array.
    if (listenerClass.equals(DateSelectionListener.class)) {
      return (EventListener[])listeners.toArray(new EventListener[0]);
    }
    
    return new EventListener[0];
  }

  /*
   * Date Selection Event Dispatchers
   */
  
  protected void fireDateSelectionChanged(DateSelectionEvent evt) {
    // Dispatch runs over a copy, so listeners may add or remove listeners while being notified.
    // The newest listener is called first.
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateSelectionListener)list[x]).dateSelectionChanged(evt);
    }
  }

  protected void fireSelectionModeChanged(DateSelectionEvent evt) {
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateSelectionListener)list[x]).selectionModeChanged(evt);
    }
  }

  protected void fireDisabledDatesChanged(DateSelectionEvent evt) {
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateSelectionListener)list[x]).disabledDatesChanged(evt);
    }
  }

  protected void fireEmptySelectionAllowedChanged(DateSelectionEvent evt) {
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateSelectionListener)list[x]).emptySelectionAllowedChanged(evt);
    }
  }

  protected void fireDisabledDateSelectionAttempted(DateSelectionEvent evt) {
    Object[] list = listeners.toArray();
    
    for (int x=list.length-1; x>=0; x--) {
      ((DateSelectionListener)list[x]).disabledDateSelectionAttempted(evt);
    }
  }
  
  /**
   * This should not be used by the client, it's only used to decompose
   * a range of dates into a list of dates, according to the <code>isDisabled</code> method.
   * @param anchor the range anchor
   * @param lead the range lead 
   */
  private Collection getDatesInRange(Date anchor, Date lead) {
    // swap the dates if they are not well formed
    Date rangeStart = earlierDate(anchor, lead); 
    // The start and end may come in either order. If both fall on the same day, the loop never
    // runs and only rangeEnd is returned, if it is selectable.
    Date rangeEnd = laterDate(anchor, lead);

    // rangeCalendar is separate because isSameDay and isDateSelectable overwrite the shared
    // calendar on every step. Each collected date keeps the start date's time of day.
    rangeCalendar.setTime(rangeStart);

    List container = new ArrayList();
    
    while (!isSameDay(rangeCalendar.getTime(), rangeEnd)) {
      
      if (isDateSelectable(rangeCalendar.getTime())) {
        container.add(rangeCalendar.getTime());

      }
      else {
        fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, rangeCalendar.getTime(), rangeCalendar.getTime()));
      }

      // roll(DATE) wraps within the month without carrying. Jan 31 rolls to Jan 1, then the month
      // roll makes it Feb 1. Dec 31 becomes Dec 1, then Jan 1, then the year roll moves it to the
      // next year.
      rangeCalendar.roll(Calendar.DATE, true);  
                                                // if the day of the month is 1 the month and the year
                                                // also have to be rolled for the range
      if (rangeCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
        rangeCalendar.roll(Calendar.MONTH, true);
        
        if (rangeCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
          rangeCalendar.roll(Calendar.YEAR, true);
        }
      }
    }

    // the last date is always left out by
    // the while loop, so add it when it is selectable, as the loop does for the others
    
    if (isDateSelectable(rangeEnd)) {
      container.add(rangeEnd);
    }
    else {
      fireDisabledDateSelectionAttempted(new DateSelectionEvent(this, rangeEnd, rangeEnd));
    }
    
    return container;
  }

  
  private static Date earlierDate(Date date1, Date date2) {
    if (date1.before(date2)) {
      return date1;
    }

    return date2;
  }

  private static Date laterDate(Date date1, Date date2) {
    if (date1.before(date2)) {
      return date2;
    }

    return date1;
  }

}
