package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;
import com.quasavik.component.date.swing.event.WeekModelEvent;
import com.quasavik.component.date.swing.event.WeekModelListener;
import com.quasavik.component.date.swing.plaf.basic.DefaultMonthUI;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * JMonth is a Swing component that shows one month. It keeps a month model, a week model and a set
 * of display flags and colours, and publishes each of these as a bound property. It re-fires
 * events from its models with itself as the source, and it can move its "today" forward once a day
 * on a timer.
 */
public class JMonth extends JDateComponent {

	/**
	 * The static block uses this key to register the default delegate, and getUIClassID returns
	 * it, so the two always name the same UIManager entry.
	 */
	private static final String UI_CLASS_KEY = "MonthUI";

	/*
	======================================= data members ==================================================
	 */

	public static final String DATE_COMMAND = "dateCommand";

	/** Forwarder of month model events */
	protected MonthModelListener monthModelListener;
	/**
	 * This is created on the first addWeekModelListener call and stays null until then. While it
	 * is null, no week model has a forwarder attached.
	 */
	protected WeekModelListener weekModelListener;

	/** Date renderer */
	protected DateRenderer renderer;

	/**
	 * This is one day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), used as the period
	 * between today updates.
	 */
	protected static final long AUTOUPDATE_MILLISECONDS_24H = 86400000;

	/**
	 * It is non-null only while auto update is on. Turning auto update off cancels it and sets it
	 * back to null.
	 */
	private Timer updateTimer;
	private TimerTask updateTask;
	/**
	 * The update task replaces this with a new Calendar on each run rather than changing the
	 * existing one.
	 */
	private Calendar todayCalendar = Calendar.getInstance();

	/** month model for this component */
	protected MonthModel monthModel;
	/** week model for this component */
	protected WeekModel weekModel;

	/** background of the month portion */
	protected Color monthBackground;
	/** background of title portion */
	protected Color titleBackground;
	/** foreground of title portion */
	protected Color titleForeground;
	/** foreground of trailing dates */
	protected Color trailingForeground;

	protected Color gridColor;
	protected boolean weekNumbersVisible;
	protected boolean weekNamesVisible;
	protected boolean horizontalLinesVisible;
	protected boolean verticalLinesVisible;
	protected boolean trailingPreviousEnabled;
	protected boolean trailingNextEnabled;
	protected boolean toggleDateSelectionEnabled;
	/**
	 * It starts false, so the constructor's setAutoUpdateToday(false) returns at once and no timer
	 * is created.
	 */
	protected boolean autoUpdateTodayEnabled;
	/**
	 * It holds either 0 or 1, because setDatesOrientation rejects every other value.
	 */
	protected int datesOrientation;

	// registers the default UI delegate unless one is already installed
	static {
		// The put happens only when the key is absent, so a delegate that the application or look
		// and feel installed earlier is kept.
		if (UIManager.get(UI_CLASS_KEY) == null) {
			UIManager.put(UI_CLASS_KEY, DefaultMonthUI.class.getName());
		}
	}

	/*
	======================================= constructors ==================================================
	 */

	/**
	 * Constructs component with default monthModel and
	 * default selectionModel.
	 */
	public JMonth() {
		this(new DefaultMonthModel(), new DefaultDateSelectionModel());
	}

	/**
	 * Constructs component with given monthModel and
	 * default selectionModel.
	 */
	public JMonth(MonthModel model) {
		this(model, new DefaultDateSelectionModel());
	}

	/**
	 * Constructs component with given monthModel and selectionModel.
	 */
	public JMonth(MonthModel model, DateSelectionModel selModel) {
		// The selection model goes to the superclass first, so dateSelectionModel is already set
		// when the setters below run.
		super(selModel);

		// The models are installed before the flags, and the setters that follow each fire their
		// property change as usual.
		setMonthModel(model);
		setWeekModel(new DefaultWeekModel());
		setWeekNumbersVisible(true);
		setWeekNamesVisible(true);
		setTrailingNextEnabled(true);
		setTrailingPreviousEnabled(true);
		setHorizontalLinesVisible(false);
		setVerticalLinesVisible(false);
		setToggleDateSelectionEnabled(false);
		setActionCommand(DATE_COMMAND);
		setAutoUpdateToday(false);
		setDatesOrientation(0);

		// The delegate is installed last, so it sees every property already at its initial value.
		updateUI();
	}

