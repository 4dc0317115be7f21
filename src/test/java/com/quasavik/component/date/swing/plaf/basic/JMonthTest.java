/*
 * These tests check a JMonth set to February 2024 and shown at 400x300, built afresh for each test
 * in createMonth together with its selection model, inner MonthTable and a list of action
 * commands. They act through the Ui helper on the day table, its header, the week-number list, the
 * title labels and the popups those labels open. They then read the selection, week model,
 * renderer output or table values. The assertions expect English names and Sunday as the first
 * column under the default locale. Every step runs on the event thread through edt.
 */
package com.quasavik.component.date.swing.plaf.basic;

import static com.quasavik.component.Ui.cell;
import static com.quasavik.component.Ui.date;
import static com.quasavik.component.Ui.edt;
import static com.quasavik.component.Ui.key;
import static com.quasavik.component.Ui.mouse;
import static com.quasavik.component.Ui.press;
import static java.util.Calendar.APRIL;
import static java.util.Calendar.DECEMBER;
import static java.util.Calendar.FEBRUARY;
import static java.util.Calendar.JANUARY;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavik.component.Ui;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.swing.DefaultWeekModel;
import com.quasavik.component.date.swing.JMonth;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A JMonth showing February 2024 in a frame: its day grid, mouse and key selection, title and
 * header clicks.
 */
public class JMonthTest {

	private JMonth month;
	/**
	 * Cast to the default model so tests can set bounds and add disabled dates.
	 */
	private DefaultDateSelectionModel selection;
	/**
	 * The day grid inside the month; cell positions and getValueAt come from it.
	 */
	private MonthTable table;
	/**
	 * Recreated in createMonth for each test, so index 0 is the first command of that test.
	 */
	private List actions;

