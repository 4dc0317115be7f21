/*
 * Month view UI that uses arrow buttons without their own key bindings for month navigation, a
 * TimeField for the today display and a NoneLabel for the none display. Its month model listener
 * wraps the superclass listener, forwarding every event and additionally refreshing the TimeField
 * text when today changes.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;

public class DefaultMonthViewUI extends BasicMonthViewUI {
  public static ComponentUI createUI(JComponent c) {
    return new DefaultMonthViewUI();
  }

  protected JButton createPreviousMonthButton() {
    BasicArrowButton b = new BasicArrowButton(SwingConstants.WEST);
    // set no keyboard actions for this button
    b.resetKeyboardActions();
    return b;
  }

  protected JButton createNextMonthButton() {
    BasicArrowButton b = new BasicArrowButton(SwingConstants.EAST);
    // Clearing the button's keyboard bindings leaves keyboard navigation to the month view instead
    // of the button.
    b.resetKeyboardActions();
    return b;
  }

  protected JComponent createTodayComponent() {
    return new TimeField();
  }

  protected JComponent createNoneComponent() {
    return new NoneLabel();
  }

  /**
   * Wrapping keeps the superclass handling and adds the today refresh on top of it.
   */
  protected MonthModelListener createMonthModelListener() {
    return new TodayRefreshingListener(super.createMonthModelListener());
  }

  private class TodayRefreshingListener implements MonthModelListener {
    private MonthModelListener delegate;

    public TodayRefreshingListener(MonthModelListener delegate) {
      this.delegate = delegate;
    }

    /**
     * The delegate runs first, then the TimeField text is rebuilt so it shows the new today.
     */
    public void todayChanged(MonthModelEvent evt) {
      delegate.todayChanged(evt);
      refreshToday();
    }

    public void monthChanged(MonthModelEvent evt) {
      if (delegate != null) {
        delegate.monthChanged(evt);
      }
    }

    public void monthNamesChanged(MonthModelEvent evt) {
      if (delegate != null) {
        delegate.monthNamesChanged(evt);
      }
    }
  }

  /**
   * Does nothing when the today component is not a TimeField, for instance one a subclass created.
   */
  private void refreshToday() {
    if (todayComponent != null && todayComponent instanceof TimeField) {
      ((TimeField) todayComponent).updateText();
    }
  }
}
