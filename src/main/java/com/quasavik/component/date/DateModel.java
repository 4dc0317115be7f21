package com.quasavik.component.date;

import com.quasavik.component.date.event.DateListener;

import java.util.Date;
import java.util.TimeZone;

/**
 * A date held as calendar fields that can be set and cleared one by one.
 *
 * @see DefaultDateModel
 */
public interface DateModel {

  void setTimeZone(TimeZone zone);

  TimeZone getTimeZone();

  boolean isSet(int field);

  void clear(int field);

  int getMinimumAllowed(int field, Date date);

  int getMaximumAllowed(int field, Date date);

  void set(int field, int value);

  void setUsed(int field, boolean used);

  void setDate(Date date);

  /**
   * Returns null while a used field is unset.
   */
  Date getDate();

  void setAutoCentury(boolean autoCentury);

  boolean isAutoCentury();

  void setAutoCenturyYear(int autoCenturyYear);

  int getAutoCenturyYear();

  void setISOWeekNumbers(boolean isoWeekNumbers);

  boolean isDateValid();

  void addDateListener(DateListener listener);

  void removeDateListener(DateListener listener);
}
