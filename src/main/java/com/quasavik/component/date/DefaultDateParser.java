package com.quasavik.component.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Parses free text with the component's own date format. Blank text means no date, so a free-text
 * field can be cleared by emptying it.
 */
public class DefaultDateParser implements DateParser {

  public Date parse(String text, Date selected, DateFormat format) throws ParseException {
    if (text == null || text.trim().length() == 0) {
      return null;
    }
    return format.parse(text);
  }
}
