/*
 * Shows a grid of rows × columns JMonth children, each child displaying one consecutive month that
 * starts from the month view's own year and month. When a child is created, configureMonth copies
 * the view's fonts, colours, renderer, models and flags into it, and each update method later
 * pushes a single changed property to the children. Changes flow both ways: MonthModelHandler
 * re-dates the children when the view's model changes, and each child's MonthChangeHandler turns
 * that child's new month back into a month for the view by subtracting its grid offset. Child
 * action events are re-fired from the view under the child's action command. uninstallListeners
 * reads months and monthListeners, and uninstallComponents sets both to null, so
 * uninstallListeners has to run first.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.DateRenderer;
import com.quasavik.component.date.swing.DefaultMonthModel;
import com.quasavik.component.date.swing.JDateComponent;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.MonthModel;
import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Default UI delegate for JMonthView components.
 */
public class BasicMonthViewUI extends AbstractMonthViewUI {

	/**
	 * Attached only when the matching today or none component exists, and kept so
	 * uninstallListeners can detach them.
	 */
	protected MouseListener todayMouseListener;
	protected MouseListener noneMouseListener;

	/**
	 * A single instance is shared by every child month, so all child actions reach
	 * ActionForwarder.
	 */
	private ActionListener monthActionListener;
	private DateSelectionListener dateSelectionListener;
	private MonthModelListener monthModelListener;

	/**
	 * Children in grid order, where index i shows the view's month plus i months.
	 * updateRowsColumns only ever appends to this list, so it can hold more entries than rows ×
	 * columns, and many loops below stop at rows × columns instead of size().
	 */
	protected List months;
	/**
	 * Maps each child month to its MonthChangeHandler, so that exact listener can be found again
	 * and removed on uninstall.
	 */
	private Map monthListeners;

	/**
	 * Creates a new BasicMonthViewUI for the given JComponent.
	 *
	 * @param c ignored; may be <code>null</code>.
	 *
	 * @return A new BasicMonthViewUI.
	 */
	@SuppressWarnings("unused") // c ignored; provided for other L&Fs
	public static ComponentUI createUI(final JComponent c) {
		return new BasicMonthViewUI();
	}

	protected void installComponents() {
		// Both collections are created before the superclass step, because every update method in
		// this class dereferences them.
		monthListeners = new HashMap();
		months = new ArrayList();
		super.installComponents();
	}

	/**
	 * This delegate creates no navigation buttons and no today or none components, so each update
	 * method checks these fields for null before using them.
	 */
	protected JButton createPreviousYearButton() {
		return null;
	}

	protected JButton createNextYearButton() {
		return null;
	}

	protected JButton createPreviousMonthButton() {
		return null;
	}

	protected JButton createNextMonthButton() {
		return null;
	}

	protected JComponent createTodayComponent() {
		return null;
	}

	protected JComponent createNoneComponent() {
		return null;
	}

	/**
	 * The child cannot be reached by focus traversal. requestFocus first lets a DefaultMonthUI
	 * prepare, and the empty updateUI keeps a look-and-feel change from replacing the UI that
	 * applyMonthUI installed.
	 */
	protected JMonth createMonth() {
		return new JMonth() {
			public boolean isFocusTraversable() {
				return false;
			}

			public void requestFocus() {
				if(getUI() != null && getUI() instanceof DefaultMonthUI) {
					((DefaultMonthUI)getUI()).prepareFocusRequest();
				}
				super.requestFocus();
			}

			// Do nothing; the UI is set by the containing MonthView
			public void updateUI() {}
		};
	}

	protected void updateMonthUI() {
		applyMonthUI((JMonth[])months.toArray(new JMonth[0]));
	}

	private void applyMonthUI(final JMonth[] months) {
		// The client property takes precedence over the UIManager "MonthUI" entry. If neither
		// gives a class name, Class.forName throws, and the catch block below reports it.
		String monthUIKey = (String)monthView.getClientProperty("JMonthView.monthUI");
		if(monthUIKey == null) monthUIKey = (String)UIManager.get("MonthUI");
		try {
			final Class monthUIClass = Class.forName(monthUIKey);
			for(int i = 0; i < months.length; i++) {
				final JMonth month = months[i];
				// Every child gets its own delegate instance, so the named class needs a public
				// no-argument constructor.
				month.setUI((DateUI)monthUIClass.newInstance());
				month.invalidate();
			}
			monthView.invalidate();
		} catch (Exception e) {
			System.err.println(
				"Failed to register internal MonthUI delegate for "
				+ monthView.getName());
			e.printStackTrace();
		}
	}
	
