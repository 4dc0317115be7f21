package com.quasavik.component.date;

/**
 * Thrown when a date selection model cannot take a requested setting, such as disallowing an
 * empty selection while nothing is selected.
 */
public class DateSelectionException extends Exception {

  public DateSelectionException(String message) {
    super(message);
  }
}
