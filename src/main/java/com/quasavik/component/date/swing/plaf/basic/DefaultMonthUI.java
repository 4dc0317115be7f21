/*
 * Month UI whose title shows a clickable month label and a year area that switches, through a
 * CardLayout, between a plain label and a lazily built year spinner. Clicking the year label
 * builds the spinner on first use, shows it and focuses it; pressing Escape or losing focus
 * permanently switches back to the label and stops the spinner's auto-repeat. Clicking the month
 * label opens a month popup that is also created only once. The spinner's key and focus listeners
 * exist only after the spinner is built, so uninstalling removes them only when both are present.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class DefaultMonthUI extends BasicMonthUI {
  private JLabel yearLabel;
  private YearNavigator yearSpinner;
  private JLabel monthLabel;
  private JPopupMenu monthPopup;
  private MouseListener monthLabelListener;
  private KeyListener keyListener;
  private FocusListener focusListener;

  public static ComponentUI createUI(JComponent c) {
    return new DefaultMonthUI();
  }

  /**
   * Builds the year area as a CardLayout panel that starts on the label card; the spinner card is
   * added later, on the first left click.
   */
  protected JComponent createTitleYear() {
    yearLabel = new JLabel(month.getYear() + "");
    yearLabel.setHorizontalAlignment(SwingConstants.LEFT);
    CardLayout cl = new CardLayout();
    final JPanel yearPanel = new JPanel(cl);
    // The font is passed on by hand because the panel's own font does not reach its children; the
    // null checks cover a spinner that has not been built yet.
    yearPanel.addPropertyChangeListener("font", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (yearLabel != null) {
          yearLabel.setFont(yearPanel.getFont());
        }
        if (yearSpinner != null) {
          yearSpinner.setFont(yearPanel.getFont());
        }
      }
    });
    yearPanel.setOpaque(false);
    yearPanel.add(yearLabel, YEAR_LABEL_CARD);
    cl.show(yearPanel, YEAR_LABEL_CARD);
    // Only a left click on an enabled month switches to the spinner, and the spinner is added as a
    // card only once.
    yearLabel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // left mouse click changes to spinner
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
            && month.isEnabled()) {
          if (yearSpinner == null) {
            yearSpinner = createYearSpinner();
            yearPanel.add(yearSpinner, YEAR_SPINNER_CARD);
          }
          showYearSpinner();
          yearSpinner.requestFocus();
        }
      }
    });
    return yearPanel;
  }

  /**
   * Up and down change the year by one while keeping the month; when that month in the new year
   * lies outside the allowed range, the view jumps to the month and year of the selection model's
   * maximum or minimum allowed date instead.
   */
  private YearNavigator createYearSpinner() {
    YearNavigator spinner = new YearNavigator(month);
    spinner.setUpAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        int year = month.getYear();
        year++;
        int currentMonth = month.getMonth();
        // For example, showing March 2020 with a maximum allowed date in January 2021, up tests
        // March 2021, finds it out of range and moves to January 2021.
        if (isMonthInRange(month, currentMonth, year)) {
          month.setYear(year);
        } else {
          Date time = month.getDateSelectionModel().getMaximumAllowed();
          Calendar c = month.getCalendar();
          c.setTime(time);
          month.setMonth(c.get(Calendar.MONTH));
          month.setYear(c.get(Calendar.YEAR));

        }
      }
    });
    spinner.setDownAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        int year = month.getYear();
        year--;
        int currentMonth = month.getMonth();
        if (isMonthInRange(month, currentMonth, year)) {
          month.setYear(year);
        } else {
          Date time = month.getDateSelectionModel().getMinimumAllowed();
          Calendar c = month.getCalendar();
          c.setTime(time);
          month.setMonth(c.get(Calendar.MONTH));
          month.setYear(c.get(Calendar.YEAR));
        }
      }
    });
    // The listeners are stored in fields so uninstallListeners can remove them from this spinner.
    keyListener = createKeyListener();
    if (keyListener != null) {
      spinner.addKeyListener(keyListener);
    }
    focusListener = createFocusListener();
    if (focusListener != null) {
      spinner.addFocusListener(focusListener);
    }
    return spinner;
  }

  protected JComponent createTitleMonth() {
    monthLabel = new JLabel(month.getMonthModel().getMonthNames()[month
        .getMonth()]);
    monthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    return monthLabel;
  }

  protected void updateTitle() {
    if (monthLabel != null) {
      monthLabel.setText(month.getMonthModel().getMonthNames()[month.getMonth()]);
    }
    if (yearLabel != null) {
      yearLabel.setText(month.getYear() + "");
    }

  }

  /**
   * The month label listener is attached only when the title month was created as a label.
   */
  protected void installListeners() {
    super.installListeners();
    if (monthLabel != null) {
      monthLabelListener = createMonthLabelListener();
      if (monthLabelListener != null) {
        monthLabel.addMouseListener(monthLabelListener);
      }
    }
  }

  private KeyListener createKeyListener() {
    return new EscapeKeyHandler();
  }

  private FocusListener createFocusListener() {
    return new TitleFocusLostHandler();
  }

  private MouseListener createMonthLabelListener() {
    return new MonthLabelClickHandler();
  }

  /**
   * Runs after the superclass so the popup, year label and spinner are cleared even if they were
   * never shown.
   */
  protected void uninstallComponents() {
    super.uninstallComponents();
    clearComponent(monthPopup);
    clearComponent(yearLabel);
    clearComponent(yearSpinner);
  }

  /**
   * The key and focus listeners are removed only if the spinner exists, because they are created
   * together with it.
   */
  protected void uninstallListeners() {
    super.uninstallListeners();
    if (monthLabelListener != null && monthLabel != null) {
      monthLabel.removeMouseListener(monthLabelListener);
      monthLabelListener = null;
    }
    if (keyListener != null && yearSpinner != null) {
      yearSpinner.removeKeyListener(keyListener);
      keyListener = null;
    }
    if (focusListener != null && yearSpinner != null) {
      yearSpinner.removeFocusListener(focusListener);
      focusListener = null;
    }
  }

  /**
   * A UIResource colour is copied into a plain Color so that installing look-and-feel colours,
   * which only replaces null or UIResource values, does not overwrite the title colour on the
   * labels.
   */
  protected void updateTitleForeground() {
    Color c = month.getTitleForeground();
    if (c instanceof UIResource) {
      c = new Color(c.getRGB());
    }
    if (monthLabel != null) {
      monthLabel.setForeground(c);
    }
    if (yearLabel != null) {
      yearLabel.setForeground(c);
    }
  }

  /**
   * Showing the label also stops any auto-repeat so a held spinner button does not keep changing
   * the year while hidden.
   */
  void showYearLabel() {
    if (titleYear != null && titleYear.getLayout() instanceof CardLayout) {
      ((CardLayout) titleYear.getLayout()).show(titleYear, YEAR_LABEL_CARD);
      if (yearSpinner != null) {
        yearSpinner.stopAutoRepeat();
      }
    }
  }

  /**
   * Called by PopupController before the popup shows, so the title opens at rest.
   */
  void prepareForPopup() {
    showYearLabel();
  }

  /**
   * Called by the month view's months before focus moves to the view, so a spinner left open does
   * not keep running.
   */
  void prepareFocusRequest() {
    showYearLabel();
  }

  /**
   * Only switches the card; callers that want the spinner to take input also request its focus.
   */
  void showYearSpinner() {
    if (titleYear != null && titleYear.getLayout() instanceof CardLayout) {
      ((CardLayout) titleYear.getLayout()).show(titleYear, YEAR_SPINNER_CARD);
    }
  }

  private static final String YEAR_LABEL_CARD = "Year Label";
  private static final String YEAR_SPINNER_CARD = "Year Spinner";

  /**
   * The same UIResource copy as for the foreground keeps the title background from being replaced
   * by look-and-feel colours.
   */
  protected void updateTitleBackground() {
    super.updateTitleBackground();
    Color c = month.getTitleBackground();
    if (c instanceof UIResource) {
      c = new Color(c.getRGB());
    }
    if (monthLabel != null) {
      titleMonth.setBackground(c);
    }
    if (yearLabel != null) {
      yearLabel.setBackground(c);
    }
  }

  protected void updateLocale() {
    super.updateLocale();
    if (monthPopup != null) {
      monthPopup.setLocale(month.getLocale());
    }
  }

  private class MonthLabelClickHandler extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      openMonthPopup(e);
    }

    /**
     * Focus goes to the month on any click, but the popup opens only for a left click on an
     * enabled month.
     */
    private void openMonthPopup(MouseEvent e) {
      month.requestFocus();
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
          && month.isEnabled()) {
        if (monthPopup == null) {
          monthPopup = new MonthPopupMenu(month);
        }
        // Places the popup just below the clicked component and 40 pixels to its left, measured in
        // that component's coordinates.
        final Point location = new Point();
        location.translate(-40, titleMonth.getHeight());
        monthPopup.show(e.getComponent(), (int) location.getX(), (int) location
            .getY());
      }
    }
  }

  /**
   * Temporary focus losses, such as a window losing activation, keep the spinner open; only a
   * permanent loss returns to the label.
   */
  private class TitleFocusLostHandler extends FocusAdapter {
    public void focusLost(FocusEvent e) {
      if (titleYear instanceof JPanel
          && titleYear.getLayout() instanceof CardLayout) {
        if (!e.isTemporary()) {
          showYearLabel();
        }
      }
    }
  }

  /**
   * Special key handling - escape means focus gets transferred away from year
   * spinner back to the month as a whole.
   */
  private class EscapeKeyHandler extends KeyAdapter {
    /**
     * Moving focus to the month makes the spinner lose focus permanently, which through the focus
     * handler switches the title back to the label.
     */
    public void keyReleased(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        if (titleYear instanceof JPanel
            && titleYear.getLayout() instanceof CardLayout) {
          month.requestFocus();
        }
      }
    }
  }
}
