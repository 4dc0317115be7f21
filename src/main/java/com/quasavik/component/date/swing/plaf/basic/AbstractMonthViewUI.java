/*
 * Drives a JMonthView's look and feel. installUI loads shared UIManager defaults, builds the
 * navigation buttons and the today and none parts through abstract factory methods, and adds them
 * to CalendarLayout under string constraints. It then calls every abstract update method so that a
 * subclass copies the view's properties onto its months. Afterwards a property listener calls the
 * matching update method on each change, and one action listener sends all four navigation buttons
 * to scrollMonths. Uninstalling runs the steps in reverse and clears the fields, so the delegate
 * keeps no reference to the view.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Base look-and-feel delegate for JMonthView: installs the UIManager defaults, the navigation
 * buttons, the today and none components and the months, a property listener and the keyboard
 * bindings, then pushes every view property to the months through the abstract update methods.
 */
public abstract class AbstractMonthViewUI extends DateUI {

	/**
	 * Set by installUI and cleared by uninstallComponents; every update method, listener and
	 * scrollMonths reads it, so none of them may run after uninstall.
	 */
	protected JMonthView monthView;
	protected JComponent todayComponent;
	protected JComponent noneComponent;
	protected JButton previousYearButton;
	protected JButton nextYearButton;
	protected JButton previousMonthButton;
	protected JButton nextMonthButton;

	/**
	 * Both listeners are kept so that uninstallListeners removes the very instances it added.
	 */
	private PropertyChangeListener propertyListener;
	private ActionListener navigationListener;

	/**
	 * The same key/value pairs as AbstractMonthUI's, under "MonthView" keys.
	 */
	protected Object[] createDefaults() {
		// The array alternates keys and values: even indexes are keys, odd indexes their values.
		return AbstractMonthUI.createDefaults("MonthView");
	}

	protected void initializeDefaults() {
		Object[] defaults = createDefaults();
		// Steps by two and pairs the key at i with the value at i+1, so the array must have even
		// length or the last key reads past its end.
		for (int i = 0, n = defaults.length; i < n; i += 2) {
			// UIManager.put writes into the shared look-and-feel defaults, so every component
			// reading these keys sees the values.
			UIManager.put(defaults[i], defaults[i + 1]);
		}
	}

	/**
	 * The months are created after the defaults, so they start from the view's colours and
	 * fonts; listeners and keys come last, once every part exists.
	 */
	public void installUI(JComponent c) {
		monthView = (JMonthView)c;
		installDefaults();
		installComponents();
		installListeners();
		installKeyboardActions();
	}

	/**
	 * A value the application set, anything but null or a UIResource, is kept.
	 */
	protected void installDefaults() {
		initializeDefaults();
		AbstractMonthUI.installDefaults(monthView, "MonthView");
	}

	/**
	 * Any create method may return null, and that part is left out. The months are added by
	 * updateRowsColumns; the update calls then copy every view property onto them.
	 */
	protected void installComponents() {
		// The layout must be set before anything is added: Container hands each string constraint
		// to the layout's addLayoutComponent only while a layout is present.
		monthView.setLayout(createLayout());
		previousYearButton = createPreviousYearButton();
		nextYearButton = createNextYearButton();
		previousMonthButton = createPreviousMonthButton();
		nextMonthButton = createNextMonthButton();
		todayComponent = createTodayComponent();
		noneComponent = createNoneComponent();
		// CalendarLayout places each part by its constraint name, so the order of these calls does
		// not decide positions.
		addComponent(previousYearButton, "PreviousYear");
		addComponent(previousMonthButton, "PreviousMonth");
		addComponent(nextMonthButton, "NextMonth");
		addComponent(nextYearButton, "NextYear");
		addComponent(todayComponent, "Today");
		addComponent(noneComponent, "None");

		// Must stay first, because each later update call writes to the months this one creates.
		updateRowsColumns();
		updateMonthModel();
		updateWeekModel();
		updateDateSelectionModel();
		updateLocale();
		updateTimeZone();
		updateFont();
		updateForeground();
		updateMonthBackground();
		updateTitleBackground();
		updateTitleForeground();
		updateTrailingForeground();
		updateGridColor();
		updateRenderer();
		updateWeekNumbersVisible();
		updateWeekNamesVisible();
		updateHorizontalLinesVisible();
		updateVerticalLinesVisible();
		updateDatesOrientation();
		updateToggleDateSelectionEnabled();
		updateTrailingPreviousEnabled();
		updateTrailingNextEnabled();
		updateWeekLabelsHighlight();
		updateDisplayToday();
		updateTodayButtonText();
		updateNoneButtonVisible();
		updateNoneButtonText();
		updateEnabled();
	}

