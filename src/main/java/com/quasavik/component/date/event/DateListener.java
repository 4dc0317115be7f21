package com.quasavik.component.date.event;

import java.util.EventListener;

/**
 * Listens to the date and field changes of a date model.
 *
 * @see DateEvent
 */
public interface DateListener extends EventListener {

  void dateChanged(DateEvent evt);

  void dateFieldChanged(DateEvent evt);

  void dateFieldCleared(DateEvent evt);
}