	/**
	 * Each null check keeps a repeated install from registering the same listener twice. The
	 * action listener is created here but is attached to each child in getOrCreateMonth.
	 */
	protected void installListeners() {
		super.installListeners();
		if(dateSelectionListener == null) {
			dateSelectionListener = createDateSelectionListener();
			monthView.addDateSelectionListener(dateSelectionListener);
		}
		if(monthModelListener == null) {
			monthModelListener = createMonthModelListener();
			monthView.addMonthModelListener(monthModelListener);
		}
		if(todayMouseListener == null && todayComponent != null) {
			todayMouseListener = createTodayMouseListener();
			todayComponent.addMouseListener(todayMouseListener);
		}
		if(noneMouseListener == null && noneComponent != null) {
			noneMouseListener = createNoneMouseListener();
			noneComponent.addMouseListener(noneMouseListener);
		}

		if(monthActionListener == null) {
			monthActionListener = createMonthActionListener();
		}
	}

	protected DateSelectionListener createDateSelectionListener() {
		return new DateSelectionHandler();
	}

	protected MonthModelListener createMonthModelListener() {
		return new MonthModelHandler();
	}

	protected MouseListener createTodayMouseListener() {
		return new TodayClickListener();
	}

	protected MouseListener createNoneMouseListener() {
		return new SelectionClearListener();
	}

	private ActionListener createMonthActionListener() {
		return new ActionForwarder();
	}

	protected void uninstallComponents() {
		super.uninstallComponents();
		monthListeners = null;
		// Empties the list before the reference is dropped; the children are not removed from the
		// view here.
		for(final Iterator i = months.iterator(); i.hasNext();) {
			final JMonth month = (JMonth)i.next();
			i.remove();
		}
		months = null;
	}

	protected void uninstallListeners() {
		super.uninstallListeners();

		if(dateSelectionListener != null) {
			monthView.removeDateSelectionListener(dateSelectionListener);
			dateSelectionListener = null;
		}
		if(monthModelListener != null) {
			monthView.removeMonthModelListener(monthModelListener);
			monthModelListener = null;
		}
		if(todayMouseListener != null) {
			todayComponent.removeMouseListener(todayMouseListener);
			todayMouseListener = null;
		}
		if(noneMouseListener != null) {
			noneComponent.removeMouseListener(noneMouseListener);
			noneMouseListener = null;
		}

		// Each child's MonthChangeHandler is taken out of the map and detached from that child in
		// one step.
		for(final Iterator i = months.iterator(); i.hasNext();) {
			final JMonth month = (JMonth)i.next();
			month.removeMonthModelListener(
					(MonthModelListener)monthListeners.remove(month));
		}

		// The shared listener is detached from every child and then cleared, so the next install
		// creates a fresh one.
		if(monthActionListener != null) {
			for(final Iterator i = months.iterator(); i.hasNext();) {
				final JMonth month = (JMonth)i.next();
				month.removeActionListener(monthActionListener);
			}
			monthActionListener = null;
		}
	}

	/**
	 * Each month cell gets a fixed 240 × 180 pixels; for example, 2 rows and 3 columns give 720 ×
	 * 360.
	 */
	public Dimension getPreferredSize(final JComponent c) {
		return new Dimension(
				240 * monthView.getColumns(),
				180 * monthView.getRows());
	}

	//////////////////////////////////////////
	// Subcomponent update
	//////////////////////////////////////////

	private void syncMonthDates() {
		// The view's calendar is reset to day 1 of the view's month on every pass before i months
		// are added, so the results do not build on each other and Calendar carries the year. For
		// example, MONTH 10 plus 3 gives MONTH 1 of the next year. The loop relies on months
		// holding at least rows × columns children.
		final Calendar calendar = monthView.getCalendar();
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			calendar.set(monthView.getYear(), monthView.getMonth(), 1);
			calendar.add(Calendar.MONTH, i);
			((JMonth)months.get(i)).getMonthModel().setMonth(
					calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
		}
	}

