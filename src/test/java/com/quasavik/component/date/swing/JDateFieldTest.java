/*
 * Drives a JDateField through its inner JTextField, by caret position, typed characters, arrow and
 * Delete keys, focus loss and the text field's action event, and checks both the shown text and
 * the date the field commits. Before each test the field gets the MM/dd/yyyy format and 15 March
 * 2024 and is shown in a frame; after it, all windows are disposed. All work runs inside edt, so
 * the component is only touched on the event thread. The tests cover masked digit entry, restoring
 * invalid edits, blanked fields, model replacement, format and locale changes, and free-text
 * parsing.
 */
package com.quasavik.component.date.swing;

import static com.quasavik.component.Ui.date;
import static com.quasavik.component.Ui.edt;
import static com.quasavik.component.Ui.key;
import static com.quasavik.component.Ui.type;
import static java.util.Calendar.APRIL;
import static java.util.Calendar.DECEMBER;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quasavik.component.Ui;
import com.quasavik.component.date.DateModel;
import com.quasavik.component.date.DefaultDateModel;
import com.quasavik.component.date.DefaultDateSelectionModel;

import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Masked and free-text editing of a JDateField. Enter is sent as the text field's action event,
 * which is what the Enter key fires.
 */
public class JDateFieldTest {

	private JDateField field;
	private JTextField text;

	@Before
	public void createField() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				field = new JDateField();
				field.setDateFormat("MM/dd/yyyy");
				field.setSelectedDate(date(2024, MARCH, 15));
				// The editor is the first JTextField found below the date field.
				text = (JTextField) Ui.find(field, JTextField.class);
				Ui.show(field);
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

	private void typeAt(int position, String typed) {
		// Typed characters go in at the caret, so the position picks which part of the mask gets
		// them.
		text.setCaretPosition(position);
		type(text, typed);
	}

	@Test
	public void typedDigitsFillTheFieldsAndArrowsStepThem() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// The eight digits typed from position 0 fill month, day and year, and the slashes
				// are stepped over: "04012025" gives "04/01/2025".
				typeAt(0, "04012025");
				assertEquals("04/01/2025", text.getText());
				// Losing focus commits the typed text as the selected date.
				Ui.focusLost(text);
				assertEquals(date(2025, APRIL, 1), field.getSelectedDate());

				// Position 4 lies in the day part, so Up twice steps 01 to 03 and keypad Down
				// brings it back to 02.
				text.setCaretPosition(4);
				key(text, KeyEvent.VK_UP, 0);
				key(text, KeyEvent.VK_UP, 0);
				assertEquals("04/03/2025", text.getText());
				key(text, KeyEvent.VK_KP_DOWN, 0);
				text.postActionEvent();
				assertEquals(date(2025, APRIL, 2), field.getSelectedDate());