	/*
	======================================= auto update ==================================================
	 */

	/**
	 * Enables today updating every 24 hours
	 * @param autoUpdateTodayEnabled
	 */
	public void setAutoUpdateToday(boolean autoUpdateTodayEnabled) {
		// An unchanged value returns here, so repeated calls never start a second timer and fire
		// no event.
		if (this.autoUpdateTodayEnabled == autoUpdateTodayEnabled)
			return;

		boolean old = this.autoUpdateTodayEnabled;
		this.autoUpdateTodayEnabled = autoUpdateTodayEnabled;
		// Enabling creates a new Timer. Disabling cancels the current one, which also drops the
		// scheduled updateTask.
		if (autoUpdateTodayEnabled) {
			startTodayUpdates();
		} else {
			if (updateTimer != null) {
				updateTimer.cancel();
				updateTimer = null;
			}
		}
		
		// The event is fired after the timer is started or stopped, so listeners see the new timer
		// state.
		firePropertyChange("autoUpdateToday", old, this.autoUpdateTodayEnabled);
	}

	/**
	 * Returns flag that indicates if today's date is updated
	 * every 24 hours.
	 *
	 * @return true if today's date is updated automatically
	 */
	public boolean isAutoUpdateToday() {
		return autoUpdateTodayEnabled;
	}



	/*
	======================================= listeners ==================================================
	 */

	/**
	 * Requests the focus in this component.
	 *
	 * Request is routed to parent if this component is not
	 * focusable.
	 */
	public void requestFocus() {
		// If the component is not focus traversable, the request goes to the parent instead. With
		// no parent, the request is ignored.
		if (isFocusTraversable())
			super.requestFocus();
		else if (getParent() != null)
			getParent().requestFocus();    	
	}

	/**
	 * Only the first call creates the forwarder and attaches it to the current month model. Later
	 * calls just add the listener to listenerList.
	 */
	public void addMonthModelListener(MonthModelListener listener) {
		if (monthModelListener == null) {
			monthModelListener = new MonthModelForwarder();
			monthModel.addMonthModelListener(monthModelListener);
		}

		// listenerList stores this as a pair of class and instance. The fireMonth* and fireToday
		// methods scan for those pairs.
		listenerList.add(MonthModelListener.class, listener);
	}

	/**
	 * This removes the listener from listenerList only; the forwarder stays attached to the model.
	 */
	public void removeMonthModelListener(MonthModelListener listener) {
		listenerList.remove(MonthModelListener.class, listener);
	}

	/**
	 * This follows the same lazy pattern as addMonthModelListener: one WeekModelForwarder is
	 * attached to the current week model on the first call.
	 */
	public void addWeekModelListener(WeekModelListener listener) {
		if (weekModelListener == null) {
			weekModelListener = new WeekModelForwarder();
			weekModel.addWeekModelListener(weekModelListener);
		}

		listenerList.add(WeekModelListener.class, listener);
	}

	public void removeWeekModelListener(WeekModelListener listener) {
		listenerList.remove(WeekModelListener.class, listener);
	}

	/**
	 * Forwards month model events as new events sourced
	 * at this component
	 */
	class MonthModelForwarder implements MonthModelListener {
		/**
		 * Each callback ignores the incoming event and fires a new one whose source is
		 * JMonth.this, so listeners see this component rather than the model.
		 */
		public void monthChanged(MonthModelEvent event) {
			fireMonthChanged(new MonthModelEvent(JMonth.this));
		}

		public void monthNamesChanged(MonthModelEvent event) {
			fireMonthNamesChanged(new MonthModelEvent(JMonth.this));
		}

		public void todayChanged(MonthModelEvent event) {
			fireTodayChanged(new MonthModelEvent(JMonth.this));
		}
	}

