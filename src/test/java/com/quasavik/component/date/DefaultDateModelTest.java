/*
 * Checks DefaultDateModel's field-by-field editing: setting and clearing single Calendar fields
 * and the events each change fires, the century given to short years, and how a time zone change
 * rereads the fields without moving the instant. Each test starts from 15 March 2024 20:00 with a
 * listener that turns every event into a string, so the order and number of events can be
 * asserted.
 */
package com.quasavik.component.date;

import static com.quasavik.component.Ui.date;
import static java.util.Calendar.APRIL;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

public class DefaultDateModelTest {

	private DefaultDateModel model;
	private List events;

	@Before
	public void setUp() {
		// 20:00 is picked so that moving to GMT+09:00 crosses midnight: 20 + 9 = 29, which is
		// 05:00 on the 16th.
		Date start = date(2024, MARCH, 15, 20, 0);
		model = new DefaultDateModel();
		model.setDate(start);
		events = new ArrayList();
		// The listener is added after setDate, so the start date fires nothing that is recorded
		// and the first recorded event is the test's own change.
		model.addDateListener(new DateListener() {
			public void dateChanged(DateEvent evt) {
				events.add("date " + evt.getDate());
			}

			public void dateFieldChanged(DateEvent evt) {
				// Field strings begin with the Calendar constant's number, so the expected strings
				// are built as Calendar.DATE + ": 15 -> 20".
				events.add(evt.getField() + ": " + evt.getOldValue() + " -> " + evt.getNewValue());
			}

			public void dateFieldCleared(DateEvent evt) {
				events.add(evt.getField() + " cleared");
			}
		});
	}

	@Test
	public void setsAndClearsFieldsWithEvents() {
		model.set(Calendar.DATE, 20);
		assertEquals(date(2024, MARCH, 20, 20, 0), model.getDate());
		assertEquals(Calendar.DATE + ": 15 -> 20", events.get(0));

		model.clear(Calendar.MONTH);
		assertFalse(model.isSet(Calendar.MONTH));
		// Once the month is cleared, the model reports no date at all, not a partial one.
		assertNull(model.getDate());
		assertEquals(Calendar.MONTH + " cleared", events.get(1));

		model.set(Calendar.MONTH, APRIL);
		// Setting the month again gives back a whole date, and the day 20 set before the clear is
		// kept.
		assertEquals(date(2024, APRIL, 20, 20, 0), model.getDate());

		// out of range values are ignored
		model.set(Calendar.MONTH, 12);
		// The three events are the DATE change, the MONTH clear and the MONTH set to April; month
		// 12 is past Calendar's 0 to 11 and adds none.
		assertEquals(3, events.size());
	}

	@Test
	public void twoDigitYearsTakeTheirCentury() {
		model.set(Calendar.YEAR, 25);
		// A two-digit year goes forward (25 gives 2025) or back (45 gives 1945); a three-digit
		// year such as 130 is kept as it is.
		assertEquals(date(2025, MARCH, 15, 20, 0), model.getDate());
		model.set(Calendar.YEAR, 45);
		assertEquals(date(1945, MARCH, 15, 20, 0), model.getDate());
		model.set(Calendar.YEAR, 130);
		assertEquals(date(130, MARCH, 15, 20, 0), model.getDate());

		model.setAutoCentury(false);
		model.set(Calendar.YEAR, 45);
		assertEquals(date(45, MARCH, 15, 20, 0), model.getDate());
	}

	@Test
	public void timeZoneRereadsTheFields() {
		model.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		// Hour 20 UTC plus nine hours is 05:00 on the 16th, while getDate still returns the same
		// instant.
		assertEquals(16, model.get(Calendar.DATE));
		assertEquals(5, model.get(Calendar.HOUR_OF_DAY));
		assertEquals(date(2024, MARCH, 15, 20, 0), model.getDate());
	}
}
