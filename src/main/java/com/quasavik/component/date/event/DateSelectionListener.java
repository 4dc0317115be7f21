package com.quasavik.component.date.event;

import java.util.EventListener;

/**
 * Listens to the changes of a date selection model.
 *
 * @see DateSelectionEvent
 */
public interface DateSelectionListener extends EventListener {

  void dateSelectionChanged(DateSelectionEvent e);

  void selectionModeChanged(DateSelectionEvent e);

  void disabledDatesChanged(DateSelectionEvent e);

  void emptySelectionAllowedChanged(DateSelectionEvent e);

  void disabledDateSelectionAttempted(DateSelectionEvent e);
}