	/**
	 * Forwards week model events as new events sourced
	 * at this component
	 */
	class WeekModelForwarder implements WeekModelListener {
		/**
		 * selectedWeekChanged maps to fireWeekChanged and selectedDowChanged maps to
		 * fireDowChanged; the other callbacks map to the fire method of the same name.
		 */
		public void selectedWeekChanged(WeekModelEvent event) {
			fireWeekChanged(new WeekModelEvent(JMonth.this));
		}

		public void dowNamesChanged(WeekModelEvent event) {
			fireDowNamesChanged(new WeekModelEvent(JMonth.this));
		}

		public void dowFirstChanged(WeekModelEvent event) {
			fireDowFirstChanged(new WeekModelEvent(JMonth.this));
		}

		public void selectedDowChanged(WeekModelEvent event) {
			fireDowChanged(new WeekModelEvent(JMonth.this));
		}

		public void weekNumbersChanged(WeekModelEvent event) {
			fireWeekNumbersChanged(new WeekModelEvent(JMonth.this));
		}
	}

	/*
	======================================= setters/getters ==================================================
	 */


	public MonthModel getMonthModel() {
		return monthModel;
	}

	public void setMonthModel(MonthModel monthModel) {
		// A null model is rejected. The equals test makes setting the current model again a no-op,
		// with no event, repaint or revalidate.
		if (monthModel == null)
			throw new IllegalArgumentException("null model");
		if (monthModel.equals(this.monthModel))
			return;

		MonthModel oldModel = this.monthModel;
		this.monthModel = monthModel;
		// An existing forwarder moves from the old model to the new one so forwarding continues. If
		// no listener has been added yet, attaching waits for the first addMonthModelListener.
		if (monthModelListener != null) {
			oldModel.removeMonthModelListener(monthModelListener);
			this.monthModel.addMonthModelListener(monthModelListener);
		}

		firePropertyChange("monthModel", oldModel, this.monthModel);
		// After the event, the component repaints and revalidates, because the new model can
		// change both the content and the size.
		repaint();
		revalidate();
	}

	public WeekModel getWeekModel() {
		return weekModel;
	}

	public void setWeekModel(WeekModel weekModel) {
		if (weekModel == null)
			throw new IllegalArgumentException("null model");
		// This uses the same rules as setMonthModel: null throws, an equal model does nothing, and
		// an existing forwarder moves to the new model.
		if (weekModel.equals(this.weekModel))
			return;

		WeekModel oldModel = this.weekModel;
		this.weekModel = weekModel;
		if (weekModelListener != null) {
			oldModel.removeWeekModelListener(weekModelListener);
			this.weekModel.addWeekModelListener(weekModelListener);
		}

		firePropertyChange("weekModel", oldModel, this.weekModel);
		repaint();
		revalidate();
	}

	/**
	 * There is no null check, so null is stored and reported like any other value.
	 */
	public void setDateRenderer(DateRenderer renderer) {
		DateRenderer oldRenderer = this.renderer;
		this.renderer = renderer;
		firePropertyChange("dateRenderer", oldRenderer, renderer);
	}

	public DateRenderer getDateRenderer() {
		return renderer;
	}

	/*
	======================================= ui ============================================================
	 */

	public String getUIClassID() {
		// The UIManager entry under this key names the delegate class, which is DefaultMonthUI
		// unless it was replaced before this class loaded.
		return UI_CLASS_KEY;
	}

	/*
	======================================= proxied methods ===============================================
	 */

	public boolean isDowSelectionAllowed() {
		// These proxies call getWeekModel() on every call, so they always act on whichever week
		// model is current.
		return getWeekModel().isDowSelectionAllowed();
	}

	public void setDowSelectionAllowed(boolean dowSelectionAllowed) {
		getWeekModel().setDowSelectionAllowed(dowSelectionAllowed);
	}

	public boolean isWeekSelectionAllowed() {
		return getWeekModel().isWeekSelectionAllowed();
	}

	public void setWeekSelectionAllowed(boolean weekSelectionAllowed) {
		getWeekModel().setWeekSelectionAllowed(weekSelectionAllowed);
	}

	public int getDowFirst() {
		return getWeekModel().getDowFirst();
	}

