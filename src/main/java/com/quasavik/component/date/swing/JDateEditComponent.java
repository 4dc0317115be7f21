package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateModel;
import com.quasavik.component.date.DateParser;
import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateModel;
import com.quasavik.component.date.DefaultDateParser;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.event.DateAdapter;
import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;
import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.SwingConstants;

/**
 * Base class for components allowing to edit and select a date.
 * 
 */
public abstract class JDateEditComponent extends JDateComponent implements
		SwingConstants {
	protected DateFormat dateFormat;
	protected int dateFormatStyle, timeFormatStyle;
	protected String dateFormatPattern;
	protected String emptySelectionText;
	protected boolean autoRestore;

	protected boolean autoValidate;
	protected boolean beepOnError;

	protected DateModel dateModel;
	// used to forward date events from the model to the component listeners
	protected DateListener dateModelListener;

	protected DateParser dateParser;
	protected boolean freeText;

	protected int horizontalAlignment;

	protected String text;

	/**
	 * Creates a new instance using default data models.
	 */
	public JDateEditComponent() {
		this(new DefaultDateSelectionModel());
	}

	/**
	 * Wires the selection model and the date model to each other: a selection change pushes the
	 * date into the model, and a model date change selects it. Each side is kept in step with the
	 * other this way, so the order below matters: dateModel is created before the first date
	 * listener is added, because addDateListener registers the forwarder on it.
	 */
	public JDateEditComponent(DateSelectionModel model) {
		super(model);
		this.addDateSelectionListener(new DateSelectionAdapter() {
			@Override
			public void dateSelectionChanged(DateSelectionEvent evt) {
				dateModel.setDate(getSelectedDate());
			}
		});
		dateModel = new DefaultDateModel();
		// Adding this listener also creates the DateEventForwarder and registers it on dateModel,
		// so model events reach component listeners from here on.
		addDateListener(new DateAdapter() {
			@Override
			public void dateChanged(DateEvent evt) {
				setSelectedDate(evt.getDate());
			}
		});
		setDateFormat(DateFormat.MEDIUM);
		emptySelectionText = "";
		freeText = false;
		dateParser = new DefaultDateParser();
		autoRestore = true;
		autoValidate = true;
		beepOnError = false;
		horizontalAlignment = LEADING;
		text = "";
		// This component edits one date, so the selection is always forced to a single date;
		// setDateSelectionModel repeats this for any replacement model.
		dateSelectionModel
				.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
		// initial selected date is the current date
		setSelectedDate(new Date());
		// Runs last so the UI delegate sees a fully initialised component.
		updateUI();
	}

	@Override
	public void setSelectedDate(Date date) {
		// Captured before the superclass call because that call may change what getSelectedDate
		// returns.
		Date old = getSelectedDate();
		super.setSelectedDate(date);
		// reselect the date in the selection model when it has not changed
		// but the pending edit is invalid
		boolean toSync = (date != null && date.equals(old))
				|| (date == null && old == null);
		if (!isEditValid() && toSync) {
			dateSelectionModel.setDateSelectionIterval(date, date);
		}
	}

	/**
	 * @throws IllegalArgumentException If <code>model</code> is null.
	 */
	public void setDateModel(DateModel model) {
		if (model == null) {
			throw new IllegalArgumentException("null model");
		}

		// The forwarder moves from the old model to the new one, which takes the current date.
		if (!model.equals(dateModel)) {
			DateModel old = dateModel;
			dateModel = model;
			if (dateModelListener != null) {
				old.removeDateListener(dateModelListener);
				dateModel.addDateListener(dateModelListener);
			}
			dateModel.setDate(getSelectedDate());

			firePropertyChange("dateModel", old, dateModel);
		}
	}

	/**
	 * @return Returns the model.
	 */
	public DateModel getDateModel() {
		return dateModel;
	}

	public void addDateListener(DateListener l) {
		// The forwarder is created lazily, at most once, and is shared by every registered
		// listener. Removing listeners never unregisters it.
		if (dateModelListener == null) {
			dateModelListener = new DateEventForwarder();
			dateModel.addDateListener(dateModelListener);
		}
		listenerList.add(DateListener.class, l);
	}

	public void removeDateListener(DateListener l) {
		listenerList.remove(DateListener.class, l);
	}

	/**
	 * @param autoCentury the autoCentury to set
	 * @see com.quasavik.component.date.DateModel#setAutoCentury(boolean)
	 */
	public void setAutoCentury(boolean autoCentury) {
		dateModel.setAutoCentury(autoCentury);
	}

	/**
	 * @return the autoCentury
	 * @see com.quasavik.component.date.DateModel#isAutoCentury()
	 */
	public boolean isAutoCentury() {
		return dateModel.isAutoCentury();
	}

	/**
	 * @param autoCenturyYear the autoCenturyYear to set
	 * @see com.quasavik.component.date.DateModel#setAutoCenturyYear(int)
	 */
	public void setAutoCenturyYear(int autoCenturyYear) {
		dateModel.setAutoCenturyYear(autoCenturyYear);
	}

	/**
	 * @return the autoCenturyYear
	 * @see com.quasavik.component.date.DateModel#getAutoCenturyYear()
	 */
	public int getAutoCenturyYear() {
		return dateModel.getAutoCenturyYear();
	}

	/**
	 * @return Returns the emptySelectionText.
	 */
	public String getEmptySelectionText() {
		return emptySelectionText;
	}

	/**
	 * @param selectionText The emptySelectionText value to set.
	 */
	public void setEmptySelectionText(String selectionText) {
		String oldText = emptySelectionText;

		emptySelectionText = selectionText;
		firePropertyChange("emptySelectionText", oldText, emptySelectionText);
	}

	/**
	 * @return Returns the selected date formatted using {@link #getDateFormat()}
	 *         or the empty selection text if the selected date is null
	 */
	public String getSelectedDateAsText() {
		Date date = getSelectedDate();

		if (date != null) {
			return getDateFormat().format(date);
		}
		return emptySelectionText;
	}

	/**
	 * @param model <b>cannot be null</b>
	 */
	public void setDateSelectionModel(DateSelectionModel model) {
		if (model == null) {
			throw new IllegalArgumentException("null model");
		}

		if (!model.equals(dateSelectionModel)) {
			DateSelectionModel old = dateSelectionModel;
			// Read from the old model before it is replaced, so the selected date carries over to
			// the new model.
			Date selDate = getSelectedDate();

			dateSelectionModel = model;
			if (dateSelectionModelListener != null) {
				old.removeDateSelectionListener(dateSelectionModelListener);
				dateSelectionModel
						.addDateSelectionListener(dateSelectionModelListener);
			}

			dateSelectionModel
					.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
			dateSelectionModel.setDateSelectionIterval(selDate, selDate);
			// Some models may refuse the empty-selection setting; any exception is ignored so the
			// swap still completes.
			try {
				dateSelectionModel.setEmptySelectionAllowed(old
						.isEmptySelectionAllowed());
			} catch (Exception e) {
				// ignore
			}

			firePropertyChange("dateSelectionModel", old, dateSelectionModel);
			repaint();
			revalidate();
		}
	}

	/**
	 * @return Returns the dateFormat.
	 */
	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * @param format The dateFormat value to set.
	 */
	public void setDateFormat(DateFormat format) {
		if (format == null) {
			throw new NullPointerException(
					"Cannot use a null object to format dates");
		}
		// -1 for both styles and a null pattern mark an explicitly supplied format, so setLocale
		// then falls back to the default date-time instance, not to this object.
		dateFormatStyle = -1;
		timeFormatStyle = -1;
		dateFormatPattern = null;

		applyDateFormat(format);
	}

	/**
	 * Sets the date format to be date, but not time formatting.
	 * 
	 * @param style
	 * @see #setDateFormat(int, int)
	 */
	public void setDateFormat(int style) {
		setDateFormat(style, -1);
	}

	/**
	 * Sets the date format to be date and/or time formatting depending on the
	 * data passed to this method.
	 * 
	 * @param dateStyle int representation of the date portion of the format to
	 * display: <code>DateFormat.FULL</code>, <code>Dateformat.LONG</code>,
	 * <code>DateFormat.MEDIUM</code>, <code>DateFormat.SHORT</code>, <code>-1</code>
	 * or <code>DateFormat.DEFAULT</code>. Passing -1 as the parameter causes the
	 * date portion of the format not to be displayed.
	 * @param timeStyle int representation of the time portion of the format to
	 * display: <code>DateFormat.FULL</code>, <code>Dateformat.LONG</code>,
	 * <code>DateFormat.MEDIUM</code>, <code>DateFormat.SHORT</code>, <code>-1</code>
	 * or <code>DateFormat.DEFAULT</code>. Passing -1 as the parameter causes the
	 * time portion of the format not to be displayed.
	 */
	public void setDateFormat(int dateStyle, int timeStyle) {
		dateFormatStyle = dateStyle;
		timeFormatStyle = timeStyle;
		dateFormatPattern = null;

		// Covers the four combinations of -1. Example: (MEDIUM, -1) gives a date-only format and
		// (-1, SHORT) a time-only format. (-1, -1) gives the default date-time format without the
		// component locale.
		if (dateStyle != -1 && timeStyle != -1) {
			applyDateFormat(DateFormat.getDateTimeInstance(dateStyle,
					timeStyle, getLocale()));
		}

		else if (dateStyle != -1
				&& timeStyle == -1) {
			applyDateFormat(DateFormat.getDateInstance(dateStyle, getLocale()));
		}

		else if (dateStyle == -1
				&& timeStyle != -1) {
			applyDateFormat(DateFormat.getTimeInstance(timeStyle, getLocale()));
		}

		else {
			applyDateFormat(DateFormat.getDateTimeInstance());
		}
	}

	/**
	 * @param pattern <code>SimpleDateFormat</code> pattern describing the format
	 * used to display date values.
	 * @see java.text.SimpleDateFormat
	 */
	public void setDateFormat(String pattern) {
		dateFormatStyle = -1;
		timeFormatStyle = -1;
		dateFormatPattern = pattern;
		applyDateFormat(new SimpleDateFormat(pattern, getLocale()));
	}

	/**
	 * Every setDateFormat overload ends here, so each new format gets the component's time zone
	 * and calendar before the change is announced.
	 */
	private void applyDateFormat(DateFormat format) {
		DateFormat old = dateFormat;
		dateFormat = format;

		dateFormat.setTimeZone(getTimeZone());
		dateFormat.setCalendar(getCalendar());
		firePropertyChange("dateFormat", old, dateFormat);
	}

	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		// rebuild the date format for the new locale
		if (dateFormatPattern != null) {
			setDateFormat(dateFormatPattern);
		} else {
			setDateFormat(dateFormatStyle, timeFormatStyle);
		}

	}

	public void setText(String text) {
		String old = this.text;

		this.text = text;
		firePropertyChange("text", old, text);
	}

	/**
	 * @return Returns the text.
	 * 
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param dateParser The dateParser value to set.
	 */
	public void setDateParser(DateParser dateParser) {
		DateParser old = this.dateParser;

		this.dateParser = dateParser;
		firePropertyChange("dateParser", old, this.dateParser);
	}

	/**
	 * @return Returns the dateParser.
	 */
	public DateParser getDateParser() {
		return dateParser;
	}

	public void setFreeText(boolean freeText) {
		boolean oldFreeText = this.freeText;

		this.freeText = freeText;
		firePropertyChange("freeText", oldFreeText, this.freeText);
	}

	/**
	 * @return Returns the freeText.
	 * 
	 */
	public boolean isFreeText() {
		return freeText;
	}

	/**
	 * @param autoValidate <code>true</code> to check the data entered by the
	 * user and acknowledge it/beep on error,
	 */
	public void setAutoValidate(boolean autoValidate) {
		boolean old = this.autoValidate;

		this.autoValidate = autoValidate;
		firePropertyChange("autoValidate", old, autoValidate);
	}

	/**
	 * @return <code>true</code> to check the data entered by the user and
	 * acknowledge it/beep on error.
	 */
	public boolean isAutoValidate() {
		return autoValidate;
	}

	/**
	 * @param beepOnError <code>true</code> to emit a beep if an invalid value is
	 * input by the user.
	 */
	public void setBeepOnError(boolean beepOnError) {
		boolean old = this.beepOnError;

		this.beepOnError = beepOnError;
		firePropertyChange("beepOnError", old, beepOnError);
	}

	/**
	 * @return <code>true</code> if this component will beep if an invalid value
	 * is input by the user.
	 */
	public boolean isBeepOnError() {
		return beepOnError;
	}

	/**
	 * Indicates that the current edit is invalid.
	 * 
	 * @see #isAutoValidate()
	 * @see #isBeepOnError()
	 */
	protected void invalidEdit() {
		if (beepOnError) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * In free-text mode the text is parsed with the selected date as context, and any exception
	 * makes the edit invalid. Otherwise the date model must report a valid date. In both modes the
	 * resulting date, possibly null, must also be selectable in the selection model.
	 */
	public boolean isEditValid() {
		Date date = null;

		if (isFreeText()) {
			try {
				date = getDateParser().parse(getText(), getSelectedDate(),
						getDateFormat());
			} catch (Exception ex) {
				return false;
			}
		} else {
			if (!dateModel.isDateValid()) {
				return false;
			}
			date = getDateModel().getDate();
		}

		return getDateSelectionModel().isDateSelectable(date);
	}

	public void commitEdit() {
		// The text is parsed a second time here rather than reusing the result from isEditValid.
		if (isEditValid()) {
			Date date = null;

			if (isFreeText()) {
				try {
					date = getDateParser().parse(getText(), getSelectedDate(),
							getDateFormat());
				} catch (Exception ex) {
					// a parse error leaves the date null
				}
			} else {
				date = getDateModel().getDate();
			}
			setSelectedDate(date);
		} else {
			invalidEdit();
			// Puts the last valid selected date back into the fields. Free text is not reset.
			if (isAutoRestore()) {
				getDateModel().setDate(getSelectedDate());
			}
		}
	}

	/**
	 * @param restore <code>true</code> if date fields should be updated to show
	 * the last valid selected value when edit is invalid.
	 */
	public void setAutoRestore(boolean restore) {
		boolean old = autoRestore;

		autoRestore = restore;
		firePropertyChange("autoRestore", old, autoRestore);
	}

	/**
	 * @return <code>true</code> if date fields should be automatically updated to
	 * show the last valid selected value when edit is invalid.
	 */
	public boolean isAutoRestore() {
		return autoRestore;
	}

	/**
	 * Sets the horizontal alignment of the text in the control.
	 * <p>
	 * Valid keys are:
	 * <ul>
	 * <li>SwingConstants.LEFT
	 * <li>SwingConstants.CENTER
	 * <li>SwingConstants.RIGHT
	 * <li>SwingConstants.LEADING
	 * <li>SwingConstants.TRAILING
	 */
	public void setHorizontalAlignment(int horizontalAlignment) {
		if (horizontalAlignment == this.horizontalAlignment) {
			return;
		}

		int oldValue = this.horizontalAlignment;
		// Checked only when the value changes, so an invalid value equal to the current one
		// returns without an exception.
		if (horizontalAlignment != CENTER && horizontalAlignment != LEFT
				&& horizontalAlignment != RIGHT && horizontalAlignment != LEADING
				&& horizontalAlignment != TRAILING) {
			throw new IllegalArgumentException("horizontalAlignment");
		}
		this.horizontalAlignment = horizontalAlignment;
		firePropertyChange("horizontalAlignment", oldValue,
				this.horizontalAlignment);
		invalidate();
		repaint();
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setTimeZone(TimeZone timeZoneToUse) {
		// Skipped for null or for the same instance; the superclass still receives the value
		// either way.
		if (timeZone != timeZoneToUse && timeZoneToUse != null) {
			dateFormat.setTimeZone(timeZoneToUse);
			dateModel.setTimeZone(timeZoneToUse);
		}
		super.setTimeZone(timeZoneToUse);
	}

	public void setISOWeekNumbers(boolean value) {
		super.setISOWeekNumbers(value);
		dateModel.setISOWeekNumbers(value);
	}

	protected void fireDateFieldChanged(DateEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		// Walks the listener list backwards in (class, listener) pairs, so the most recently added
		// listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DateListener.class) {
				((DateListener) listeners[i + 1]).dateFieldChanged(evt);
			}
		}
	}

	protected void fireDateFieldCleared(DateEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DateListener.class) {
				((DateListener) listeners[i + 1]).dateFieldCleared(evt);
			}
		}

	}

	protected void fireDateChanged(DateEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DateListener.class) {
				((DateListener) listeners[i + 1]).dateChanged(evt);
			}
		}

	}

	// ///////////////////////////////////////////////////////////////////////
	// Inner classes
	// ///////////////////////////////////////////////////////////////////////

	class DateEventForwarder implements DateListener {
		// DateListener implementation
		@Override
		public void dateFieldChanged(DateEvent evt) {
			fireDateFieldChanged(new DateEvent(JDateEditComponent.this, evt
					.getField(), evt.getOldValue(), evt.getNewValue()));
		}

		@Override
		public void dateChanged(DateEvent evt) {
			fireDateChanged(new DateEvent(JDateEditComponent.this, evt
					.getDate()));
		}

		@Override
		public void dateFieldCleared(DateEvent evt) {
			fireDateFieldCleared(new DateEvent(JDateEditComponent.this, evt
					.getField()));
		}

	}

}
