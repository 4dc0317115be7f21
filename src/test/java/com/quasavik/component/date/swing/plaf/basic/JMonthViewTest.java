/*
 * These tests check a JMonthView laid out as a 2x2 grid of months starting January 2024, built and
 * shown in createView for each test. Tests reach its JMonth children and its own arrow buttons
 * through the Ui helper and check scrolling, the labels that select today or clear the selection,
 * key moves, and how the view passes its properties to the months. All steps run on the event
 * thread through edt.
 */
package com.quasavik.component.date.swing.plaf.basic;

import static com.quasavik.component.Ui.date;
import static com.quasavik.component.Ui.edt;
import static java.util.Calendar.APRIL;
import static java.util.Calendar.FEBRUARY;
import static java.util.Calendar.JANUARY;
import static java.util.Calendar.JUNE;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavik.component.Ui;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.JMonthView;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JMonthViewTest {

	private JMonthView view;

	@Before
	public void createView() throws Exception {
		edt(new Ui.Task() {
			public void run() throws Exception {
				view = new JMonthView();
				view.setRows(2);
				view.setColumns(2);
				view.setMonth(JANUARY, 2024);
				Ui.show(view);
			}
		});
	}

	@After
	public void dispose() throws Exception {
		edt(new Ui.Task() {
			public void run() throws Exception {
				Ui.dispose();
			}
		});
	}

	private List months() {
		// The months in the order Ui.all finds them; the assertions expect index 0 to be the first
		// month shown and index 3 the last.
		return Ui.all(view, JMonth.class);
	}

	private int shownMonth(int index) {
		return ((JMonth) months().get(index)).getMonth();
	}

	/**
	 * Only arrows whose parent is the view itself count, so arrows deeper in the tree are skipped;
	 * returns null if none points in the given direction.
	 */
	private BasicArrowButton arrow(int direction) {
		List arrows = Ui.all(view, BasicArrowButton.class);
		for (int i = 0; i < arrows.size(); i++) {
			BasicArrowButton arrow = (BasicArrowButton) arrows.get(i);
			if (arrow.getDirection() == direction && arrow.getParent() == view) {
				return arrow;
			}
		}
		return null;
	}

	@Test
	public void showsConsecutiveMonthsAndScrollsByDelta() throws Exception {
		edt(new Ui.Task() {
			public void run() throws Exception {
				// Four months, January to April.
				assertEquals(4, months().size());
				assertEquals(JANUARY, shownMonth(0));
				assertEquals(APRIL, shownMonth(3));
				assertTrue(Ui.label(view, "April").isShowing());

				// The east arrow moves one month by default: February first, March second.
				arrow(BasicArrowButton.EAST).doClick();
				assertEquals(FEBRUARY, view.getMonth());
				assertEquals(MARCH, shownMonth(1));

				// With a delta of 2, east moves from February to April and west moves back to
				// February.
				view.setScrollingDelta(2);
				arrow(BasicArrowButton.EAST).doClick();
				assertEquals(APRIL, shownMonth(0));
				arrow(BasicArrowButton.WEST).doClick();
				assertEquals(FEBRUARY, shownMonth(0));

				((DefaultDateSelectionModel) view.getDateSelectionModel()).setMinimumAllowed(date(2024, JANUARY, 15));
				arrow(BasicArrowButton.WEST).doClick();
				assertEquals(FEBRUARY, view.getMonth());

				// Selecting June scrolls so that June is the last of the four months shown.
				view.setSelectedDate(date(2024, JUNE, 10));
				assertEquals(JUNE, shownMonth(3));
			}
		});
	}

	@Test
	public void todayAndNoneLabelsSelectAndClear() throws Exception {
		edt(new Ui.Task() {
			public void run() throws Exception {
				// Clicking this field is expected to select today's date and scroll so today's
				// month is the last one shown.
				Ui.click((TimeField) Ui.find(view, TimeField.class));
				Calendar today = Calendar.getInstance();
				Calendar selected = Calendar.getInstance();
				selected.setTime(view.getSelectedDate());
				assertEquals(today.get(Calendar.DAY_OF_YEAR), selected.get(Calendar.DAY_OF_YEAR));
				assertEquals(today.get(Calendar.MONTH), shownMonth(3));

				// The "None" label clears the selection; it hides once an empty selection is no
				// longer allowed.
				NoneLabel none = (NoneLabel) Ui.find(view, NoneLabel.class);
				assertEquals("None", none.getText());
				Ui.click(none);
				assertNull(view.getSelectedDate());

				view.setSelectedDate(date(2024, MARCH, 1));
				view.setEmptySelectionAllowed(false);
				assertFalse(none.isVisible());
			}
		});
	}

	@Test
	public void keysMoveTheSelectedDate() throws Exception {
		edt(new Ui.Task() {
			public void run() throws Exception {
				view.setSelectedDate(date(2024, JANUARY, 31));
				// Right from Jan 31 crosses into the next shown month, Feb 1; Page Down keeps the
				// day and moves a month, to Mar 1.
				Ui.key(view, KeyEvent.VK_RIGHT, 0);
				assertEquals(date(2024, FEBRUARY, 1), view.getSelectedDate());
				Ui.key(view, KeyEvent.VK_PAGE_DOWN, 0);
				assertEquals(date(2024, MARCH, 1), view.getSelectedDate());
			}
		});
	}

	@Test
	public void passesItsPropertiesToTheMonths() throws Exception {
		edt(new Ui.Task() {
			public void run() throws Exception {
				// Each property set on the view is expected on all four months; the German locale
				// gives Monday first and the title "Januar".
				view.setWeekNumbersVisible(false);
				view.setTitleBackground(Color.GREEN);
				view.setLocale(Locale.GERMANY);
				view.setDatesOrientation(1);
				view.putClientProperty("JMonth.isWeekLabelsHighlighted", Boolean.TRUE);
				for (int i = 0; i < 4; i++) {
					JMonth month = (JMonth) months().get(i);
					assertFalse(month.isWeekNumbersVisible());
					assertEquals(Color.GREEN, month.getTitleBackground());
					assertEquals(Calendar.MONDAY, month.getDowFirst());
					assertEquals(1, month.getDatesOrientation());
					assertEquals(Boolean.TRUE, month.getClientProperty("JMonth.isWeekLabelsHighlighted"));
				}
				assertTrue(Ui.label(view, "Januar").isShowing());

				// The client property picks the UI class the months are given.
				view.putClientProperty("JMonthView.monthUI", BasicMonthUI.class.getName());
				assertEquals(BasicMonthUI.class, ((JMonth) months().get(0)).getUI().getClass());

				// Dropping to one row leaves two months.
				view.setRows(1);
				assertEquals(2, months().size());
			}
		});
	}
}