	@Before
	public void createMonth() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				month = new JMonth();
				month.setMonth(FEBRUARY, 2024);
				selection = (DefaultDateSelectionModel) month.getDateSelectionModel();
				actions = new ArrayList();
				month.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actions.add(e.getActionCommand());
					}
				});
				// validate lays out the children at the new size, so cell points and the table
				// height used later refer to a real layout.
				Ui.show(month).setSize(400, 300);
				month.validate();
				table = (MonthTable) Ui.find(month, MonthTable.class);
			}
		});
	}

	@After
	public void dispose() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				Ui.dispose();
			}
		});
	}

	/**
	 * The text the date renderer produces for one date; trailing days that are turned off render
	 * as empty text.
	 */
	private String rendered(Date date) {
		return ((JLabel) month.getDateRenderer().getDateRendererComponent(month, date)).getText();
	}

	/**
	 * Presses the table at the given date's cell with the given modifier mask.
	 */
	private void pressAt(Date date, int modifiers) {
		press(table, cell(table, date), modifiers);
	}

	@Test
	public void showsTheMonthAsAWeekGrid() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// Feb 1, 2024 is a Thursday, so with Sunday first, row 0 starts Jan 28 and Feb 1
				// sits at column 4; the six rows of seven cells end at Mar 9, cell (5, 6).
				assertEquals(date(2024, JANUARY, 28), table.getValueAt(0, 0));
				assertEquals(date(2024, FEBRUARY, 1), table.getValueAt(0, 4));
				assertEquals(date(2024, MARCH, 9), table.getValueAt(5, 6));
				assertEquals("Sun", table.getColumnName(0));
				JList weeks = (JList) Ui.find(month, WeekHeaderList.class);
				// Week numbers follow the rows: the row of Jan 28 is week 5 and row 5, from Mar 3,
				// is week 10.
				assertEquals("5", weeks.getModel().getElementAt(0));
				assertEquals("10", weeks.getModel().getElementAt(5));
				assertEquals("1", rendered(date(2024, FEBRUARY, 1)));
				assertEquals("28", rendered(date(2024, JANUARY, 28)));

				// Orientation 1 swaps the axes: rows become days of the week and columns become
				// weeks, so Thursday Feb 1 moves to (4, 0) and the column names turn into week
				// numbers.
				month.setDatesOrientation(1);
				assertEquals(date(2024, FEBRUARY, 1), table.getValueAt(4, 0));
				assertTrue(table.getRowCount() * table.getRowHeight() <= table.getHeight());
				assertEquals("5", table.getColumnName(0));

				month.setDatesOrientation(0);
				month.setMonth(MARCH);
				// Mar 1, 2024 is a Friday, so it lands in column 5, and the first row, from Feb
				// 25, is week 9.
				assertEquals(date(2024, MARCH, 1), table.getValueAt(0, 5));
				assertEquals("9", weeks.getModel().getElementAt(0));

				month.setMonth(JANUARY, 2021);
				// Jan 1, 2021 is a Friday: the default numbering calls its row week 1, while ISO
				// numbering places it in week 53 of 2020.
				assertEquals("1", weeks.getModel().getElementAt(0));
				month.setISOWeekNumbers(true);
				assertEquals("53", weeks.getModel().getElementAt(0));
			}
		});
	}

	@Test
	public void localeAndTimeZoneShapeTheGrid() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// Under the German locale Monday comes first, so Thursday Feb 1 moves to column 3,
				// the header reads "Mo." and the title reads "Februar".
				month.setLocale(Locale.GERMANY);
				assertEquals("Mo.", table.getColumnName(0));
				assertEquals(date(2024, FEBRUARY, 1), table.getValueAt(0, 3));
				assertTrue(Ui.label(month, "Februar").isShowing());

				TimeZone tokyo = TimeZone.getTimeZone("GMT+09:00");
				// After the zone change, cell values are midnight in GMT+09:00; the expected value
				// is built with a cleared Calendar in that zone so no time fields are left over.
				month.setTimeZone(tokyo);
				Calendar calendar = Calendar.getInstance(tokyo);
				calendar.clear();
				calendar.set(2024, FEBRUARY, 1);
				assertEquals(calendar.getTime(), table.getValueAt(0, 3));
			}
		});
	}

	@Test
	public void rendererMarksTrailingSelectedTodayAndDisabledDays() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				JLabel day = (JLabel) month.getDateRenderer().getDateRendererComponent(month, date(2024, JANUARY, 30));
				// Jan 30 is a day from the previous month, painted in the trailing colour; turning
				// off trailing previous or next days blanks those cells.
				assertEquals(month.getTrailingForeground(), day.getForeground());
				month.setTrailingPreviousEnabled(false);
				assertEquals("", rendered(date(2024, JANUARY, 30)));
				month.setTrailingNextEnabled(false);
				assertEquals("", rendered(date(2024, MARCH, 1)));

				month.setSelectedDate(date(2024, FEBRUARY, 10));
				day = (JLabel) month.getDateRenderer().getDateRendererComponent(month, date(2024, FEBRUARY, 10));
				// A selected day is painted in the title's colours.
				assertEquals(month.getTitleBackground(), day.getBackground());
				assertEquals(month.getTitleForeground(), day.getForeground());

				// A disabled date renders disabled while its neighbour stays enabled; disabling
				// the whole month then disables every day, including Feb 15.
				selection.addDisabled(date(2024, FEBRUARY, 14));
				assertFalse(month.getDateRenderer().getDateRendererComponent(month, date(2024, FEBRUARY, 14)).isEnabled());
				assertTrue(month.getDateRenderer().getDateRendererComponent(month, date(2024, FEBRUARY, 15)).isEnabled());
				month.setEnabled(false);
				assertFalse(month.getDateRenderer().getDateRendererComponent(month, date(2024, FEBRUARY, 15)).isEnabled());

				// A today value carrying 9:00 still matches the Feb 20 cell, which is drawn bold
				// and with a border.
				month.getMonthModel().setToday(date(2024, FEBRUARY, 20, 9, 0));
				day = (JLabel) month.getDateRenderer().getDateRendererComponent(month, date(2024, FEBRUARY, 20));
				assertTrue(day.getFont().isBold());
				assertTrue(day.getBorder() != null);
			}
		});
	}

	@Test
	public void gridLinesColoursAndFontFollowTheMonth() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// Only horizontal lines are turned on; vertical lines stay off.
				month.setHorizontalLinesVisible(true);
				assertTrue(table.getShowHorizontalLines());
				assertFalse(table.getShowVerticalLines());
				month.setGridColor(Color.RED);
				assertEquals(Color.RED, table.getGridColor());
				month.setMonthBackground(Color.YELLOW);
				assertEquals(Color.YELLOW, table.getBackground());
				month.setFont(new Font("Dialog", Font.PLAIN, 20));
				assertEquals(20, ((JLabel) month.getDateRenderer()
						.getDateRendererComponent(month, date(2024, FEBRUARY, 2))).getFont().getSize());
				month.setWeekNamesVisible(false);
				// Hiding week names removes the view from the scroll pane's column header.
				assertNull(((MonthScrollPane) Ui.find(month, MonthScrollPane.class)).getColumnHeader().getView());
			}
		});
	}

	@Test
	public void mouseSelectsDays() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// A plain press selects one day and fires the date command.
				pressAt(date(2024, FEBRUARY, 10), 0);
				assertArrayEquals(new Date[] {date(2024, FEBRUARY, 10)}, month.getSelectedDates());
				assertEquals(JMonth.DATE_COMMAND, actions.get(0));

				// Ctrl adds Feb 12 to the selection. Shift then extends from 12 to 14 and replaces
				// the selection, so Feb 10 drops out.
				pressAt(date(2024, FEBRUARY, 12), InputEvent.CTRL_DOWN_MASK);
				assertEquals(2, month.getSelectedDates().length);

				pressAt(date(2024, FEBRUARY, 14), InputEvent.SHIFT_DOWN_MASK);
				assertArrayEquals(new Date[] {date(2024, FEBRUARY, 12), date(2024, FEBRUARY, 13),
						date(2024, FEBRUARY, 14)}, month.getSelectedDates());

				pressAt(date(2024, FEBRUARY, 20), 0);
				// A drag from the pressed Feb 20 to Feb 22 selects the three days between them.
				mouse(table, MouseEvent.MOUSE_DRAGGED, cell(table, date(2024, FEBRUARY, 22)), 0);
				assertArrayEquals(new Date[] {date(2024, FEBRUARY, 20), date(2024, FEBRUARY, 21),
						date(2024, FEBRUARY, 22)}, month.getSelectedDates());

				// With toggling on, a plain press on the selected Feb 21 removes it and leaves 20
				// and 22.
				month.setToggleDateSelectionEnabled(true);
				pressAt(date(2024, FEBRUARY, 21), 0);
				assertArrayEquals(new Date[] {date(2024, FEBRUARY, 20), date(2024, FEBRUARY, 22)},
						month.getSelectedDates());

				// Once the month is disabled, a press neither changes the two selected days nor
				// fires an action.
				int fired = actions.size();
				month.setEnabled(false);
				pressAt(date(2024, FEBRUARY, 5), 0);
				assertEquals(2, month.getSelectedDates().length);
				assertEquals(fired, actions.size());
			}
		});
	}

	@Test
	public void keysMoveAndClearTheSelection() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				month.setSelectedDate(date(2024, FEBRUARY, 10));
				// Right adds a day (10 to 11), keypad Down adds a week (to 18), Page Down moves a
				// month (Mar 18), Ctrl+Page Up moves back a year (Mar 18, 2023), End and Home go
				// to the month's last and first day, and Delete clears.
				key(month, KeyEvent.VK_RIGHT, 0);
				assertEquals(date(2024, FEBRUARY, 11), month.getSelectedDate());
				key(month, KeyEvent.VK_KP_DOWN, 0);
				assertEquals(date(2024, FEBRUARY, 18), month.getSelectedDate());
				key(month, KeyEvent.VK_PAGE_DOWN, 0);
				assertEquals(date(2024, MARCH, 18), month.getSelectedDate());
				key(month, KeyEvent.VK_PAGE_UP, InputEvent.CTRL_DOWN_MASK);
				assertEquals(date(2023, MARCH, 18), month.getSelectedDate());
				key(month, KeyEvent.VK_END, 0);
				assertEquals(date(2023, MARCH, 31), month.getSelectedDate());
				key(month, KeyEvent.VK_HOME, 0);
				assertEquals(date(2023, MARCH, 1), month.getSelectedDate());
				key(month, KeyEvent.VK_DELETE, 0);
				assertNull(month.getSelectedDate());
			}
		});
	}

	@Test
	public void keysRespectBoundsAndDisabledDates() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// The maximum is Feb 20, with Feb 19 and Feb 1 disabled.
				selection.setMaximumAllowed(date(2024, FEBRUARY, 20));
				selection.addDisabled(date(2024, FEBRUARY, 19));
				selection.addDisabled(date(2024, FEBRUARY, 1));
				month.setSelectedDate(date(2024, FEBRUARY, 18));
				// Right from Feb 18 skips disabled Feb 19 and lands on 20; Down from 20 would pass
				// the maximum, so the selection stays on 20.
				key(month, KeyEvent.VK_RIGHT, 0);
				assertEquals(date(2024, FEBRUARY, 20), month.getSelectedDate());
				key(month, KeyEvent.VK_DOWN, 0);
				assertEquals(date(2024, FEBRUARY, 20), month.getSelectedDate());
				// Home aims at disabled Feb 1 and settles on Feb 2; Left from there skips Feb 1
				// and crosses into January 31.
				key(month, KeyEvent.VK_HOME, 0);
				assertEquals(date(2024, FEBRUARY, 2), month.getSelectedDate());
				key(month, KeyEvent.VK_LEFT, 0);
				assertEquals(date(2024, JANUARY, 31), month.getSelectedDate());
			}
		});
	}

	@Test
	public void titleMenuAndYearSpinnerChangeTheMonth() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// The allowed range runs from Mar 10, 2023 to Apr 10, 2025.
				selection.setMinimumAllowed(date(2023, MARCH, 10));
				selection.setMaximumAllowed(date(2025, APRIL, 10));
				Ui.click(Ui.label(month, "February"));
				// The menu's items are indexed by Calendar month constants. After the year changes
				// to 2023, January lies wholly before the minimum and is disabled, while March,
				// partly in range, stays enabled.
				MonthPopupMenu menu = (MonthPopupMenu) Ui.findShowing(MonthPopupMenu.class);
				assertTrue(menu.getComponent(APRIL).isEnabled());
				month.setYear(2023);
				assertFalse(menu.getComponent(JANUARY).isEnabled());
				assertTrue(menu.getComponent(MARCH).isEnabled());
				((javax.swing.JMenuItem) menu.getComponent(APRIL)).doClick();
				assertEquals(APRIL, month.getMonth());

				// Clicking the year label opens the year spinner, where Up raises the year: 2023
				// to 2024 to 2025.
				Ui.click(Ui.label(month, "2023"));
				YearNavigator spinner = (YearNavigator) Ui.findShowing(YearNavigator.class);
				key(spinner, KeyEvent.VK_UP, 0);
				assertEquals(2024, month.getYear());
				key(spinner, KeyEvent.VK_UP, 0);
				assertEquals(2025, month.getYear());
				// From March 2025, Up would pass the maximum, so the year stays 2025 and the month
				// moves to April, the maximum's month.
				month.setMonth(MARCH);
				key(spinner, KeyEvent.VK_UP, 0);
				assertEquals(2025, month.getYear());
				assertEquals(APRIL, month.getMonth());
				assertEquals("2025", ((JLabel) Ui.find(spinner, JLabel.class)).getText());

				// Losing focus hides the spinner and shows the year label again with the new year.
				Ui.focusLost(spinner);
				assertFalse(spinner.isShowing());
				assertTrue(Ui.label(month, "2025").isShowing());
			}
		});
	}

	@Test
	public void holdingAYearArrowRepeatsUntilRelease() throws Exception {
		// A one-element array carries the arrow button from the first task to the later ones.
		final JComponent[] up = new JComponent[1];
		edt(new Ui.Task() {
			public void run() {
				Ui.click(Ui.label(month, "2024"));
				YearNavigator spinner = (YearNavigator) Ui.findShowing(YearNavigator.class);
				up[0] = (JComponent) Ui.find(spinner, BasicArrowButton.class);
				// A press steps the year once at once, from 2024 to 2025.
				press(up[0], new Point(1, 1), 0);
				assertEquals(2025, month.getYear());
			}
		});
		// The sleep runs off the event thread so the repeat can keep stepping; after 800 ms the
		// year is expected past 2026.
		Thread.sleep(800);
		final int[] held = new int[1];
		edt(new Ui.Task() {
			public void run() {
				held[0] = month.getYear();
				assertTrue(held[0] > 2026);
				mouse(up[0], MouseEvent.MOUSE_RELEASED, new Point(1, 1), 0);
			}
		});
		// After release, at most one further step may land in the next 300 ms.
		Thread.sleep(300);
		edt(new Ui.Task() {
			public void run() {
				assertTrue(month.getYear() <= held[0] + 1);
			}
		});
	}

	@Test
	public void headerClicksSelectWeeksAndDaysOfWeekWhenAllowed() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				JTableHeader header = table.getTableHeader();
				// Header column 3 is Wednesday; without day-of-week selection allowed, a click
				// leaves the selected day at -1.
				Rectangle wednesday = header.getHeaderRect(3);
				Point p = new Point(wednesday.x + 2, wednesday.y + 2);
				mouse(header, MouseEvent.MOUSE_CLICKED, p, 0);
				assertEquals(-1, month.getWeekModel().getSelectedDow());

				month.setDowSelectionAllowed(true);
				mouse(header, MouseEvent.MOUSE_CLICKED, p, 0);
				assertEquals(Calendar.WEDNESDAY, month.getWeekModel().getSelectedDow());

				JList weeks = (JList) Ui.find(month, WeekHeaderList.class);
				// Week-list cell 1 is the second row, from Feb 4, week 6; a click selects it only
				// once week selection is allowed.
				Rectangle second = weeks.getCellBounds(1, 1);
				Point q = new Point(second.x + 2, second.y + 2);
				mouse(weeks, MouseEvent.MOUSE_CLICKED, q, 0);
				assertEquals(-1, month.getWeekModel().getSelectedWeek());
				month.setWeekSelectionAllowed(true);
				mouse(weeks, MouseEvent.MOUSE_CLICKED, q, 0);
				assertEquals(6, month.getWeekModel().getSelectedWeek());
				assertEquals(2024, month.getWeekModel().getSelectedYear());

				// With week labels highlighted, the selected Wednesday header takes the title
				// background and Thursday keeps the month background.
				month.putClientProperty("JMonth.isWeekLabelsHighlighted", Boolean.TRUE);
				assertEquals(month.getTitleBackground(), header.getDefaultRenderer()
						.getTableCellRendererComponent(table, "Wed", false, false, -1, 3).getBackground());
				assertEquals(month.getMonthBackground(), header.getDefaultRenderer()
						.getTableCellRendererComponent(table, "Thu", false, false, -1, 4).getBackground());

				// the same day name clicked in another month selects it in that month
				month.setMonth(MARCH);
				mouse(header, MouseEvent.MOUSE_CLICKED, p, 0);
				assertEquals(MARCH, ((DefaultWeekModel) month.getWeekModel()).getSelectedMonth());

				// a week that December shares with the next year is selected in that year
				month.setMonth(DECEMBER, 2024);
				// December 2024 starts on a Sunday, so its fifth row runs Dec 29 to Jan 4, which
				// is week 1 of 2025.
				Rectangle fifth = weeks.getCellBounds(4, 4);
				mouse(weeks, MouseEvent.MOUSE_CLICKED, new Point(fifth.x + 2, fifth.y + 2), 0);
				assertEquals(1, month.getWeekModel().getSelectedWeek());
				assertEquals(2025, month.getWeekModel().getSelectedYear());
			}
		});
	}
}
