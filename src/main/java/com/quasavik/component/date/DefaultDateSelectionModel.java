/*
 * Keeps an explicit set of disabled dates that isDisabled consults, while selection itself works
 * as in the parent; adding or removing entries notifies listeners through disabledDatesChanged.
 */
package com.quasavik.component.date;

import com.quasavik.component.date.event.DateSelectionEvent;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class DefaultDateSelectionModel extends AbstractDateSelectionModel {

  private Set disabledDates;
  
  public DefaultDateSelectionModel () {
    disabledDates = new TreeSet();
  }
  
  public boolean isDisabled(Date date) {
    if (disabledDates == null) {
      return  false;
    }
    
    // The TreeSet compares whole Date instants, so only a date with exactly the same time is
    // disabled, not every time on that day.
    return  disabledDates.contains(date);
  
  }

  public void addDisabled(Date date) {
    if (!this.disabledDates.contains(date)) {
      // Deselect before disabling: once the date is in the set, getDatesInRange would skip it as
      // unselectable and nothing would be removed.
      removeDateSelectionInterval(date, date);
      disabledDates.add(date);
      fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
    }
  }
  
  public void removeDisabled(Date date) {
    if (this.disabledDates.contains(date)) {
      disabledDates.remove(date);
      fireDisabledDatesChanged(new DateSelectionEvent(this, date, date));
    }
  }
  
  public void removeAllDisabled() {
    disabledDates.clear();
    fireDisabledDatesChanged(new DateSelectionEvent(this, null, null));
  }
  
}
