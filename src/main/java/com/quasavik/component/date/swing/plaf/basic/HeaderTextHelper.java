package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.WeekModel;

import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Some shared functionality used by both the day header and week labels - to
 * show if the week is currently highlighted.
 */
class HeaderTextHelper {
  private JLabel label;

  public HeaderTextHelper(JLabel label) {
    this.label = label;
  }

  /**
   * Highlights a day header only when the client property is true and the column is the selected
   * day's position in the week model's order. If that day is missing, the index stays -1 and no
   * column is highlighted.
   */
  public void styleDayHeader(int column, Object value, JMonth c) {
    Boolean wl = (Boolean) c.getClientProperty("JMonth.isWeekLabelsHighlighted");
    int currentColumnIndex = -1;

    int selectedDow = c.getWeekModel().getSelectedDow();

    int[] dows = c.getWeekModel().getDows();
    for (int i = 0; i < dows.length; i++) {
      int dow = dows[i];
      if (selectedDow == dow) {
        currentColumnIndex = i;
      }
    }
    // wl is checked for null before it is unboxed.
    if (column == currentColumnIndex && wl != null && wl) {
      label.setBorder(BorderFactory.createLineBorder(c.getMonthBackground(),
          0));
      label.setBackground(c.getTitleBackground());
      label.setForeground(c.getTitleForeground());
    } else {
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      label.setBackground(c.getMonthBackground());
      label.setForeground(c.getTitleBackground());
    }
  }

  /**
   * value must be the week number as text; a non-numeric value makes parseInt throw, and a null
   * value fails on toString.
   */
  public void styleWeekLabel(int row, Object value, JMonth c) {
	  Boolean wl = (Boolean) c.getClientProperty("JMonth.isWeekLabelsHighlighted");
    WeekModel weekModel = c.getWeekModel();
    int week = Integer.parseInt(value.toString());
    if (weekYear(c, week) == weekModel.getSelectedYear()
        && weekModel.getSelectedWeek() == week
        && wl != null && wl) {
      label.setForeground(c.getTitleForeground());
      label.setBackground(c.getTitleBackground());
    } else {
      label.setBackground(c.getMonthBackground());
      label.setForeground(c.getTitleBackground());
    }
  }

  /**
   * The year that a week number shown in the month belongs to: January may begin in the last week
   * of the year before, and December end in the first weeks of the next one.
   */
  static int weekYear(JMonth c, int week) {
    if (c.getMonth() == Calendar.JANUARY && week > 6) {
      return c.getYear() - 1;
    }
    if (c.getMonth() == Calendar.DECEMBER && week < 6) {
      return c.getYear() + 1;
    }
    return c.getYear();
  }
}
