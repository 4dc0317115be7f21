package com.quasavik.component.date.event;

/**
 * Empty implementation of {@link DateListener}, to override only the callbacks needed.
 */
public abstract class DateAdapter implements DateListener {

  public void dateChanged(DateEvent evt) {
  }

  public void dateFieldChanged(DateEvent evt) {
  }

  public void dateFieldCleared(DateEvent evt) {
  }
}
