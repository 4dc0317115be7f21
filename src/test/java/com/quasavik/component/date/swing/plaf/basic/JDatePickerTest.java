/*
 * These tests drive a JDatePicker shown in a frame through the Ui helper. Each test builds the
 * picker with createPicker, opens the popup with the combo's arrow button, and then acts on the
 * popup's month table, keys or buttons. It then checks the picker's selected date and the last
 * action command recorded. Helper steps do their work inside edt and then call flush, so events
 * posted by invokeLater are handled before the next assertion. The popup is found by scanning all
 * windows for a showing JWindow, and the @After method disposes whatever Ui.show put up.
 */
package com.quasavik.component.date.swing.plaf.basic;

import static com.quasavik.component.Ui.cell;
import static com.quasavik.component.Ui.date;
import static com.quasavik.component.Ui.edt;
import static com.quasavik.component.Ui.flush;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavik.component.Ui;
import com.quasavik.component.date.swing.JDatePicker;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

/**
 * A JDatePicker in a frame: its combo, its popup month view and the popup's options. The popup
 * shows through invokeLater, so the tests let the event queue run between steps.
 */
public class JDatePickerTest {

	/**
	 * Set by createPicker, or in the table test by the table's editor component, so the same
	 * helpers (combo, openPopup) work in both cases.
	 */
	private JDatePicker picker;
	/**
	 * Action commands in the order the picker fired them; tests look only at the last element, so
	 * commands from earlier steps do not disturb later checks.
	 */
	private List actions = new ArrayList();