	/**
	 * Skipping null parts keeps them out of the layout, which then gives them no room.
	 */
	private void addComponent(JComponent c, String constraint) {
		if (c != null) {
			monthView.add(c, constraint);
		}
	}

	/**
	 * A replacement layout must understand the constraint names used by addComponent and the
	 * "Month" name the months are added under.
	 */
	protected LayoutManager createLayout() {
		return new CalendarLayout();
	}

	protected abstract JButton createPreviousYearButton();

	protected abstract JButton createNextYearButton();

	protected abstract JButton createPreviousMonthButton();

	protected abstract JButton createNextMonthButton();

	protected abstract JComponent createTodayComponent();

	protected abstract JComponent createNoneComponent();

	protected void installListeners() {
		propertyListener = new MonthViewPropertyListener();
		monthView.addPropertyChangeListener(propertyListener);
		// One listener serves all four buttons and tells them apart by the event source.
		navigationListener = new NavigationListener();
		JButton[] buttons = navigationButtons();
		for (int i = 0; i < buttons.length; i++) {
			// Any create method may have returned null, so absent buttons are skipped.
			if (buttons[i] != null) {
				buttons[i].addActionListener(navigationListener);
			}
		}
	}

	/**
	 * Builds a fresh array from the current fields on each call; uninstallListeners runs before
	 * uninstallComponents, so it still finds the same buttons that installListeners used.
	 */
	private JButton[] navigationButtons() {
		return new JButton[] {previousYearButton, previousMonthButton, nextMonthButton, nextYearButton};
	}

	/**
	 * The view answers the same keys as a single month, with the same JDateComponent actions.
	 */
	protected void installKeyboardActions() {
		// Only the UI-installed maps in the component's chain are replaced, so maps the
		// application set on the component stay in front of them.
		SwingUtilities.replaceUIActionMap(monthView, AbstractMonthUI.createActionMap());
		SwingUtilities.replaceUIInputMap(monthView, JComponent.WHEN_FOCUSED,
				AbstractMonthUI.createInputMap(JComponent.WHEN_FOCUSED));
	}

	/**
	 * Listeners go before the components: the subclass still walks its months while removing its
	 * listeners from them.
	 */
	public void uninstallUI(JComponent c) {
		uninstallKeyboardActions();
		uninstallListeners();
		uninstallComponents();
	}

	protected void uninstallKeyboardActions() {
		// Passing null takes out the maps installed above and leaves the application's own maps.
		SwingUtilities.replaceUIInputMap(monthView, JComponent.WHEN_FOCUSED, null);
		SwingUtilities.replaceUIActionMap(monthView, null);
	}

