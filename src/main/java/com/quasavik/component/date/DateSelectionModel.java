package com.quasavik.component.date;

import com.quasavik.component.date.event.DateSelectionListener;

import java.util.Date;
import java.util.TimeZone;

/**
 * This interface models the date range selection.
 * Consider the calendar as a number line composed
 * of all allowed dates, where
 * <code>
 *  Date0 &lt; Date1 &lt; Date2 ... &lt; DateN
 * </code>
 */

public interface DateSelectionModel {

  /**
   * Type-safe enumeration with a private constructor, so only these three instances exist and
   * equals behaves as identity.
   */
  public static final class SelectionMode {
    private String label;

    /**
     * Only one date can be selected
     */
    public static final SelectionMode SINGLE = new SelectionMode("Single");

    /**
     * I may have a range of undisabled dates selected
     */
    public static final SelectionMode SINGLE_INTERVAL = new SelectionMode("Single Interval");

    /**
     * I may choose dates from different intervals
     */
    public static final SelectionMode MULTIPLE_INTERVAL = new SelectionMode("Multiple Interval");

    /**
     * Lists every mode in order from most to least restrictive.
     */
    public static final SelectionMode[] VALUES = { SINGLE, SINGLE_INTERVAL, MULTIPLE_INTERVAL };

    private SelectionMode(String label) {
      this.label = label;
    }

    public String toString() {
      return label;
    }

  }

  void setTimeZone(TimeZone zone);
  
  TimeZone getTimeZone();
  
  void setSelectionMode(SelectionMode mode);

  SelectionMode getSelectionMode();

  void setEmptySelectionAllowed(boolean allowed) throws DateSelectionException;

  boolean isEmptySelectionAllowed();

  boolean isDateSelectable(Date date);

  Date getMinimumAllowed();

  Date getMaximumAllowed();

  boolean isDateSelected(Date date);

  void setSelectedDates(Date[] dates);

  Date[] getSelectedDates();

  Date getAnchorSelectionDate();

  void setAnchorSelectionDate(Date date);

  Date getLeadSelectionDate();

  void setLeadSelectionDate(Date date);

  /**
   * A null anchor or lead makes the implementations ignore the call.
   */
  void setDateSelectionIterval(Date anchor, Date lead);

  void addDateSelectionInterval(Date anchor, Date lead);

  void removeDateSelectionInterval(Date anchor, Date lead);

  void removeAllDates();

  void addDateSelectionListener(DateSelectionListener l);

  void removeDateSelectionListener(DateSelectionListener l);

}
