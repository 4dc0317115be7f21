/*
 * Table model for a month grid of six weeks by seven days, with weeks as rows in horizontal
 * orientation or as columns in vertical orientation, each cell holding a Date. rebuild reads the
 * orientation from the month, sizes the arrays, loads headers and dates, then fires a structure
 * change; refreshHeaders and refreshData redo only one part. Cells before and after the month are
 * filled with trailing days of the previous month and leading days of the next, so cells outside
 * the month also hold dates. Date arithmetic reuses the month's own calendar and clears it before
 * each set.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.MonthModel;
import com.quasavik.component.date.swing.WeekModel;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

class DateTableModel extends AbstractTableModel {
  private static final int WEEKS_PER_MONTH = 6;
  private static final int DAYS_PER_WEEK = 7;
  private JMonth month;
  private Date[][] dates;
  private String[] headers;
  private int orientation;

  public DateTableModel(JMonth month) {
    this.month = month;
    rebuild();
  }

  /**
   * Must run again whenever the month's date orientation changes, because the array shapes and the
   * row and column counts depend on it: horizontal gives dates as 6 rows of 7, vertical as 7 rows
   * of 6.
   */
  public void rebuild() {
    orientation = month.getDatesOrientation();
    if (orientation == SwingConstants.HORIZONTAL) {
      dates = new Date[WEEKS_PER_MONTH][];
      headers = new String[DAYS_PER_WEEK];
      for (int i = 0; i < WEEKS_PER_MONTH; ++i) {
        dates[i] = new Date[DAYS_PER_WEEK];
      }
    } else {
      dates = new Date[DAYS_PER_WEEK][];
      headers = new String[WEEKS_PER_MONTH];
      for (int i = 0; i < DAYS_PER_WEEK; ++i) {
        dates[i] = new Date[WEEKS_PER_MONTH];
      }
    }
    // Both loaders read the orientation stored above, so it has to be set first; the structure
    // event comes last so the table rereads counts and column names from the finished arrays.
    loadHeaders();
    fillDates();
    fireTableStructureChanged();
  }

  public void refreshHeaders() {
    loadHeaders();
    fireTableStructureChanged();
  }

  private void loadHeaders() {
    if (orientation == SwingConstants.HORIZONTAL) {
      // The names are copied into the seven header slots in place, so a names array longer than
      // seven makes arraycopy throw.
      String[] dowNames = month.getWeekModel().getDowNames();
      System.arraycopy(dowNames, 0, headers, 0, dowNames.length);
    } else {
      WeekModel weekModel = month.getWeekModel();
      // Each vertical column is headed by the week number of day 1, 8, 15, 22, 29 and 36 of the
      // shown month; the later steps roll past the month's end into the next month.
      Calendar day = Calendar.getInstance();
      day.set(month.getYear(), month.getMonth(), 1);
      headers = new String[WEEKS_PER_MONTH];
      for (int i = 0; i < WEEKS_PER_MONTH; ++i) {
        headers[i] =
            weekModel.getWeekNumber(day.getTime(), month.getTimeZone()) + "";
        day.add(Calendar.DAY_OF_MONTH, DAYS_PER_WEEK);
      }
    }
  }

  public void refreshData() {
    fillDates();
    fireTableDataChanged();
  }

  /**
   * Walks the cells in reading order: the month's days start at the column of the 1st, then the
   * next month's days continue until the bottom-right cell, and last the cells before the 1st get
   * the previous month's final days. For example with first = 3 and 31 days, days 1..31 fill cells
   * 3..33 (33 ends at row 4, column 5), the next month's 1..8 fill cells 34..41, and cells 0..2
   * get the previous month's last three days.
   */
  private void fillDates() {
    MonthModel monthModel = month.getMonthModel();
    int month = monthModel.getMonth();
    int year = monthModel.getYear();
    int dow = dayOfWeek(year, month, 1);
    // Column index of the 1st in the week model's day order, used as the offset of the whole
    // month.
    int first = indexOfDow(dow);
    int day = 1;
    int max = daysInMonth(year, month);

    if (orientation == SwingConstants.HORIZONTAL) {
      int currentRow = 0;
      // Starts one column before the 1st because the loop increments before writing, so day 1
      // lands exactly in column first.
      int currentCol = first - 1;
      for (--day; ; ++day) {
        if (++currentCol == DAYS_PER_WEEK) {
          currentCol = 0;
          ++currentRow;
        }
        dates[currentRow][currentCol] = dateOf(year, month, 1 + day);

        // Stops right after writing the last day of the month, leaving currentRow and currentCol
        // on that cell for the next loop.
        if (1 + day >= max) {
          break; // go to the next month
        }

      }
      // month + 1 is 12 in December; the calendar set call is relied on to roll that into January
      // of the following year.
      for (day = 0; ; ++day) {
        if (++currentCol == DAYS_PER_WEEK) {
          currentCol = 0;
          ++currentRow;
        }
        // At most 6 + 31 = 37 of the 42 cells are taken by the offset and the month, so this loop
        // writes at least five days before reaching the bottom-right cell.
        dates[currentRow][currentCol] = dateOf(year, month + 1, 1 + day);
        if (currentRow == 5 && currentCol == 6) {
          break;
        }
      }
      // fill in the days of the previous month
      int prevMax = daysInMonth(year, month - 1);
      // For first = 3 this writes prevMax - 2, prevMax - 1 and prevMax into the first three cells
      // of row 0; month - 1 in January relies on the same rollover into December of the year
      // before.
      for (int i = 0; i < first; i++) {
        dates[0][i] = dateOf(year, month - 1, prevMax + i - first + 1);
      }
    } else {
      int currentRow = 0;
      int currentCol = first - 1;
      for (--day; ; ++day) {
        if (++currentCol == DAYS_PER_WEEK) {
          currentCol = 0;
          ++currentRow;
        }
        // Vertical layout stores the same walk transposed, as dates[column][row], so each table
        // column is one week and each row one weekday.
        dates[currentCol][currentRow] = dateOf(year, month, 1 + day);

        if (1 + day >= max) {
          break; // go to the next month
        }

      }
      for (day = 0; ; ++day) {
        if (++currentCol == DAYS_PER_WEEK) {
          currentCol = 0;
          ++currentRow;
        }
        dates[currentCol][currentRow] = dateOf(year, month + 1, 1 + day);
        if (currentRow == 5 && currentCol == 6) {
          break;
        }
      }
      // fill in the days of the previous month
      int prevMax = daysInMonth(year, month - 1);
      for (int i = 0; i < first; i++) {
        dates[i][0] = dateOf(year, month - 1, prevMax + i - first + 1);
      }
    }
  }

  /**
   * Returns the position of the day of week in the week model's order; if it appears more than
   * once the last match wins, and if it is absent the result is 0.
   */
  private int indexOfDow(int dow) {
    int[] dows = month.getWeekModel().getDows();
    int index = 0;
    for (int i = 0; i < dows.length; i++) {
      int d = dows[i];
      if (d == dow) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Clearing the shared calendar before setting drops any leftover time and fields, so each helper
   * here works from midnight of the given day.
   */
  private int daysInMonth(int year, int month) {
    Calendar cal = this.month.getCalendar();
    cal.clear();
    cal.set(year, month, 1);
    return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  private Date dateOf(int year, int month, int day) {
    Calendar cal = this.month.getCalendar();
    cal.clear();
    cal.set(year, month, day);
    return cal.getTime();
  }

  private int dayOfWeek(int year, int month, int day) {
    Calendar cal = this.month.getCalendar();
    cal.clear();
    cal.set(year, month, day);
    return cal.get(Calendar.DAY_OF_WEEK);
  }

  public String getColumnName(int column) {
    return headers[column];
  }

  public Class getColumnClass(int columnIndex) {
    return String.class;
  }

  public int getRowCount() {
    if (orientation == SwingConstants.HORIZONTAL) {
      return WEEKS_PER_MONTH;
    } else {
      return DAYS_PER_WEEK;
    }
  }

  public int getColumnCount() {
    if (orientation == SwingConstants.HORIZONTAL) {
      return DAYS_PER_WEEK;
    } else {
      return WEEKS_PER_MONTH;
    }
  }

  /**
   * The two indices mean week and weekday or weekday and week depending on the orientation chosen
   * in rebuild.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    return dates[rowIndex][columnIndex];
  }
}
