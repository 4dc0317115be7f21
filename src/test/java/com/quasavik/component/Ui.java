package com.quasavik.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives components on the event thread and sends them input with dispatchEvent. Every test runs
 * in the US locale and UTC, so texts and dates are the same on every machine.
 */
public final class Ui {

	static {
		Locale.setDefault(Locale.US);
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	public interface Task {
		void run() throws Exception;
	}

	private Ui() {
	}

	/** Runs the task on the event thread and rethrows what it throws. */
	public static void edt(final Task task) throws Exception {
		final Exception[] failure = new Exception[1];
		final Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					failure[0] = e;
				} catch (Error e) {
					error[0] = e;
				}
			}
		});
		if (error[0] != null) throw error[0];
		if (failure[0] != null) throw failure[0];
	}

	/** Lets the runnables that the components queued with invokeLater run. */
	public static void flush() throws Exception {
		for (int i = 0; i < 3; i++) {
			edt(new Task() {
				public void run() {
				}
			});
		}
	}

	/** @param month a Calendar month constant */
	public static Date date(int year, int month, int day) {
		return date(year, month, day, 0, 0);
	}

	public static Date date(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		return calendar.getTime();
	}

	public static JFrame show(Component component) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(component);
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	public static void dispose() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			windows[i].dispose();
		}
	}

	/** All components of the type below root, depth first, in the order they were added. */
	public static List all(Container root, Class type) {
		List found = new ArrayList();
		Component[] children = root.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			if (children[i] instanceof Container) {
				found.addAll(all((Container) children[i], type));
			}
		}
		return found;
	}

	public static Object find(Container root, Class type) {
		List found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first component of the type in any showing window. */
	public static Object findShowing(Class type) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isShowing()) {
				List found = all(windows[i], type);
				for (int j = 0; j < found.size(); j++) {
					if (((Component) found.get(j)).isShowing()) {
						return found.get(j);
					}
				}
			}
		}
		return null;
	}

	public static JLabel label(Container root, String text) {
		List labels = all(root, JLabel.class);
		for (int i = 0; i < labels.size(); i++) {
			JLabel label = (JLabel) labels.get(i);
			if (text.equals(label.getText())) {
				return label;
			}
		}
		return null;
	}

	/** The centre of the table cell that holds the date. */
	public static Point cell(JTable table, Date date) {
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int column = 0; column < table.getColumnCount(); column++) {
				if (date.equals(table.getValueAt(row, column))) {
					Rectangle r = table.getCellRect(row, column, false);
					return new Point(r.x + r.width / 2, r.y + r.height / 2);
				}
			}
		}
		throw new AssertionError("no cell for " + date);
	}

	public static void mouse(Component c, int id, Point p, int modifiers) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				modifiers | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	public static void press(Component c, Point p, int modifiers) {
		mouse(c, MouseEvent.MOUSE_PRESSED, p, modifiers);
	}

	/** Press, release and click at the component's centre. */
	public static void click(Component c) {
		Point p = new Point(c.getWidth() / 2, c.getHeight() / 2);
		mouse(c, MouseEvent.MOUSE_PRESSED, p, 0);
		mouse(c, MouseEvent.MOUSE_RELEASED, p, 0);
		mouse(c, MouseEvent.MOUSE_CLICKED, p, 0);
	}

	public static void key(Component c, int keyCode, int modifiers) {
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
				keyCode, KeyEvent.CHAR_UNDEFINED));
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers,
				keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * A focus event dispatched without the window's focus never reaches the listeners, so they are
	 * called directly.
	 */
	public static void focusLost(Component c) {
		FocusListener[] listeners = c.getFocusListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
		}
	}

	public static void type(Component c, String text) {
		for (int i = 0; i < text.length(); i++) {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, text.charAt(i)));
		}
	}
}