				// a digit that cannot extend the field replaces it
				typeAt(0, "5");
				assertEquals("5/02/2025", text.getText());
			}
		});
	}

	@Test
	public void anInvalidEditIsRestoredOrKept() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				((DefaultDateSelectionModel) field.getDateSelectionModel()).setMaximumAllowed(date(2024, DECEMBER, 31));
				typeAt(0, "01012030");
				text.postActionEvent();
				assertEquals(date(2024, MARCH, 15), field.getSelectedDate());
				// With auto restore on, the text goes back to the committed date.
				assertEquals("03/15/2024", text.getText());

				field.setAutoRestore(false);
				typeAt(0, "01012030");
				text.postActionEvent();
				assertEquals(date(2024, MARCH, 15), field.getSelectedDate());
				// With auto restore off, the date still does not change, but the typed text stays
				// on screen.
				assertEquals("01/01/2030", text.getText());
			}
		});
	}

	@Test
	public void blankedFieldsClearTheDate() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				field.setEmptySelectionText("no date");
				// Characters 3 to 5 are the day "15"; Delete leaves a single blank in its place.
				text.select(3, 5);
				key(text, KeyEvent.VK_DELETE, 0);
				assertEquals("03/ /2024", text.getText());
				text.postActionEvent();
				// Committing a field with a blank part clears the date, and the empty selection
				// text is shown.
				assertNull(field.getSelectedDate());
				assertEquals("no date", text.getText());
			}
		});
	}

	@Test
	public void aNewDateModelTakesTheDateAndTheOldOneIsLetGo() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				DateModel old = field.getDateModel();
				DefaultDateModel replacement = new DefaultDateModel();
				field.setDateModel(replacement);
				// The new model takes the field's current date.
				assertEquals(date(2024, MARCH, 15), replacement.getDate());

				old.setDate(date(2024, APRIL, 1));
				// The old model no longer drives the field, while changes in the new model reach
				// the text.
				assertEquals(date(2024, MARCH, 15), field.getSelectedDate());
				replacement.set(Calendar.DATE, 20);
				assertEquals("03/20/2024", text.getText());
			}
		});
	}

	@Test
	public void fieldsSetInTheModelReachTheMask() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				text.select(3, 5);
				key(text, KeyEvent.VK_DELETE, 0);
				field.getDateModel().set(Calendar.DATE, 16);
				// Setting DATE in the model refills the day that Delete had blanked.
				assertEquals("03/16/2024", text.getText());

				// a one-based hour field shows the model's hour
				field.setDateFormat("MM/dd/yyyy hh:mm a");
				field.setSelectedDate(date(2024, MARCH, 15, 8, 30));
				// Calendar.HOUR is the 12-hour field and the time is still AM, so the model moves
				// to 05:30 and the text shows hour 5.
				field.getDateModel().set(Calendar.HOUR, 5);
				assertEquals("03/15/2024 5:30 AM", text.getText());
			}
		});
	}

	@Test
	public void clearDateOnEditEmptiesTheFieldFirst() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				field.putClientProperty("JDateEditComponent.clearDateOnEdit", Boolean.TRUE);
				// the first key typed empties the field, so the digits start over at its start
				typeAt(6, "04012025");
				// Without the client property, digits typed at position 6 would go into the year.
				assertEquals("04/01/2025", text.getText());
				text.postActionEvent();
				assertEquals(date(2025, APRIL, 1), field.getSelectedDate());
			}
		});
	}

	@Test
	public void formatFollowsStylePatternAndLocale() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				field.setDateFormat(DateFormat.LONG);
				// The LONG style in the US locale shows the month name, and the German locale then
				// formats the same date with its own words and order.
				assertEquals("March 15, 2024", text.getText());
				field.setLocale(Locale.GERMANY);
				assertEquals("15. März 2024", text.getText());
				field.setDateFormat("yyyy-MM-dd");
				assertEquals("2024-03-15", text.getText());
				field.setHorizontalAlignment(SwingConstants.RIGHT);
				// Alignment set on the date field is passed on to its text field.
				assertEquals(SwingConstants.RIGHT, text.getHorizontalAlignment());

				// a format set in free text mode is the mask's when that mode ends
				field.setFreeText(true);
				field.setDateFormat("dd.MM.yyyy");
				field.setFreeText(false);
				assertEquals("15.03.2024", text.getText());
			}
		});
	}

	@Test
	public void freeTextIsParsedWithTheFormat() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				field.setFreeText(true);
				text.setText("04/02/2024");
				text.postActionEvent();
				// In free text mode the text is parsed with the MM/dd/yyyy format when the action
				// event fires.
				assertEquals(date(2024, APRIL, 2), field.getSelectedDate());

				text.setText("next tuesday");
				text.postActionEvent();
				// Text the format cannot parse leaves the date as it was and puts back the text
				// for that date.
				assertEquals(date(2024, APRIL, 2), field.getSelectedDate());
				assertEquals("04/02/2024", text.getText());

				text.setText("");
				text.postActionEvent();
				// An empty text clears the selected date.
				assertNull(field.getSelectedDate());
			}
		});
	}
}
