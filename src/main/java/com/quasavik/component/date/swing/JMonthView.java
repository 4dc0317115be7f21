/*
 * A month-grid component built on JMonth that adds the number of rows and columns of months shown,
 * a scrolling step, and the text and visibility of a today button, a none button and a status
 * area. Every setter stores its value and fires a property change under the property's name, so an
 * installed UI delegate can react. The static block registers a default UI class under the key
 * that getUIClassID returns. scrollDateToVisible works out the span covered by rows times columns
 * months from the current month, and it moves the first month only when the date falls outside
 * that span.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.plaf.basic.DefaultMonthViewUI;

import java.util.Calendar;
import java.util.Date;

import javax.swing.UIManager;

/**
 * <code>JMonthView</code> is a control which can be used with <code>JDatePicker</code> or 
 * by it self. JMonthView can display calendar dates in a grid. You can specify the number
 * of months displayed through the number of rows and columns.
 * Call <code>scrollDateToVisible()</code> to bring a date into the displayed months.
 *
 */
public class JMonthView extends JMonth {
	/**
	 * UIManager looks up the UI delegate class under this key, and getUIClassID returns the same
	 * key.
	 */
	private static final String	 	UI_CLASS_ID_KEY							= "MonthViewUI";
	protected String 				todayButtonText;
	protected String 				noneButtonText;
	protected boolean 				todayButtonVisible;
	protected boolean 				noneButtonVisible;
	protected boolean 				statusVisible;
	protected int 					rows;
	protected int 					columns;
	/**
	 * Stored and published as a property; nothing else in this class reads it.
	 */
	protected int 					scrollingDelta;

	static {
		if (UIManager.get(UI_CLASS_ID_KEY) == null) {
			// Registers the default UI class name only when no entry exists, so a look and feel
			// that already installed its own "MonthViewUI" keeps it.
			UIManager.put(UI_CLASS_ID_KEY, DefaultMonthViewUI.class.getName());
		}
	}

	/**
	 * Defaults are both buttons and the status shown, a single month (1 by 1) and a step of 1.
	 * Each setter fires a property change, so these defaults travel the same path as later calls.
	 */
	public JMonthView() {
		setNoneButtonVisible(true);
		setTodayButtonVisible(true);
		setStatusVisible(true);
		setRows(1);
		setColumns(1);
		setScrollingDelta(1);
	}

	/**
	 * Does nothing when date is null or already inside the visible range. Otherwise it moves the
	 * first displayed month only as far as needed.
	 */
	public void scrollDateToVisible(Date date) {
		if (date == null)
			return;
		Calendar calendar = getCalendar();
		// clear() resets every field, so no leftover time or week fields leak into the computed
		// bounds.
		calendar.clear();
		// minDate is midnight on the 1st of the first displayed month.
		calendar.set(getYear(), getMonth(), 1, 0, 0, 0);
		Date minDate = calendar.getTime();
		// Moves to the last displayed month. For example, 2 rows by 3 columns starting in March
		// advances 5 months to August.
		calendar.add(Calendar.MONTH, getRows() * getColumns() - 1);
		// Setting the last day and 23:59:59.999 makes maxDate the final instant of the last
		// visible month, so any time on that day still counts as visible.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		Date maxDate = calendar.getTime();

		// For an earlier date, its month becomes the first displayed month.
		if (date.before(minDate)) {
			calendar.setTime(date);
			setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
		}
		else
			if (date.after(maxDate)) {
				calendar.setTime(date);
				// For a later date, its month becomes the last displayed month, so the first one
				// is rows*columns-1 months back. With 6 months shown and a date in December, the
				// first month becomes July.
				calendar.add(Calendar.MONTH, -(getRows() * getColumns()) + 1);
				setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
			}
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) throws IllegalArgumentException {
		// The check runs before any assignment, so on failure the old value stays and no event
		// fires.
		if (columns < 1)
			throw new IllegalArgumentException("The number of columns must be at least 1.");
		int oldValue = this.columns;
		this.columns = columns;
		firePropertyChange("columns", oldValue, this.columns);
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) throws IllegalArgumentException {
		if (rows < 1)
			throw new IllegalArgumentException("The number of rows must be at least 1.");
		int oldValue = this.rows;
		this.rows = rows;
		firePropertyChange("rows", oldValue, this.rows);
	}

	public int getScrollingDelta() {
		return scrollingDelta;
	}

	/**
	 * Unlike rows and columns, this value has no range check.
	 */
	public void setScrollingDelta(int scrollingDelta) {
		int oldValue = this.scrollingDelta;
		this.scrollingDelta = scrollingDelta;
		firePropertyChange("scrollingDelta", oldValue, this.scrollingDelta);
	}

	/**
	 * Gets a string that identifies the UI.
	 *
	 * @return the string {@link #UI_CLASS_ID_KEY}
	 * @see javax.swing.JComponent#getUIClassID
	 * @see javax.swing.UIDefaults#getUI
	 */
	public String getUIClassID() {
		return UI_CLASS_ID_KEY;
	}

	public String getTodayButtonText() {
		return todayButtonText;
	}

	public void setTodayButtonText(String todayButtonString) {
		String oldValue = this.todayButtonText;
		this.todayButtonText = todayButtonString;
		firePropertyChange("todayButtonText", oldValue, todayButtonText);
	}

	public String getNoneButtonText() {
		return noneButtonText;
	}

	public void setNoneButtonText(String noneButtonString) {
		String oldValue = this.noneButtonText;
		this.noneButtonText = noneButtonString;
		firePropertyChange("noneButtonText", oldValue, noneButtonText);
	}

	public boolean isTodayButtonVisible() {
		return todayButtonVisible;
	}

	public void setTodayButtonVisible(boolean todayButtonVisible) {
		boolean oldValue = this.todayButtonVisible;
		this.todayButtonVisible = todayButtonVisible;
		firePropertyChange("todayButtonVisible", oldValue, todayButtonVisible);
	}

	public boolean isNoneButtonVisible() {
		return noneButtonVisible;
	}

	public void setNoneButtonVisible(boolean noneButtonVisible) {
		boolean oldValue = this.noneButtonVisible;
		this.noneButtonVisible = noneButtonVisible;
		firePropertyChange("noneButtonVisible", oldValue, noneButtonVisible);
	}

	public boolean isStatusVisible() {
		return statusVisible;
	}

	public void setStatusVisible(boolean statusVisible) {
		boolean oldValue = this.statusVisible;
		this.statusVisible = statusVisible;
		firePropertyChange("statusVisible", oldValue, this.statusVisible);
	}
}
