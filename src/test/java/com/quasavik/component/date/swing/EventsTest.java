/*
 * Checks that JMonth and JDateField report every kind of event, from actions, properties and their
 * inner models, with the component itself as the source. Each test builds the component on the
 * event thread, adds listeners that check the source and add a label to a list, triggers each
 * change once, and then checks the labels by index. The order of the calls therefore has to match
 * the expected indices, and any extra event in between would shift them.
 */
package com.quasavik.component.date.swing;

import static com.quasavik.component.Ui.date;
import static com.quasavik.component.Ui.edt;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quasavik.component.Ui;
import com.quasavik.component.date.event.DateAdapter;
import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;
import com.quasavik.component.date.swing.event.WeekModelAdapter;
import com.quasavik.component.date.swing.event.WeekModelEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

/**
 * Every date component reports its actions, properties and its models' events with itself as the
 * source.
 */
public class EventsTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test starts with an empty
	 * list.
	 */
	private List events = new ArrayList();

	private void record(String what, EventObject e, Object expectedSource) {
		// A source that is not the component fails the test inside edt, which rethrows the
		// AssertionError on the test thread.
		assertSame(expectedSource, e.getSource());
		events.add(what);
	}

	@Test
	public void monthForwardsItsModelsEvents() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				final JMonth month = new JMonth();
				month.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						record("action " + e.getActionCommand(), e, month);
					}
				});
				month.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						record(e.getPropertyName() + " " + e.getNewValue(), e, month);
					}
				});
				month.addDateSelectionListener(new DateSelectionAdapter() {
					public void dateSelectionChanged(DateSelectionEvent e) {
						record("selected " + e.getFirstDate(), e, month);
					}
				});
				month.addMonthModelListener(new MonthModelListener() {
					public void monthChanged(MonthModelEvent e) {
						record("month", e, month);
					}

					public void monthNamesChanged(MonthModelEvent e) {
						record("names", e, month);
					}

					public void todayChanged(MonthModelEvent e) {
						record("today", e, month);
					}
				});
				month.addWeekModelListener(new WeekModelAdapter() {
					public void dowFirstChanged(WeekModelEvent e) {
						record("first day", e, month);
					}
				});

				month.setActionCommand("pick");
				// The action event carries the command set just before, which gives "action pick".
				month.fireActionEvent();
				month.setWeekNumbersVisible(false);
				month.setSelectedDate(date(2024, MARCH, 5));
				month.setMonth(MARCH, 2024);
				// Today is set on the month model directly, yet the listener added to the JMonth
				// receives it with the JMonth as source.
				month.getMonthModel().setToday(date(2024, MARCH, 6));
				month.setDowFirst(Calendar.MONDAY);
				// Turning auto update on and then off fires two property events, true and then
				// false, at indices 6 and 7.
				month.setAutoUpdateToday(true);
				month.setAutoUpdateToday(false);

				assertEquals("action pick", events.get(0));
				assertEquals("weekNumbersVisible false", events.get(1));
				assertEquals("selected " + date(2024, MARCH, 5), events.get(2));
				// Index 3 holds only if setSelectedDate fired exactly one recorded event and
				// setMonth fired exactly one month event.
				assertEquals("month", events.get(3));
				assertEquals("today", events.get(4));
				assertEquals("first day", events.get(5));
				assertEquals("autoUpdateToday true", events.get(6));
				assertEquals("autoUpdateToday false", events.get(7));
			}
		});
	}

	@Test
	public void dateFieldForwardsDateModelEvents() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				final JDateField field = new JDateField();
				// The date is set before the listener is added, so this change is not recorded.
				field.setSelectedDate(date(2024, MARCH, 5));
				field.addDateListener(new DateAdapter() {
					public void dateChanged(DateEvent e) {
						record("date " + e.getDate(), e, field);
					}

					public void dateFieldChanged(DateEvent e) {
						record("field " + e.getNewValue(), e, field);
					}

					public void dateFieldCleared(DateEvent e) {
						record("cleared", e, field);
					}
				});
				// Changes made on the date model itself reach the field's listeners with the field
				// as source.
				field.getDateModel().set(Calendar.DATE, 9);
				field.getDateModel().clear(Calendar.DATE);
				field.setSelectedDate(date(2024, MARCH, 7));

				// Setting one field is reported as a field change with the new value 9, not as a
				// date change.
				assertEquals("field 9", events.get(0));
				assertEquals("cleared", events.get(1));
				// A whole new date set on the field arrives as a date change carrying that date.
				assertEquals("date " + date(2024, MARCH, 7), events.get(2));
			}
		});
	}
}
