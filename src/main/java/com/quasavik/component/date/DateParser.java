package com.quasavik.component.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Turns the free text of a date edit component into a date.
 */
public interface DateParser {

  /**
   * @param text the text typed by the user
   * @param selected the date selected before the edit, may be null
   * @param format the component's date format
   * @return the date the text stands for, or null for no date
   * @throws ParseException if the text cannot be read as a date
   */
  Date parse(String text, Date selected, DateFormat format) throws ParseException;
}
