/*
 * UI for a date picker that shows the selected time as bold hour, minute and second labels
 * separated by colons, each label opening its own popup menu on a left click. installUI stores the
 * picker, builds the labels and then attaches the click listeners and a selection listener that
 * rewrites the labels whenever the selected date changes. uninstallUI runs the same steps in
 * reverse, removing listeners before the components and picker reference are dropped.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * The UI that shows the selected time of a date picker as hour, minute and
 * second labels.
 */
public class DefaultTimePickerUI extends DateUI {
  private JDatePicker datePicker;
  private JLabel hourLabel;
  private JLabel minuteLabel;
  private JLabel secondLabel;
  private DateSelectionListener selectionListener;
  private MouseListener hourClickListener;
  private MouseListener minuteClickListener;
  private MouseListener secondClickListener;

  /**
   * Factory method for this UI.
   */
  public static ComponentUI createUI(JComponent c) {
    return new DefaultTimePickerUI();
  }

  /**
   * Adds the listeners and sets up the time display.
   */
  public void installUI(JComponent c) {
    // The picker is stored first because every later step reads it, and components are built
    // before listeners since the listeners attach to the labels.
    datePicker = (JDatePicker) c;
    installDefaults();
    installComponents();
    installListeners();
  }

  protected void installDefaults() {
  }

  protected void installComponents() {
    hourLabel = new JLabel();
    hourLabel.setFont(hourLabel.getFont().deriveFont(Font.BOLD));
    hourLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    minuteLabel = new JLabel();
    minuteLabel.setFont(minuteLabel.getFont().deriveFont(Font.BOLD));
    minuteLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    secondLabel = new JLabel();
    secondLabel.setFont(secondLabel.getFont().deriveFont(Font.BOLD));
    secondLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    // Replaces the picker's layout and adds five children, which uninstallComponents removes again
    // with removeAll.
    datePicker.setLayout(new FlowLayout(FlowLayout.CENTER));
    datePicker.add(hourLabel);
    datePicker.add(new JLabel(":"));
    datePicker.add(minuteLabel);
    datePicker.add(new JLabel(":"));
    datePicker.add(secondLabel);
    updateLabels();
  }

  protected void installListeners() {
    // Each left click creates a fresh popup menu at the click point rather than reusing one.
    hourClickListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
          new HourPopupMenu(datePicker).show(e.getComponent(), e.getX(), e.getY());
        }
      }
    };
    hourLabel.addMouseListener(hourClickListener);

    minuteClickListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
          new MinutePopupMenu(datePicker).show(e.getComponent(), e.getX(), e.getY());
        }
      }
    };
    minuteLabel.addMouseListener(minuteClickListener);

    secondClickListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
          new SecondMenu(datePicker).show(e.getComponent(), e.getX(), e.getY());
        }
      }
    };
    secondLabel.addMouseListener(secondClickListener);

    selectionListener = new DateSelectionRefresher();
    datePicker.addDateSelectionListener(selectionListener);
  }

  public void uninstallUI(JComponent c) {
    // Listeners go first because uninstallComponents sets datePicker and the labels to null, which
    // the removal calls need.
    uninstallListeners();
    uninstallDefaults();
    uninstallComponents();
  }

  protected void uninstallDefaults() {
  }

  protected void uninstallListeners() {
    if (selectionListener != null) {
      datePicker.removeDateSelectionListener(selectionListener);
    }
    if (hourClickListener != null) {
      hourLabel.removeMouseListener(hourClickListener);
    }
    if (minuteClickListener != null) {
      minuteLabel.removeMouseListener(minuteClickListener);
    }
    if (secondClickListener != null) {
      secondLabel.removeMouseListener(secondClickListener);
    }
  }

  protected void uninstallComponents() {
    datePicker.removeAll();
    datePicker.setLayout(null);
    datePicker = null;
    hourLabel = null;
    minuteLabel = null;
    secondLabel = null;
  }

  /**
   * Pads single digits to two, so 7 minutes shows as 07; values over 99 print in full.
   */
  final static NumberFormat TWO_DIGIT_FORMAT = new DecimalFormat("00");

  /**
   * Uses the picker's own calendar, so the fields reflect its time zone; with no selected date the
   * labels keep their previous text, which is empty right after install.
   */
  private void updateLabels() {
    Date selectedDate = datePicker.getSelectedDate();
    if (selectedDate != null) {
      Calendar cal = datePicker.getCalendar();
      cal.setTime(selectedDate);
      hourLabel.setText(TWO_DIGIT_FORMAT.format(cal.get(Calendar.HOUR_OF_DAY)));
      minuteLabel.setText(TWO_DIGIT_FORMAT.format(cal.get(Calendar.MINUTE)));
      secondLabel.setText(TWO_DIGIT_FORMAT.format(cal.get(Calendar.SECOND)));
    }
  }

  private class DateSelectionRefresher extends DateSelectionAdapter {
    public void dateSelectionChanged(DateSelectionEvent e) {
      updateLabels();
    }
  }
}