	public void setDowFirst(int dowFirst) {
		getWeekModel().setDowFirst(dowFirst);
	}

	/**
	 * The month and year calls go straight to monthModel, which decides how out-of-range values
	 * are handled.
	 */
	public void setMonth(int month) {
		monthModel.setMonth(month);
	}

	public void setMonth(int month, int year) {
		monthModel.setMonth(month, year);
	}

	public int getMonth() {
		return monthModel.getMonth();
	}

	public void setYear(int year) {
		monthModel.setYear(year);
	}

	public int getYear() {
		return monthModel.getYear();
	}

	/*
	======================================= locale ===============================================
	 */


	public void setLocale(Locale l) {
		// An unchanged locale returns early without touching the models.
		if (l != null && l.equals(getLocale()))
			return;

		// if model is null constructor is working
		if (weekModel != null) {
			// The first day of the week comes from the locale's calendar. For example, Locale.US
			// gives Calendar.SUNDAY and Locale.GERMANY gives Calendar.MONDAY.
			weekModel.setDowFirst(Calendar.getInstance(l).getFirstDayOfWeek());
		}

		// Only the default model classes accept a locale. Other implementations keep their own day
		// and month names.
		if (weekModel != null && weekModel instanceof DefaultWeekModel) {
			((DefaultWeekModel)weekModel).setLocale(l);
		}

		if (monthModel != null && monthModel instanceof DefaultMonthModel) {
			((DefaultMonthModel)monthModel).setLocale(l);
		}
		// The superclass is updated last, so getLocale() still returns the old locale while the
		// models are being changed.
		super.setLocale(l);
	}

