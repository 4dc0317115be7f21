package com.quasavik.component.date.event;

/**
 * Empty implementation of {@link DateSelectionListener}, to override only the callbacks needed.
 */
public abstract class DateSelectionAdapter implements DateSelectionListener {

  public void dateSelectionChanged(DateSelectionEvent e) {
  }

  public void selectionModeChanged(DateSelectionEvent e) {
  }

  public void disabledDatesChanged(DateSelectionEvent e) {
  }

  public void emptySelectionAllowedChanged(DateSelectionEvent e) {
  }

  public void disabledDateSelectionAttempted(DateSelectionEvent e) {
  }
}