	protected void uninstallListeners() {
		// The guard makes a second uninstall, or one without an install, skip the property
		// listener.
		if (propertyListener != null) {
			monthView.removePropertyChangeListener(propertyListener);
			propertyListener = null;
		}
		JButton[] buttons = navigationButtons();
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				buttons[i].removeActionListener(navigationListener);
			}
		}
		navigationListener = null;
	}

	protected void uninstallComponents() {
		// removeAll runs while the layout is still set, so CalendarLayout's removeLayoutComponent
		// drops its references before the layout itself is detached.
		monthView.removeAll();
		monthView.setLayout(null);
		monthView = null;
		todayComponent = null;
		noneComponent = null;
		previousYearButton = null;
		nextYearButton = null;
		previousMonthButton = null;
		nextMonthButton = null;
	}

	/**
	 * Moves the first shown month by the given number of months, unless that month lies outside
	 * the range the selection model allows.
	 */
	protected void scrollMonths(int delta) {
		// clear drops every field, time included, so only year, month and day 1 remain; from month
		// 11 with delta 2, add yields month 1 of the next year.
		Calendar calendar = monthView.getCalendar();
		calendar.clear();
		calendar.set(monthView.getYear(), monthView.getMonth(), 1);
		calendar.add(Calendar.MONTH, delta);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		// A target outside the range leaves the view where it is and gives no signal.
		if (BasicMonthUI.isMonthInRange(monthView, month, year)) {
			monthView.setMonth(month, year);
		}
	}

	/**
	 * Runs when the "JMonthView.monthUI" client property changes.
	 */
	protected abstract void updateMonthUI();

	protected abstract void updateFont();

	protected abstract void updateLocale();

	protected abstract void updateTimeZone();

	protected abstract void updateEnabled();

	protected abstract void updateRenderer();

	protected abstract void updateMonthBackground();

	protected abstract void updateForeground();

	protected abstract void updateTitleBackground();

	protected abstract void updateTitleForeground();

	protected abstract void updateTrailingForeground();

	protected abstract void updateGridColor();

	protected abstract void updateWeekNumbersVisible();

	protected abstract void updateWeekNamesVisible();

	protected abstract void updateHorizontalLinesVisible();

	protected abstract void updateVerticalLinesVisible();

	protected abstract void updateDatesOrientation();

	protected abstract void updateDisplayToday();

	protected abstract void updateTodayButtonText();

	protected abstract void updateNoneButtonVisible();

	protected abstract void updateNoneButtonText();

	protected abstract void updateDateSelectionModel();

	protected abstract void updateToggleDateSelectionEnabled();

	protected abstract void updateTrailingNextEnabled();

	protected abstract void updateTrailingPreviousEnabled();

	protected abstract void updateWeekLabelsHighlight();

	protected abstract void updateMonthModel();

	protected abstract void updateWeekModel();

	/**
	 * Each update method runs once from installComponents and again whenever the property listener
	 * sees its property.
	 */
	protected abstract void updateRowsColumns();

	/**
	 * The month buttons move the view by its scrolling delta, the year buttons by twelve months.
	 */
	private class NavigationListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Buttons are matched by identity against the fields, so a button replaced after
			// install would no longer scroll.
			if (source == previousMonthButton) {
				scrollMonths(-monthView.getScrollingDelta());
			} else if (source == nextMonthButton) {
				scrollMonths(monthView.getScrollingDelta());
			} else if (source == previousYearButton) {
				scrollMonths(-12);
			} else if (source == nextYearButton) {
				scrollMonths(12);
			}
		}
	}

	/**
	 * Sends each bound property of the view, and the two client properties the months read, to
	 * its update method; any other property only repaints.
	 */
	private class MonthViewPropertyListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			String name = e.getPropertyName();
			// Rows and columns share one update, because the month grid depends on both.
			if (name.equals("rows") || name.equals("columns")) {
				updateRowsColumns();
			} else if (name.equals("monthModel")) {
				updateMonthModel();
			} else if (name.equals("weekModel")) {
				updateWeekModel();
			} else if (name.equals("dateSelectionModel")) {
				updateDateSelectionModel();
			} else if (name.equals("locale")) {
				updateLocale();
			} else if (name.equals("timeZone")) {
				updateTimeZone();
			} else if (name.equals("font")) {
				updateFont();
			} else if (name.equals("foreground")) {
				updateForeground();
			} else if (name.equals("monthBackground")) {
				updateMonthBackground();
			} else if (name.equals("titleBackground")) {
				updateTitleBackground();
			} else if (name.equals("titleForeground")) {
				updateTitleForeground();
			} else if (name.equals("trailingForeground")) {
				updateTrailingForeground();
			} else if (name.equals("gridColor")) {
				updateGridColor();
			} else if (name.equals("dateRenderer")) {
				updateRenderer();
			} else if (name.equals("weekNumbersVisible")) {
				updateWeekNumbersVisible();
			} else if (name.equals("weekNamesVisible")) {
				updateWeekNamesVisible();
			} else if (name.equals("horizontalLinesVisible")) {
				updateHorizontalLinesVisible();
			} else if (name.equals("verticalLinesVisible")) {
				updateVerticalLinesVisible();
			} else if (name.equals("datesOrientation")) {
				updateDatesOrientation();
			} else if (name.equals("toggleDateSelectionEnabled")) {
				updateToggleDateSelectionEnabled();
			} else if (name.equals("trailingPreviousEnabled")) {
				updateTrailingPreviousEnabled();
			} else if (name.equals("trailingNextEnabled")) {
				updateTrailingNextEnabled();
			} else if (name.equals("todayButtonVisible")) {
				updateDisplayToday();
			} else if (name.equals("noneButtonVisible")) {
				updateNoneButtonVisible();
			} else if (name.equals("statusVisible")) {
				updateDisplayToday();
				updateNoneButtonVisible();
			} else if (name.equals("todayButtonText")) {
				updateTodayButtonText();
			} else if (name.equals("noneButtonText")) {
				updateNoneButtonText();
			} else if (name.equals("enabled")) {
				updateEnabled();
			} else if (name.equals("JMonth.isWeekLabelsHighlighted")) {
				updateWeekLabelsHighlight();
			} else if (name.equals("JMonthView.monthUI")) {
				updateMonthUI();
			}
			// Repaints after every property, routed or not.
			monthView.repaint();
		}
	}

	/**
	 * Lays the months ("Month", in the order added) out in a rows by columns grid of equal cells.
	 * The navigation buttons take a row above them, previous ones on the left and next ones on
	 * the right, and the today and none components a row below, side by side in the middle. A
	 * missing or invisible part takes no room.
	 */
	protected static class CalendarLayout implements LayoutManager {
		/**
		 * Used only between the today and none parts.
		 */
		private static final int GAP = 10;

		/**
		 * Months keep the order they were added in; month i goes to column i % columns and row i /
		 * columns, so with 2 columns the third month starts the second row.
		 */
		private List months = new ArrayList();
		private Component previousYear;
		private Component previousMonth;
		private Component nextMonth;
		private Component nextYear;
		private Component today;
		private Component none;
		/**
		 * Both start at 1 and must stay at least 1, since layoutContainer divides by them.
		 */
		private int rows = 1;
		private int columns = 1;

		public void setRows(int rows) {
			this.rows = rows;
		}

		public void setColumns(int columns) {
			this.columns = columns;
		}

		public void addLayoutComponent(String name, Component comp) {
			// Unknown names are ignored; a component added without a string constraint never
			// reaches this method and is never placed.
			if (name.equals("Month")) {
				months.add(comp);
			} else if (name.equals("PreviousYear")) {
				previousYear = comp;
			} else if (name.equals("PreviousMonth")) {
				previousMonth = comp;
			} else if (name.equals("NextMonth")) {
				nextMonth = comp;
			} else if (name.equals("NextYear")) {
				nextYear = comp;
			} else if (name.equals("Today")) {
				today = comp;
			} else if (name.equals("None")) {
				none = comp;
			}
		}

		public void removeLayoutComponent(Component comp) {
			months.remove(comp);
			// Each slot is checked on its own, so removal works whatever the part was.
			if (comp == previousYear) previousYear = null;
			if (comp == previousMonth) previousMonth = null;
			if (comp == nextMonth) nextMonth = null;
			if (comp == nextYear) nextYear = null;
			if (comp == today) today = null;
			if (comp == none) none = null;
		}

		private static boolean shown(Component c) {
			return c != null && c.isVisible();
		}

		private static Dimension size(Component c) {
			// A hidden or missing part counts as zero by zero in every sum and maximum.
			return shown(c) ? c.getPreferredSize() : new Dimension(0, 0);
		}

		private static int rowHeight(Component[] parts) {
			int height = 0;
			for (int i = 0; i < parts.length; i++) {
				height = Math.max(height, size(parts[i]).height);
			}
			return height;
		}

		private Component[] navigation() {
			return new Component[] {previousYear, previousMonth, nextMonth, nextYear};
		}

		private Component[] status() {
			return new Component[] {today, none};
		}

		private int statusWidth() {
			int width = size(today).width + size(none).width;
			// The gap is added only when both parts show: 60 and 50 wide give 120, today alone
			// gives 60.
			return shown(today) && shown(none) ? width + GAP : width;
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			int monthWidth = 0;
			int monthHeight = 0;
			for (int i = 0; i < months.size(); i++) {
				Dimension d = size((Component)months.get(i));
				monthWidth = Math.max(monthWidth, d.width);
				monthHeight = Math.max(monthHeight, d.height);
			}
			int navigationWidth = 0;
			Component[] navigation = navigation();
			for (int i = 0; i < navigation.length; i++) {
				navigationWidth += size(navigation[i]).width;
			}
			// The widest of the month grid, the four buttons side by side and the status row wins;
			// two columns of 150-wide months give 300.
			int width = Math.max(columns * monthWidth, Math.max(navigationWidth, statusWidth()));
			// The navigation row, rows times the tallest month, and the status row are stacked,
			// each row as tall as its tallest shown part.
			int height = rowHeight(navigation) + rows * monthHeight + rowHeight(status());
			return new Dimension(width + insets.left + insets.right,
					height + insets.top + insets.bottom);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			int left = insets.left;
			int top = insets.top;
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;

			int navigationHeight = rowHeight(navigation());
			int x = left;
			// Previous buttons run from the left edge, and the month button follows the year
			// button.
			x = place(previousYear, x, top, navigationHeight);
			place(previousMonth, x, top, navigationHeight);
			// Next buttons are laid out from the right edge: with a width of 300 and both buttons
			// 30 wide, nextYear starts at 270 and nextMonth at 240.
			x = left + width - size(nextYear).width;
			place(nextYear, x, top, navigationHeight);
			place(nextMonth, x - size(nextMonth).width, top, navigationHeight);

			int statusHeight = rowHeight(status());
			int statusTop = top + height - statusHeight;
			// Centres the status row: a width of 300 and a status width of 120 start today at 90.
			x = place(today, left + (width - statusWidth()) / 2, statusTop, statusHeight);
			place(none, shown(today) ? x + GAP : x, statusTop, statusHeight);

			int monthsTop = top + navigationHeight;
			int cellWidth = width / columns;
			// Integer division leaves the remainder unused: a height of 250 minus two 25-high rows
			// gives 200 over 3 rows, so 66 per row and 2 pixels to spare.
			int cellHeight = (height - navigationHeight - statusHeight) / rows;
			for (int i = 0; i < months.size(); i++) {
				Component month = (Component)months.get(i);
				month.setBounds(left + (i % columns) * cellWidth,
						monthsTop + (i / columns) * cellHeight, cellWidth, cellHeight);
			}
		}

		/**
		 * Places a shown part at x with its preferred width and returns the x after it.
		 */
		private static int place(Component c, int x, int y, int height) {
			// Hidden parts keep their old bounds and do not move x, so the next part takes their
			// place.
			if (!shown(c)) {
				return x;
			}
			int width = c.getPreferredSize().width;
			c.setBounds(x, y, width, height);
			return x + width;
		}
	}
}