	/**
	 * The children turn off their own today updates (see getOrCreateMonth), so the view's today
	 * reaches them only through this method.
	 */
	private void syncToday() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).getMonthModel().setToday(
					monthView.getMonthModel().getToday());
		}
	}

	/**
	 * deriveFont returns a plain Font instead of a UIResource, so the children treat the font as
	 * set explicitly rather than as a look-and-feel default.
	 */
	protected void updateFont() {
		Font font = monthView.getFont();
		if(font instanceof UIResource) {
			font = font.deriveFont(font.getStyle());
		}
		if(todayComponent != null) todayComponent.setFont(font);
		if(noneComponent != null) noneComponent.setFont(font);
		if(previousYearButton != null) previousYearButton.setFont(font);
		if(nextYearButton != null) nextYearButton.setFont(font);
		if(previousMonthButton != null) previousMonthButton.setFont(font);
		if(nextMonthButton != null) nextMonthButton.setFont(font);
		for(int i = 0; i < months.size(); i++) {
			((JMonth)months.get(i)).setFont(font);
		}
	}

	protected void updateLocale() {
		final Locale locale = monthView.getLocale();
		if(todayComponent != null) todayComponent.setLocale(locale);
		if(noneComponent != null) noneComponent.setLocale(locale);
		for(int i = 0; i < months.size(); i++) {
			((JMonth)months.get(i)).setLocale(locale);
		}
	}

	protected void updateTimeZone() {
		final TimeZone timeZone = monthView.getTimeZone();
		for(int i = 0; i < months.size(); i++) {
			((JMonth)months.get(i)).setTimeZone(timeZone);
		}
	}

	protected void updateEnabled() {
		final boolean enabled = monthView.isEnabled();

		if(previousYearButton != null) previousYearButton.setEnabled(enabled);
		if(nextYearButton != null) nextYearButton.setEnabled(enabled);
		if(previousMonthButton != null) previousMonthButton.setEnabled(enabled);
		if(nextMonthButton != null) nextMonthButton.setEnabled(enabled);

		for(int i = 0; i < months.size(); i++) {
			((JMonth)months.get(i)).setEnabled(enabled);
		}
	}

	protected void updateRenderer() {
		for(int i = 0; i < months.size(); i++) {
			((JMonth)months.get(i)).setDateRenderer(monthView.getDateRenderer());
		}		
	}

	/**
	 * The view's own background is set to the same colour, so the area around the cells matches
	 * the months.
	 */
	protected void updateMonthBackground() {
		final Color c = monthView.getMonthBackground();
		for(int i = 0; i < months.size(); i++) {
			((JMonth)months.get(i)).setMonthBackground(c);
		}
		if(todayComponent != null) todayComponent.setBackground(c);
		if(noneComponent != null) noneComponent.setBackground(c);
		monthView.setBackground(c);
	}

	/**
	 * The children receive the colour unchanged, while the today and none components receive a
	 * plain Color copy when it is a ColorUIResource.
	 */
	protected void updateForeground() {
		Color c = monthView.getForeground();
		for(int i = 0; i < months.size(); i++) {
			((JMonth)months.get(i)).setForeground(c);
		}
		if(c != null && c instanceof ColorUIResource) {
			c = new Color(c.getRGB());
		}
		if(todayComponent != null) todayComponent.setForeground(c);
		if(noneComponent != null) noneComponent.setForeground(c);
	}

	protected void updateTitleBackground() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setTitleBackground(
					monthView.getTitleBackground());
		}
	}

	protected void updateTitleForeground() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setTitleForeground(
					monthView.getTitleForeground());
		}
	}

	protected void updateTrailingForeground() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setTrailingForeground(
					monthView.getTrailingForeground());
		}
	}

	protected void updateGridColor() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setGridColor(monthView.getGridColor());
		}
	}

	protected void updateWeekNumbersVisible() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setWeekNumbersVisible(
					monthView.isWeekNumbersVisible());
		}
	}

	protected void updateWeekNamesVisible() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setWeekNamesVisible(
					monthView.isWeekNamesVisible());
		}
	}

	protected void updateHorizontalLinesVisible() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setHorizontalLinesVisible(
					monthView.isHorizontalLinesVisible());
		}
	}

	protected void updateVerticalLinesVisible() {
		for(
			int i = 0, limit = monthView.getRows() * monthView.getColumns();
			i < limit; i++) {
			((JMonth)months.get(i)).setVerticalLinesVisible(
					monthView.isVerticalLinesVisible());
		}
	}

    protected void updateDatesOrientation() {
        for(
                int i = 0, limit = monthView.getRows() * monthView.getColumns();
                i < limit; i++) {
            ((JMonth)months.get(i)).setDatesOrientation(
                    monthView.getDatesOrientation());
        }
    }

	/**
	 * The today component is shown only when both the status flag and the today-button flag are
	 * set.
	 */
	protected void updateDisplayToday() {
		if(todayComponent != null) {
			todayComponent.setVisible(monthView.isStatusVisible()
					&& monthView.isTodayButtonVisible());
		}
	}

	protected void updateTodayButtonText() {
		if(todayComponent != null && todayComponent instanceof JLabel) {
			((JLabel)todayComponent).setText(monthView.getTodayButtonText());
		}			
	}

	/**
	 * The none component also needs empty selection to be allowed, since clicking it removes every
	 * date.
	 */
	protected void updateNoneButtonVisible() {
		if(noneComponent != null) {
			noneComponent.setVisible(
					monthView.isStatusVisible()
					&& monthView.isNoneButtonVisible()
					&& monthView.isEmptySelectionAllowed());
		}
	}

	protected void updateNoneButtonText() {
		if(noneComponent != null && noneComponent instanceof JLabel) {
			((JLabel)noneComponent).setText(monthView.getNoneButtonText());
		}			
	}

	protected void updateDateSelectionModel() {
		for(
				int i = 0, limit = monthView.getRows() * monthView.getColumns();
				i < limit; i++) {
			((JMonth)months.get(i)).setDateSelectionModel(
					monthView.getDateSelectionModel());
		}
		// The none component's visibility depends on isEmptySelectionAllowed, so it is checked
		// again after the selection model changes.
		updateNoneButtonVisible();
	}

	protected void updateToggleDateSelectionEnabled() {
		for(
				int i = 0, limit = monthView.getRows() * monthView.getColumns();
				i < limit; i++) {
			((JMonth)months.get(i)).setToggleDateSelectionEnabled(
					monthView.isToggleDateSelectionEnabled());
		}
	}

	/**
	 * Only the last displayed cell shows trailing days of the next month; with 2 × 3 months that
	 * is index 5.
	 */
	protected void updateTrailingNextEnabled() {
		if(months.size() > 0) {
			int index = monthView.getRows() * monthView.getColumns();
			((JMonth)months.get(index - 1)).setTrailingNextEnabled(
					monthView.isTrailingNextEnabled());
		}
	}

	/**
	 * Only the first cell shows trailing days of the previous month.
	 */
	protected void updateTrailingPreviousEnabled() {
		if(months.size() > 0) {
			((JMonth)months.get(0)).setTrailingPreviousEnabled(
					monthView.isTrailingPreviousEnabled());
		}
	}

	protected void updateWeekLabelsHighlight() {
		for(
				int i = 0, limit = monthView.getRows() * monthView.getColumns();
				i < limit; i++) {
			((JMonth)months.get(i)).putClientProperty(
					"JMonth.isWeekLabelsHighlighted",
					monthView.getClientProperty(
							"JMonth.isWeekLabelsHighlighted"));
		}
	}

	/**
	 * Each child gets its own wrapper, so every child can hold a different month while sharing the
	 * view's month names. syncMonthDates then gives each child its offset month.
	 */
	protected void updateMonthModel() {
		for(
				int i = 0, limit = monthView.getRows() * monthView.getColumns();
				i < limit; i++) {
			((JMonth)months.get(i)).setMonthModel(
					new DelegatingMonthModel(monthView.getMonthModel()));
		}
		syncMonthDates();
	}

	protected void updateWeekModel() {
		for(
				int i = 0, limit = monthView.getRows() * monthView.getColumns();
				i < limit; i++) {
			((JMonth)months.get(i)).setWeekModel(monthView.getWeekModel());
		}
	}

	/**
	 * All current children are removed from the view, and the first rows × columns are added back,
	 * either reused or newly created. Surplus children stay in the list but are not shown.
	 * Trailing days are turned off everywhere and then turned back on for only the first cell
	 * (previous) and the last cell (next).
	 */
	protected void updateRowsColumns() {
		// Remove current months
		for(int i = 0; i < months.size(); i++) {
			monthView.remove((JMonth)months.get(i));
		}

		// Add new months
		final int monthsNeeded = monthView.getRows() * monthView.getColumns();

		for(int i = 0; i < monthsNeeded; i++) {
			final JMonth month = getOrCreateMonth(i);
			monthView.add(month, "Month");
			month.setTrailingNextEnabled(false);
			month.setTrailingPreviousEnabled(false);
		}
		if(months.size() > 0) {
			((JMonth)months.get(0)).setTrailingPreviousEnabled(true);
			((JMonth)months.get(monthsNeeded - 1)).setTrailingNextEnabled(true);

			if(monthView.getLayout() instanceof AbstractMonthViewUI.CalendarLayout) {
				final CalendarLayout layout =
					(CalendarLayout)monthView.getLayout();
				layout.setColumns(monthView.getColumns());
				layout.setRows(monthView.getRows());
			}

			// Revalidation happens only when the list has children.
			monthView.revalidate();
		}
	}

	/**
	 * updateRowsColumns calls this method with indices that rise from 0, so each call appends at
	 * most one month, and the index given to MonthChangeHandler equals that month's position in
	 * the list.
	 */
	private JMonth getOrCreateMonth(int index) {
		JMonth month = null;
		if(months.size() <= index) {
			while(months.size() <= index) {
				month = createMonth();
				// Today is driven by the view through syncToday instead of by each child.
				month.setAutoUpdateToday(false);
				// The month is added to the list before configureMonth runs, because
				// configureMonth finds the month's offset with months.indexOf. A month missing
				// from the list would give -1 and show the month before the view's.
				months.add(month);
				configureMonth(month);
				MonthChangeHandler mcl = new MonthChangeHandler(index);
				monthListeners.put(month, mcl);
				month.addMonthModelListener(mcl);
				if(monthActionListener == null) {
					monthActionListener = createMonthActionListener();
				}
				month.addActionListener(monthActionListener);
				applyMonthUI(new JMonth[] {month});
			}
		} else {
			month = (JMonth)months.get(index);
			// A reused child is configured again, so it picks up the view's current state and its
			// offset month.
			configureMonth(month);
		}
		return month;
	}

	/**
	 * Copies every view property into a child. Colours and fonts that are UIResources are copied
	 * as plain values, and a DateRendererUIResource is unwrapped to its inner renderer, so the
	 * child treats them as set explicitly.
	 */
	private void configureMonth(JMonth month) {
		Font f;
		Color c;

		f = monthView.getFont();
		if(f != null && f instanceof UIResource) {
			f = f.deriveFont(f.getStyle());
		}
		month.setFont(f);

		c = monthView.getMonthBackground();
		if(c != null && c instanceof UIResource) {
			c = new Color(c.getRGB());
		}
		month.setMonthBackground(c);

		c = monthView.getForeground();
		if(c != null && c instanceof UIResource) {
			c = new Color(c.getRGB());
		}
		month.setForeground(c);

		c = monthView.getTitleBackground();
		if(c != null && c instanceof UIResource) {
			c = new Color(c.getRGB());
		}
		month.setTitleBackground(c);

		c = monthView.getTitleForeground();
		if(c != null && c instanceof UIResource) {
			c = new Color(c.getRGB());
		}
		month.setTitleForeground(c);

		c = monthView.getTrailingForeground();
		if(c != null && c instanceof UIResource) {
			c = new Color(c.getRGB());
		}
		month.setTrailingForeground(c);

		c = monthView.getGridColor();
		if(c != null && c instanceof UIResource) {
			c = new Color(c.getRGB());
		}
		month.setGridColor(c);

		DateRenderer renderer = monthView.getDateRenderer();
		if(renderer != null && renderer instanceof DateRendererUIResource) {
			renderer = ((DateRendererUIResource)renderer).getDateRenderer();
		}
		month.setDateRenderer(renderer);

		month.setLocale(monthView.getLocale());
		month.setEnabled(monthView.isEnabled());
		month.setWeekNumbersVisible(monthView.isWeekNumbersVisible());
		month.setWeekNamesVisible(monthView.isWeekNamesVisible());
		month.setHorizontalLinesVisible(monthView.isHorizontalLinesVisible());
		month.setVerticalLinesVisible(monthView.isVerticalLinesVisible());
		month.putClientProperty(
				"JMonth.isWeekLabelsHighlighted",
				monthView.getClientProperty(
						"JMonth.isWeekLabelsHighlighted"));
		month.setDateSelectionModel(monthView.getDateSelectionModel());
		month.setToggleDateSelectionEnabled(
				monthView.isToggleDateSelectionEnabled());
		month.setWeekModel(monthView.getWeekModel());
		// A fresh wrapper replaces any earlier one, so the month set below goes into this new
		// model.
		month.setMonthModel(new DelegatingMonthModel(monthView.getMonthModel()));
		month.setTimeZone(monthView.getTimeZone());
        month.setDatesOrientation(monthView.getDatesOrientation());

		// Uses the same day-1-plus-offset calculation as syncMonthDates, with the offset taken
		// from the month's list position.
		Calendar calendar = monthView.getCalendar();
		calendar.set(monthView.getYear(), monthView.getMonth(), 1);
		calendar.add(Calendar.MONTH, months.indexOf(month));
		month.getMonthModel().setMonth(
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.YEAR));
	}

	/**
	 * Keeps its own month and year through the inherited DefaultMonthModel state, but answers
	 * month names from the view's model.
	 */
	private class DelegatingMonthModel extends DefaultMonthModel {

		private MonthModel delegateModel;

		public DelegatingMonthModel(final MonthModel model) {
			delegateModel = model;
		}

		public String[] getMonthNames() {
			return delegateModel.getMonthNames();
		}

	}

	/**
	 * When a child moves to a new month, its grid offset is subtracted to find the month the first
	 * cell should show, and that month is set on the view's model. For example, the child at index
	 * 2 moving to MONTH 5 sets the view to MONTH 3. The event source is the child this handler was
	 * registered on.
	 */
	private class MonthChangeHandler extends MonthModelAdapter {

		private int monthIndex;

		public MonthChangeHandler(final int index) {
			monthIndex = index;
		}

		public void monthChanged(final MonthModelEvent event) {
			final JMonth source = (JMonth)event.getSource();
			final Calendar calendar = monthView.getCalendar();
			calendar.set(source.getYear(), source.getMonth(), 1);
			calendar.add(Calendar.MONTH, -monthIndex);
			monthView.getMonthModel().setMonth(
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.YEAR));
		}

	}

	private class ActionForwarder implements ActionListener {

		/**
		 * The view's action command is swapped in only for the time of the fire, so the view's
		 * listeners see the child's command, and the view's own command is restored afterwards.
		 */
		public void actionPerformed(final ActionEvent event) {
			final String original = monthView.getActionCommand();
			monthView.setActionCommand(event.getActionCommand());
			monthView.fireActionEvent();
			monthView.setActionCommand(original);
		}
	}

	private class DateSelectionHandler extends DateSelectionAdapter {

		public void dateSelectionChanged(final DateSelectionEvent event) {
			// Scrolls the view so the first date of the new selection is visible.
			monthView.scrollDateToVisible(event.getFirstDate());
		}

		public void emptySelectionAllowedChanged(
				final DateSelectionEvent event) {
			updateNoneButtonVisible();
		}

	}

	private class MonthModelHandler extends MonthModelAdapter {

		public void monthChanged(final MonthModelEvent event) {
			syncMonthDates();
		}

		public void todayChanged(final MonthModelEvent event) {
			syncToday();
		}

	}

	private class SelectionClearListener extends MouseAdapter {

		/**
		 * Acts only on a left-button click while the view is enabled: it moves focus to the view
		 * and then clears every selected date.
		 */
		public void mouseClicked(final MouseEvent event) {
			if((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0
					&& monthView.isEnabled()) {
				monthView.requestFocus();
				monthView.getDateSelectionModel().removeAllDates();
			}
		}

	}

	/**
	 * Mouse listener that selects the today date in the monthView if clicked.
	 */
	private class TodayClickListener extends MouseAdapter {
		private ActionEvent todayEvent;
		private Action todayAction;

		public TodayClickListener() {
			this.todayAction = new JDateComponent.SelectTodayAction();
		}

		public void mouseClicked(final MouseEvent event) {
			if((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0
					&& monthView.isEnabled()) {
				monthView.requestFocus();
				// The event is built once with the view as its source and then reused on later
				// clicks.
				if(todayEvent == null) {
					todayEvent = new ActionEvent(
						monthView, 0,
						"select-today");
				}
				todayAction.actionPerformed(todayEvent);
			}
		}

	}

}