	/** Start auto refresh timer */
	private void startTodayUpdates() {
		/* Updates start at the next midnight in the component's
		 * time zone and repeat every 24 hours.
		 */

		Calendar calendar = Calendar.getInstance(getTimeZone());
		// add moves to the next day, into the next month or year when needed. Zeroing the time
		// fields then gives midnight; for example, 31 March 15:30 becomes 1 April 00:00:00.000.
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Date d = calendar.getTime();

		// The task runs on this Timer's own daemon thread, which keeps no program from ending; it
		// hands the update to the Swing event thread, where the models and their listeners live.
		updateTimer = new Timer(true);
		updateTask = new TimerTask() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The time zone is read again on every run, so the task uses the zone in
						// effect at that moment.
						todayCalendar = Calendar.getInstance(getTimeZone());
						getMonthModel().setToday(todayCalendar.getTime());
					}
				});
			}
		};
		// The first run is at d. Later runs follow every 86,400,000 ms, counted from the scheduled
		// times rather than from when each run finished.
		updateTimer.scheduleAtFixedRate(updateTask, d, AUTOUPDATE_MILLISECONDS_24H);
	}

	public boolean isTrailingNextEnabled() {
		return trailingNextEnabled;
	}

	public void setTrailingNextEnabled(boolean trailingNextEnabled) {
		// This setter and those below always call firePropertyChange, which sends nothing when the
		// old and new values are equal.
		boolean old = this.trailingNextEnabled;
		this.trailingNextEnabled = trailingNextEnabled;
		firePropertyChange("trailingNextEnabled", old, this.trailingNextEnabled);
	}

	public boolean isTrailingPreviousEnabled() {
		return trailingPreviousEnabled;
	}

	public void setTrailingPreviousEnabled(boolean trailingPreviousEnabled) {
		boolean old = this.trailingPreviousEnabled;
		this.trailingPreviousEnabled = trailingPreviousEnabled;
		firePropertyChange("trailingPreviousEnabled", old, this.trailingPreviousEnabled);
	}

	/**
	 * Returns true if week numbers should be displayed on the left side of date table.
	 *
	 * @return true if week numbers are displayed, false if not.
	 */
	public boolean isWeekNumbersVisible() {
		return weekNumbersVisible;
	}

	/**
	 * Controls whether week numbers should be displayed on the left side of date table.
	 *
	 * @param weekNumbersVisible
	 */
	public void setWeekNumbersVisible(boolean weekNumbersVisible) {
		boolean old = this.weekNumbersVisible;
		this.weekNumbersVisible = weekNumbersVisible;
		firePropertyChange("weekNumbersVisible", old, this.weekNumbersVisible);
	}

	public int getDatesOrientation() {
		return datesOrientation;
	}

	public void setDatesOrientation(int orientation) {
		// Any value other than 0 or 1 throws before the field changes.
		if (orientation != 0 && orientation != 1)
			throw new IllegalArgumentException("orientation must be one of: VERTICAL, HORIZONTAL");

		int old = this.datesOrientation;
		this.datesOrientation = orientation;
		firePropertyChange("datesOrientation", old, this.datesOrientation);
	}

	/**
	 * Returns true if week names should be displayed on the top side of date table.
	 *
	 * @return true if week names are displayed, false if not.
	 */
	public boolean isWeekNamesVisible() {
		return weekNamesVisible;
	}

	/**
	 * Controls whether week names should be displayed on the top side of date table.
	 *
	 * @param weekNamesVisible
	 */
	public void setWeekNamesVisible(boolean weekNamesVisible) {
		boolean old = this.weekNamesVisible;
		this.weekNamesVisible = weekNamesVisible;

		firePropertyChange("weekNamesVisible", old, this.weekNamesVisible);
	}

	public boolean isHorizontalLinesVisible() {
		return horizontalLinesVisible;
	}

	public void setHorizontalLinesVisible(boolean horizontalLinesVisible) {
		boolean old = this.horizontalLinesVisible;
		this.horizontalLinesVisible = horizontalLinesVisible;
		firePropertyChange("horizontalLinesVisible", old, this.horizontalLinesVisible);
	}

	public boolean isVerticalLinesVisible() {
		return verticalLinesVisible;
	}

	public void setVerticalLinesVisible(boolean verticalLinesVisible) {
		boolean old = this.verticalLinesVisible;
		this.verticalLinesVisible = verticalLinesVisible;
		firePropertyChange("verticalLinesVisible", old, this.verticalLinesVisible);
	}

	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Null is accepted, stored and reported.
	 */
	public void setGridColor(Color c) {
		Color old = this.gridColor;
		this.gridColor = c;
		firePropertyChange("gridColor", old, this.gridColor);
	}

	/*
	======================================= colors ===============================================
	 */


	/** @return color used for the title background */
	public Color getTitleBackground() {
		return titleBackground;
	}

	/** Sets color used for the title background */
	public void setTitleBackground(Color c) {
		Color old = this.titleBackground;
		this.titleBackground = c;
		firePropertyChange("titleBackground", old, this.titleBackground);
	}

	/** @return color used for text in the title */
	public Color getTitleForeground() {
		return titleForeground;
	}

	/** Sets color used for text in the title */
	public void setTitleForeground(Color c) {
		Color old = this.titleForeground;
		this.titleForeground = c;
		firePropertyChange("titleForeground", old, this.titleForeground);
	}

	/** @return foreground of trailing dates */
	public Color getTrailingForeground() {
		return trailingForeground;
	}

	/**
	 * Sets color used for trailing days from
	 * previous and following month
	 */
	public void setTrailingForeground(Color c) {
		Color old = this.trailingForeground;
		this.trailingForeground = c;
		firePropertyChange("trailingForeground", old, this.trailingForeground);
	}

	/*
	======================================= background ===============================================
	 */

	/** Returns color used for the background of the month body */
	public Color getMonthBackground() {
		return monthBackground;
	}

	/** Sets color used for the background of the month body */
	public void setMonthBackground(Color c) {
		Color old = this.monthBackground;
		this.monthBackground = c;
		firePropertyChange("monthBackground", old, this.monthBackground);
	}

	/*
	======================================= selection ===============================================
	 */

	/**
	 * Determines whether date should be deselected if already selected.
	 *
	 * @param val
	 */
	public void setToggleDateSelectionEnabled(boolean val) {
		boolean old = this.toggleDateSelectionEnabled;
		this.toggleDateSelectionEnabled = val;
		firePropertyChange("toggleDateSelectionEnabled", old, this.toggleDateSelectionEnabled);
	}

	public boolean isToggleDateSelectionEnabled() {
		return toggleDateSelectionEnabled;
	}

	/**
	 * Same as {@link DateSelectionModel#getSelectedDates()}
	 *
	 * @return selected dates
	 */
	public Date[] getSelectedDates() {
		// The selection methods delegate to dateSelectionModel, which is inherited from
		// JDateComponent and was set by the constructor.
		return dateSelectionModel.getSelectedDates();
	}

	/**
	 * @param dates dates to select
	 */
	public void setSelectedDates(Date[] dates) {
		dateSelectionModel.setSelectedDates(dates);
	}

	/**
	 * @return selection model mode
	 * @see com.quasavik.component.date.DateSelectionModel.SelectionMode
	 */
	public DateSelectionModel.SelectionMode getSelectionMode() {
		return dateSelectionModel.getSelectionMode();
	}

	/**
	 * Sets selection mode to be used by underlying
	 * date selection model.
	 *
	 * @param mode
	 * @see com.quasavik.component.date.DateSelectionModel.SelectionMode
	 */
	public void setSelectionMode(DateSelectionModel.SelectionMode mode) {
		dateSelectionModel.setSelectionMode(mode);
	}

	/*
	======================================= time zone ===========================================
	 */

	public void setTimeZone(TimeZone tz) {
		// The superclass and the month model get the zone first. A running timer is then restarted
		// through off and on, because the next midnight depends on the zone; this fires two
		// autoUpdateToday events.
		super.setTimeZone(tz);
		monthModel.setTimeZone(tz);

		if (autoUpdateTodayEnabled) {
			setAutoUpdateToday(false);
			setAutoUpdateToday(true);
		}
	}

	/*
	======================================= iso ===============================================
	 */
	public void setISOWeekNumbers(boolean iso) {
		// The flag is passed to both the superclass and the current week model, so the two stay in
		// step.
		super.setISOWeekNumbers(iso);
		weekModel.setISOWeekNumbers(iso);
	}

	/*
	======================================= more fires =========================================
	 */

	protected void fireMonthChanged(MonthModelEvent event) {
		// The array holds pairs of class and listener. The loop starts at the last pair and steps
		// back by two, so listeners added last are notified first. For example, with three pairs
		// the length is 6 and i takes the values 4, 2, 0.
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == MonthModelListener.class) {
				((MonthModelListener)listeners[i+1]).
					monthChanged(event);
			}
		}
	}

	/**
	 * This uses the same backward scan as fireMonthChanged, calling monthNamesChanged on
	 * MonthModelListener entries only.
	 */
	protected void fireMonthNamesChanged(MonthModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == MonthModelListener.class) {
				((MonthModelListener)listeners[i+1]).
					monthNamesChanged(event);
			}
		}
	}

	/**
	 * MonthModelForwarder reaches this when the model's today changes, for example after the timer
	 * task calls setToday.
	 */
	protected void fireTodayChanged(MonthModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == MonthModelListener.class) {
				((MonthModelListener)listeners[i+1]).
					todayChanged(event);
			}
		}
	}

	/**
	 * Only WeekModelListener pairs are called here; MonthModelListener entries in the same list
	 * are skipped.
	 */
	protected void fireDowNamesChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i+1]).
					dowNamesChanged(event);
			}
		}
	}

	protected void fireDowFirstChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i+1]).
					dowFirstChanged(event);
			}
		}
	}

	/**
	 * WeekModelForwarder calls this for selectedDowChanged, and it notifies listeners through the
	 * same callback.
	 */
	protected void fireDowChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i+1]).
					selectedDowChanged(event);
			}
		}
	}

	protected void fireWeekChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i+1]).
					selectedWeekChanged(event);
			}
		}
	}

	/**
	 * This uses the same scan again, delivering weekNumbersChanged to week listeners, last added
	 * first.
	 */
	protected void fireWeekNumbersChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i =listeners.length-2; i>=0; i-=2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener)listeners[i+1]).
					weekNumbersChanged(event);
			}
		}
	}
}
