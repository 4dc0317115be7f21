/*
 * Checks DefaultDateSelectionModel: which days an interval selects in each selection mode, how
 * minimum and maximum bounds and disabled dates refuse days, and the rule that can forbid an empty
 * selection. A listener records one string per event kind; a refused day is recorded with its
 * first date, so a test can check which day was refused. Selected dates come back one per day in
 * ascending order, whatever order the interval's ends are given in. Dates come from Ui.date, which
 * fixes the zone to UTC, so day boundaries are the same on every machine.
 */
package com.quasavik.component.date;

import static com.quasavik.component.Ui.date;
import static java.util.Calendar.DECEMBER;
import static java.util.Calendar.FEBRUARY;
import static java.util.Calendar.JANUARY;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quasavik.component.date.DateSelectionModel.SelectionMode;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DefaultDateSelectionModelTest {

	private DefaultDateSelectionModel model;
	private List events;

	@Before
	public void setUp() {
		model = new DefaultDateSelectionModel();
		events = new ArrayList();
		model.addDateSelectionListener(new DateSelectionListener() {
			public void dateSelectionChanged(DateSelectionEvent e) {
				events.add("changed");
			}

			public void selectionModeChanged(DateSelectionEvent e) {
				events.add("mode");
			}

			public void disabledDatesChanged(DateSelectionEvent e) {
				events.add("disabled");
			}

			public void emptySelectionAllowedChanged(DateSelectionEvent e) {
				events.add("empty");
			}

			public void disabledDateSelectionAttempted(DateSelectionEvent e) {
				// The refused day is part of the string so that assertions can name the exact date
				// that was turned away.
				events.add("attempt " + e.getFirstDate());
			}
		});
	}

	@Test
	public void selectsIntervalsAndTellsListeners() {
		// The ends are given late first, 3 then 1, yet the result runs from the 1st to the 3rd.
		model.setDateSelectionIterval(date(2024, MARCH, 3), date(2024, MARCH, 1));
		model.addDateSelectionInterval(date(2024, MARCH, 10), date(2024, MARCH, 11));

		assertArrayEquals(new Date[] {date(2024, MARCH, 1), date(2024, MARCH, 2), date(2024, MARCH, 3),
				date(2024, MARCH, 10), date(2024, MARCH, 11)}, model.getSelectedDates());
		// The lead is the second end of the last interval added.
		assertEquals(date(2024, MARCH, 11), model.getLeadSelectionDate());
		// Two calls give two events in all, not one per selected day.
		assertEquals(2, events.size());
	}

	@Test
	public void selectionModeLimitsWhatIsSelected() {
		model.setSelectionMode(SelectionMode.SINGLE);
		model.setDateSelectionIterval(date(2024, MARCH, 1), date(2024, MARCH, 5));
		// In SINGLE mode only the interval's second end, the 5th, stays selected.
		assertArrayEquals(new Date[] {date(2024, MARCH, 5)}, model.getSelectedDates());

		model.setSelectionMode(SelectionMode.SINGLE_INTERVAL);
		model.setDateSelectionIterval(date(2024, MARCH, 1), date(2024, MARCH, 2));
		model.addDateSelectionInterval(date(2024, MARCH, 10), date(2024, MARCH, 11));
		// In SINGLE_INTERVAL mode an added interval replaces the earlier one instead of joining
		// it.
		assertArrayEquals(new Date[] {date(2024, MARCH, 10), date(2024, MARCH, 11)},
				model.getSelectedDates());
		// a removal touching an end of the interval clears it
		model.removeDateSelectionInterval(date(2024, MARCH, 11), date(2024, MARCH, 11));
		assertEquals(0, model.getSelectedDates().length);
		assertTrue(events.contains("mode"));
	}

	@Test
	public void intervalsCrossMonthAndYearEnds() {
		// An interval from 30 December to 2 January takes the four days across the year end.
		model.setDateSelectionIterval(date(2024, DECEMBER, 30), date(2025, JANUARY, 2));
		assertArrayEquals(new Date[] {date(2024, DECEMBER, 30), date(2024, DECEMBER, 31),
				date(2025, JANUARY, 1), date(2025, JANUARY, 2)}, model.getSelectedDates());

		model.setDateSelectionIterval(date(2024, JANUARY, 31), date(2024, FEBRUARY, 1));
		// 31 January to 1 February is two days, so the month end adds no extra day.
		assertEquals(2, model.getSelectedDates().length);
	}

	@Test
	public void boundsCompareByDay() {
		// Both bounds are at noon, and the asserts below show the comparison is by day: the 10th
		// at midnight and the 20th at 23:00 are both allowed.
		model.setMinimumAllowed(date(2024, MARCH, 10, 12, 0));
		model.setMaximumAllowed(date(2024, MARCH, 20, 12, 0));

		assertTrue(model.isDateSelectable(date(2024, MARCH, 10)));
		assertTrue(model.isDateSelectable(date(2024, MARCH, 20, 23, 0)));
		assertFalse(model.isDateSelectable(date(2024, MARCH, 9)));
		assertFalse(model.isDateSelectable(date(2024, MARCH, 21)));

		model.setDateSelectionIterval(date(2024, MARCH, 21), date(2024, MARCH, 22));
		// An interval lying wholly past the maximum selects nothing, and the first refused day,
		// the 21st, is reported.
		assertEquals(0, model.getSelectedDates().length);
		assertTrue(events.contains("attempt " + date(2024, MARCH, 21)));
	}

	@Test
	public void disabledDatesLeaveTheSelectionAndAreSkipped() {
		model.setDateSelectionIterval(date(2024, MARCH, 1), date(2024, MARCH, 3));
		// Disabling a day that is already selected takes it out of the selection and fires a
		// disabled event.
		model.addDisabled(date(2024, MARCH, 2));

		assertArrayEquals(new Date[] {date(2024, MARCH, 1), date(2024, MARCH, 3)}, model.getSelectedDates());
		assertTrue(events.contains("disabled"));
		assertFalse(model.isDateSelectable(date(2024, MARCH, 2)));

		model.setDateSelectionIterval(date(2024, MARCH, 1), date(2024, MARCH, 3));
		// Selecting the 1st to the 3rd again skips the disabled 2nd and reports it as an attempt.
		assertArrayEquals(new Date[] {date(2024, MARCH, 1), date(2024, MARCH, 3)}, model.getSelectedDates());
		assertTrue(events.contains("attempt " + date(2024, MARCH, 2)));

		model.removeDisabled(date(2024, MARCH, 2));
		assertTrue(model.isDateSelectable(date(2024, MARCH, 2)));

		// a disabled last day is skipped as well, and in SINGLE mode a disabled lead is refused
		model.addDisabled(date(2024, MARCH, 5));
		model.addDateSelectionInterval(date(2024, MARCH, 4), date(2024, MARCH, 5));
		assertFalse(model.isDateSelected(date(2024, MARCH, 5)));
		model.setSelectionMode(SelectionMode.SINGLE);
		model.setDateSelectionIterval(date(2024, MARCH, 4), date(2024, MARCH, 5));
		// Switching to SINGLE did not shrink the existing selection, and the refused SINGLE
		// request with the disabled 5th as lead left it as it was, so the 4th from the earlier add
		// is still there.
		assertArrayEquals(new Date[] {date(2024, MARCH, 1), date(2024, MARCH, 3), date(2024, MARCH, 4)},
				model.getSelectedDates());
	}

	@Test
	public void removalMatchesSelectedDatesByDay() {
		model.setDateSelectionIterval(date(2024, MARCH, 1, 20, 0), date(2024, MARCH, 3, 20, 0));
		// The removal is given at midnight, yet it removes the 2nd selected at 20:00; the days
		// that remain keep their 20:00 time.
		model.removeDateSelectionInterval(date(2024, MARCH, 2), date(2024, MARCH, 2));
		assertArrayEquals(new Date[] {date(2024, MARCH, 1, 20, 0), date(2024, MARCH, 3, 20, 0)},
				model.getSelectedDates());
	}

	@Test
	public void emptySelectionRule() throws DateSelectionException {
		try {
			model.setEmptySelectionAllowed(false);
			fail("disallowed with nothing selected");
		} catch (DateSelectionException e) {
			// The failed call throws DateSelectionException and leaves empty selection allowed.
			assertTrue(model.isEmptySelectionAllowed());
		}

		model.setDateSelectionIterval(date(2024, MARCH, 5), date(2024, MARCH, 5));
		model.setEmptySelectionAllowed(false);
		assertTrue(events.contains("empty"));
		// Once an empty selection is not allowed, null is not selectable either.
		assertFalse(model.isDateSelectable(null));

		model.removeAllDates();
		// With empty selection forbidden, removeAllDates keeps the single selected day, and
		// removing that day by interval is refused as well.
		assertArrayEquals(new Date[] {date(2024, MARCH, 5)}, model.getSelectedDates());
		model.removeDateSelectionInterval(date(2024, MARCH, 5), date(2024, MARCH, 5));
		assertArrayEquals(new Date[] {date(2024, MARCH, 5)}, model.getSelectedDates());

		// with no selectable date set there is no anchor left to keep
		model.addDisabled(date(2024, MARCH, 9));
		model.setSelectedDates(new Date[] {date(2024, MARCH, 9)});
		model.removeAllDates();
		assertEquals(0, model.getSelectedDates().length);
	}
}