	/**
	 * A null property means no client property is set. Otherwise it is put on the picker before
	 * the date is set and before the picker is shown.
	 */
	private void createPicker(final boolean editable, final String property, final Object value)
			throws Exception {
		edt(new Ui.Task() {
			public void run() {
				picker = new JDatePicker(editable);
				if (property != null) {
					picker.putClientProperty(property, value);
				}
				// Mar 15, 2024 10:30 is the starting value; later assertions expect a picked day
				// to keep the 10:30 time, e.g. picking Mar 20 gives Mar 20 10:30.
				picker.setSelectedDate(date(2024, MARCH, 15, 10, 30));
				picker.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actions.add(e.getActionCommand());
					}
				});
				Ui.show(picker);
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

	private JComboBox combo() {
		// The combo is taken as the picker's child at index 0.
		return (JComboBox) picker.getComponent(0);
	}

	/** Opens the popup with a press on the combo's arrow. */
	private void openPopup() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				// A press at (2, 2) inside the arrow button that Ui.find returns from the combo.
				Ui.press((Component) Ui.find(combo(), JButton.class), new Point(2, 2), 0);
			}
		});
		// The popup is shown through invokeLater, so without this flush isVisible and popupWindow
		// would still see the popup closed.
		flush();
	}

	/**
	 * Returns the first showing JWindow, or null when none shows; popupPicksADayAndCloses relies
	 * on the null to prove the popup window is gone.
	 */
	private static JWindow popupWindow() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof JWindow && windows[i].isShowing()) {
				return (JWindow) windows[i];
			}
		}
		return null;
	}

	private MonthTable popupTable() {
		return (MonthTable) Ui.find(popupWindow(), MonthTable.class);
	}

	/** A mouse event on the popup's glass pane, over the date's cell, as a real click sends it. */
	private void onGlass(final int id, final Date day) throws Exception {
		edt(new Ui.Task() {
			public void run() {
				Component glass = popupWindow().getGlassPane();
				// cell gives the day's point in table coordinates; it is converted into glass-pane
				// coordinates so the event lands where a real click on that day would.
				Point p = SwingUtilities.convertPoint(popupTable(), cell(popupTable(), day), glass);
				Ui.mouse(glass, id, p, 0);
			}
		});
		flush();
	}

	/**
	 * A press followed by a release; escapeCancelsAndEnterConfirms sends only the press, which
	 * selects in the month view without confirming.
	 */
	private void pickOnGlass(Date day) throws Exception {
		onGlass(MouseEvent.MOUSE_PRESSED, day);
		onGlass(MouseEvent.MOUSE_RELEASED, day);
	}

	/**
	 * Keys go to the popup's month view, which handles Escape and Enter.
	 */
	private void keyOnMonthView(final int keyCode) throws Exception {
		edt(new Ui.Task() {
			public void run() {
				Ui.key(picker.getPopup().getMonthView(), keyCode, 0);
			}
		});
		flush();
	}

	@Test
	public void popupPicksADayAndCloses() throws Exception {
		createPicker(false, null, null);
		edt(new Ui.Task() {
			public void run() {
				JList list = new JList();
				// Index -1 asks the renderer for the combo's displayed value, which is expected to
				// show the default date format.
				Component shown = combo().getRenderer().getListCellRendererComponent(list, null, -1, false, false);
				assertEquals("Mar 15, 2024", ((JLabel) shown).getText());
			}
		});
		openPopup();
		assertTrue(picker.getPopup().isVisible());
		assertTrue(Ui.label(popupWindow(), "March").isShowing());
		assertTrue(Ui.label(popupWindow(), "2024").isShowing());

		// Picking Mar 20 keeps the earlier 10:30, closes the popup and window, and fires the
		// confirm command last.
		pickOnGlass(date(2024, MARCH, 20));
		assertEquals(date(2024, MARCH, 20, 10, 30), picker.getSelectedDate());
		assertFalse(picker.getPopup().isVisible());
		assertNull(popupWindow());
		assertEquals(JDatePicker.CONFIRM_COMMAND, actions.get(actions.size() - 1));
	}

	@Test
	public void escapeCancelsAndEnterConfirms() throws Exception {
		createPicker(false, null, null);
		openPopup();
		// A press alone changes only the month view's selection to Mar 22 at midnight; the picker
		// still holds Mar 15 10:30.
		onGlass(MouseEvent.MOUSE_PRESSED, date(2024, MARCH, 22));
		assertEquals(date(2024, MARCH, 22), picker.getPopup().getMonthView().getSelectedDate());
		// Escape closes the popup, leaves the picker's date unchanged and fires the cancel
		// command.
		keyOnMonthView(KeyEvent.VK_ESCAPE);
		assertFalse(picker.getPopup().isVisible());
		assertEquals(date(2024, MARCH, 15, 10, 30), picker.getSelectedDate());
		assertEquals(JDatePicker.CANCEL_COMMAND, actions.get(actions.size() - 1));

		openPopup();
		onGlass(MouseEvent.MOUSE_PRESSED, date(2024, MARCH, 22));
		// Enter commits the pressed day with the old time: Mar 22 10:30.
		keyOnMonthView(KeyEvent.VK_ENTER);
		assertFalse(picker.getPopup().isVisible());
		assertEquals(date(2024, MARCH, 22, 10, 30), picker.getSelectedDate());
		assertEquals(JDatePicker.CONFIRM_COMMAND, actions.get(actions.size() - 1));
	}

	@Test
	public void editablePickerTakesTypedDates() throws Exception {
		createPicker(true, null, null);
		edt(new Ui.Task() {
			public void run() {
				picker.setDateFormat("MM/dd/yyyy");
				JTextField text = (JTextField) combo().getEditor().getEditorComponent();
				assertEquals("03/15/2024", text.getText());
				// The caret sits after "03/", before the day digits; the assertion expects typing
				// "28" and posting the action to commit Mar 28 with the time kept.
				text.setCaretPosition(3);
				Ui.type(text, "28");
				text.postActionEvent();
				assertEquals(date(2024, MARCH, 28, 10, 30), picker.getSelectedDate());
			}
		});
	}

	@Test
	public void timeRowChoosesTheHour() throws Exception {
		// With the time row shown, the hour label reads "10", taken from the 10:30 start time.
		createPicker(false, "JDatePicker.showTimePicker", Boolean.TRUE);
		openPopup();
		edt(new Ui.Task() {
			public void run() {
				JLabel hour = Ui.label(popupWindow(), "10");
				assertTrue(hour.isShowing());
				Ui.mouse(hour, MouseEvent.MOUSE_CLICKED, new Point(1, 1), 0);
				HourPopupMenu menu = (HourPopupMenu) Ui.findShowing(HourPopupMenu.class);
				((JMenuItem) menu.getComponent(14)).doClick();
				assertEquals("14", hour.getText());
			}
		});
		// The chosen hour and the picked day both apply: Mar 20 14:30.
		pickOnGlass(date(2024, MARCH, 20));
		assertEquals(date(2024, MARCH, 20, 14, 30), picker.getSelectedDate());
	}

	@Test
	public void spinnerTimePickerChangesTheTime() throws Exception {
		// The spinner UI class is set at creation; the time picker is turned on afterwards on the
		// event thread.
		createPicker(false, "JDatePicker.TimePickerUI", SpinnerTimePickerUI.class.getName());
		edt(new Ui.Task() {
			public void run() {
				picker.putClientProperty("JDatePicker.showTimePicker", Boolean.TRUE);
			}
		});
		openPopup();
		edt(new Ui.Task() {
			public void run() {
				List spinners = Ui.all(popupWindow(), JSpinner.class);
				// Three spinners; index 1 shows minutes (30) and index 0 takes the hour, set here
				// to 8.
				assertEquals(3, spinners.size());
				assertEquals(Integer.valueOf(30), ((JSpinner) spinners.get(1)).getValue());
				((JSpinner) spinners.get(0)).setValue(Integer.valueOf(8));
			}
		});
		// Enter commits the spinner time with the unchanged day: Mar 15 08:30.
		keyOnMonthView(KeyEvent.VK_ENTER);
		assertEquals(date(2024, MARCH, 15, 8, 30), picker.getSelectedDate());
	}

	@Test
	public void okAndCancelButtonsWhenClicksDoNotClose() throws Exception {
		// With closePopupOnClick off, a press on a day keeps the popup open and OK and Cancel
		// buttons decide the outcome.
		createPicker(false, "JDatePicker.closePopupOnClick", Boolean.FALSE);
		openPopup();
		final JButton[] buttons = new JButton[2];
		edt(new Ui.Task() {
			public void run() {
				List all = Ui.all(popupWindow(), JButton.class);
				for (int i = 0; i < all.size(); i++) {
					JButton b = (JButton) all.get(i);
					// Buttons are matched by their text; only OK is asserted to be present before
					// Cancel is used.
					if ("OK".equals(b.getText())) buttons[0] = b;
					if ("Cancel".equals(b.getText())) buttons[1] = b;
				}
				assertNotNull(buttons[0]);
				// This press goes straight to the table in table coordinates, not through the
				// glass pane.
				Ui.press(popupTable(), cell(popupTable(), date(2024, MARCH, 25)), 0);
			}
		});
		flush();
		assertTrue(picker.getPopup().isVisible());
		edt(new Ui.Task() {
			public void run() {
				// Cancel closes the popup and drops the Mar 25 press, so the picker stays at Mar
				// 15 10:30.
				buttons[1].doClick();
			}
		});
		flush();
		assertFalse(picker.getPopup().isVisible());
		assertEquals(date(2024, MARCH, 15, 10, 30), picker.getSelectedDate());
		assertEquals(JDatePicker.CANCEL_COMMAND, actions.get(actions.size() - 1));

		openPopup();
		edt(new Ui.Task() {
			public void run() {
				// Press and OK in one task commit Mar 25, keeping 10:30.
				Ui.press(popupTable(), cell(popupTable(), date(2024, MARCH, 25)), 0);
				buttons[0].doClick();
			}
		});
		flush();
		assertEquals(date(2024, MARCH, 25, 10, 30), picker.getSelectedDate());
		assertEquals(JDatePicker.CONFIRM_COMMAND, actions.get(actions.size() - 1));
	}

	@Test
	public void tableCellEditorEditsDates() throws Exception {
		final JTable[] table = new JTable[1];
		edt(new Ui.Task() {
			public void run() {
				DefaultTableModel model = new DefaultTableModel(new Object[][] {{date(2024, MARCH, 15)}},
						new Object[] {"Date"}) {
					// Reporting Date.class makes the JTable use the editor registered for Date
					// below.
					public Class getColumnClass(int column) {
						return Date.class;
					}
				};
				table[0] = new JTable(model);
				table[0].setRowHeight(24);
				table[0].setDefaultEditor(Date.class, JDatePicker.createTableCellEditor());
				Ui.show(new JScrollPane(table[0]));
				assertTrue(table[0].editCellAt(0, 0));
				// The editor component is the picker itself; storing it in picker lets openPopup
				// and pickOnGlass reach its combo and popup.
				picker = (JDatePicker) table[0].getEditorComponent();
				assertEquals(date(2024, MARCH, 15), picker.getSelectedDate());
			}
		});
		openPopup();
		pickOnGlass(date(2024, MARCH, 18));
		// Picking a day ends the edit and writes Mar 18 to the model; no time is added because the
		// cell started at midnight.
		assertFalse(table[0].isEditing());
		assertEquals(date(2024, MARCH, 18), table[0].getValueAt(0, 0));
	}
}
