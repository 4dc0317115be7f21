/*
 * Basic delegate for a month component: it builds a title panel and a MonthScrollPane day grid,
 * and passes each of the month's property changes on to them. The title uses a GridBagLayout keyed
 * by string constraints: a month part and a year part sit between two glue fillers; this class
 * supplies neither part, so only the fillers appear unless a subclass adds them. Listeners on the
 * month model, week model, selection and title repaint, rebuild or refresh the grid. Static
 * helpers test whether a month lies within the selection model's allowed range, using one shared
 * Calendar.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;
import com.quasavik.component.date.swing.event.WeekModelAdapter;
import com.quasavik.component.date.swing.event.WeekModelEvent;
import com.quasavik.component.date.swing.event.WeekModelListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * The basic UI delegate for JMonth
 * @see com.quasavik.component.date.swing.JMonth
 */
public class BasicMonthUI extends AbstractMonthUI {
    /**
     * Title parts from createTitleMonth and createTitleYear; both are null in this class, so each
     * use is null-checked.
     */
    protected JComponent titleMonth;
    protected JComponent titleYear;

	/**
	 * Set in createBody; the update methods dereference it, so they need createBody to have run
	 * first.
	 */
	private MonthScrollPane dayGrid;
	private DateSelectionListener selectionListener;
	private MonthModelListener monthModelListener;
	private WeekModelListener weekModelListener;
	private MouseListener     titleMouseListener;
	/**
	 * One Calendar shared by every instance and mutated in place by the static helpers; each
	 * helper clears it before setting fields so leftovers from earlier calls do not leak in.
	 */
	private static Calendar calendar = Calendar.getInstance();
	
	public static ComponentUI createUI(JComponent c) {
		return new BasicMonthUI();
	}
	
	protected JComponent createTitle() {
		JPanel tp = new JPanel() {
			// Reports opaque so the title background set in updateTitleBackground is always
			// painted.
			public boolean isOpaque() {
				return true;
			}
		};
		titleMonth = createTitleMonth();
		titleYear  = createTitleYear();
		tp.setLayout(createTitleLayout());
		if (titleMonth != null)
			tp.add(titleMonth, "TitleMonth");
		if (titleYear != null)
			tp.add(titleYear, "TitleYear");
		// The glue fillers have weight 2.0 against 1.0 for each label, so spare width goes mostly
		// to the sides and the labels stay centred.
		tp.add(Box.createHorizontalGlue(), "TitleLeft");
		tp.add(Box.createHorizontalGlue(), "TitleRight");
		return tp;
	}

	protected LayoutManager createTitleLayout() {
		return new TitleGridBagLayout();
	}
	
	protected JComponent createTitleYear() {
		return null;
	}
	
	protected JComponent createTitleMonth() {
		return null;
	}
	
	protected JComponent createBody() {
        dayGrid = new MonthScrollPane(month);
		return dayGrid;
	}
	
	protected void installListeners() {
		super.installListeners();
		monthModelListener = createMonthModelListener();
		if (monthModelListener != null)
			month.addMonthModelListener(monthModelListener);
		weekModelListener = createWeekModelListener();
		if (weekModelListener != null)
			month.addWeekModelListener(weekModelListener);
		selectionListener = createDateSelectionListener();
		if (selectionListener != null)
			month.addDateSelectionListener(selectionListener);
		// A title mouse listener is added only when the base class supplied a title.
		if (title != null) {
			titleMouseListener = createTitleMouseListener();
			if (titleMouseListener != null)
				title.addMouseListener(titleMouseListener);
		}
	}

	private MonthModelListener createMonthModelListener() {
		return new MonthModelHandler();
	}

	private WeekModelListener createWeekModelListener() {
		return new WeekModelHandler();
	}
	
	private MouseListener createTitleMouseListener() {
		return new MonthClickListener();
	}
	
	private DateSelectionListener createDateSelectionListener() {
		return new RepaintOnSelectionListener();
	}
	
	protected void uninstallComponents() {
		super.uninstallComponents();
		clearComponent(titleMonth);
		clearComponent(titleYear);
	}
	
	protected void uninstallListeners() {
		super.uninstallListeners();
		if (monthModelListener != null) {
			month.removeMonthModelListener(monthModelListener);
			monthModelListener = null;
		}
		if (weekModelListener != null) {
			month.removeWeekModelListener(weekModelListener);
			weekModelListener = null;
		}
		if (selectionListener != null) {
			month.removeDateSelectionListener(selectionListener);
			selectionListener = null;
		}
		if (titleMouseListener != null && title != null) {
			title.removeMouseListener(titleMouseListener);
			titleMouseListener = null;
		}
	}

	protected void updateHorizontalLinesVisible() {
		dayGrid.updateHorizontalLines(month.isHorizontalLinesVisible());
	}

	protected void updateVerticalLinesVisible() {
		dayGrid.updateVerticalLines(month.isVerticalLinesVisible());
	}
	
	protected void updateGridColor() {
		Color c = month.getGridColor();
		if (c instanceof UIResource)
			c = new Color(c.getRGB());
		dayGrid.updateGridColor(c);
	}

	protected void updateWeekNumbersVisible() {
		dayGrid.updateWeekNumbersVisible(month.isWeekNumbersVisible());
	}
	
	protected void updateWeekNamesVisible() {
		dayGrid.updateWeekNamesVisible(month.isWeekNamesVisible());
	}
	
	/**
	 * Empty here because this class has no title labels to refill.
	 */
	protected void updateTitle() {}
	
	protected void updateTitleForeground() {
		Color c = month.getTitleForeground();
		if (c instanceof UIResource)
			c = new Color(c.getRGB());
		if (title != null)	title.setForeground(c);
		if (titleMonth != null)	titleMonth.setForeground(c);
		if (titleYear != null) titleYear.setForeground(c);
	}
	
	protected void updateTitleBackground() {
		Color c = month.getTitleBackground();
		if (c instanceof UIResource)
			c = new Color(c.getRGB());
		if (title != null)	title.setBackground(c);
		dayGrid.setForeground(c);
	}

	protected void updateLocale() {
		updateTitle();
		dayGrid.refreshHeaders();
	}
	
	protected void updateFont() {
		Font f = month.getFont();
		if (f instanceof UIResource)
			f = f.deriveFont(f.getStyle());
		body.setFont(f);
		// Title parts use a bold version of the body font.
		Font bf = f.deriveFont(Font.BOLD);
		if (title != null) title.setFont(bf);
		if (titleMonth != null)	titleMonth.setFont(bf);
		if (titleYear != null) titleYear.setFont(bf);
	}
	
	protected void updateMonthModel() {
		updateTitle();
		dayGrid.resetLayout();
	}
	
	protected void updateWeekModel() {
        dayGrid.resetLayout();
	}
	
	protected void updateTimeZone() {
        dayGrid.resetLayout();
	}
	
	protected void updateMonthBackground() {
		Color c = month.getMonthBackground();
		if (c instanceof UIResource)
			c = new Color(c.getRGB());
		dayGrid.setBackground(c);
		// The month component gets the same colour, so areas outside the grid match it.
		month.setBackground(c);
	}

	protected void updateTrailingForeground() {
		dayGrid.repaint();
	}

	protected void updateForeground() {
		Color c = month.getForeground();
		if (c instanceof UIResource)
			c = new Color(c.getRGB());
		dayGrid.setForeground(c);
	}
	
	protected void updateEnabled() {
		dayGrid.setEnabled(month.isEnabled());
	}
	
	protected void updateDatesOrientation() {
		dayGrid.resetLayout();
	}
	
	/**
	 * Compares the 1st of the given month against the 1st of the min and max allowed months, so
	 * any day inside a boundary month counts; a null bound means no limit. Example: min on the
	 * 15th of March, max on the 10th of June: bounds become the 1st of each, May (mon 4,
	 * zero-based) passes, February (mon 1) fails.
	 */
	static boolean isMonthInRange(JMonth month, int mon, int year) {
		DateSelectionModel model = month.getDateSelectionModel();
		Date mindate = firstDayOfMonth(model.getMinimumAllowed(), month.getTimeZone());
		Date maxdate = firstDayOfMonth(model.getMaximumAllowed(), month.getTimeZone());
		// Clear is needed because firstDayOfMonth left fields set; set(year, mon, 1) then gives
		// midnight on the 1st in the month's zone.
		calendar.clear();
		calendar.setTimeZone(month.getTimeZone());
		calendar.set(year, mon, 1);
		Date cdate = calendar.getTime();
		return (mindate == null || !cdate.before(mindate)) 
			&& (maxdate == null || !cdate.after(maxdate));
	}	

    private static Date firstDayOfMonth(Date date, TimeZone zone) {
		// A null bound stays null, which the caller reads as unlimited.
		if (date == null) return null;
		calendar.setTimeZone(zone);
		calendar.setTime(date);
		int m = calendar.get(Calendar.MONTH);
		int y = calendar.get(Calendar.YEAR);
		// Clearing drops the day and time of day, so the result is midnight on the 1st of that
		// month in the given zone.
		calendar.clear();
		calendar.set(y, m, 1);
		return calendar.getTime();
	}
	
	private class RepaintOnSelectionListener extends DateSelectionAdapter {
		public void dateSelectionChanged(DateSelectionEvent e) {
            dayGrid.repaint();
		}
		public void selectionModeChanged(DateSelectionEvent e) {
            dayGrid.repaint();
		}
		public void disabledDatesChanged(DateSelectionEvent e) {
            dayGrid.repaint();
		}
		public void emptySelectionAllowedChanged(DateSelectionEvent e) {
            dayGrid.repaint();
		}		
	}

	private class MonthClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			month.requestFocus();
		}
	}
	
	private class MonthModelHandler extends MonthModelAdapter {
		/**
		 * A new month needs a new title, new cell dates and a refresh of the shown values.
		 */
		public void monthChanged(MonthModelEvent evt) {
			updateTitle();
            dayGrid.resetDates();
            dayGrid.refreshDates();
		}
		
		public void monthNamesChanged(MonthModelEvent evt) {
			updateTitle();
		}
		
		public void todayChanged(MonthModelEvent evt) {
            dayGrid.repaint();
		}
	}
	
	private class WeekModelHandler extends WeekModelAdapter {
		public void selectedDowChanged(WeekModelEvent evt) {
            dayGrid.repaint();
		}

		public void selectedWeekChanged(WeekModelEvent evt) {
            dayGrid.repaint();
		}
		
		public void weekNumbersChanged(WeekModelEvent evt) {
            dayGrid.refreshDates();
		}

		public void dowFirstChanged(WeekModelEvent evt) {
            // A new first day of week changes both the header order and which date falls in each
            // cell.
            dayGrid.refreshHeaders();
            dayGrid.resetDates();
		}
		
		public void dowNamesChanged(WeekModelEvent evt) {
            dayGrid.refreshHeaders();
		}				
	}
	
	private class TitleGridBagLayout extends GridBagLayout {
		public void addLayoutComponent(Component comp, Object constr) {
			// Only these four constraint strings are placed; a component added with any other
			// constraint is never given to GridBagLayout.
			if (constr.equals("TitleMonth")) {
				// Columns run 0 to 3: left glue, month, year, right glue. The month anchors east
				// and the year west with a 1-pixel inset on their shared side, so the two meet in
				// the middle.
				super.addLayoutComponent(comp, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, 
						GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
						new Insets(5, 5, 10, 1), 0, 0));
			}
			else if (constr.equals("TitleYear")) {
				super.addLayoutComponent(comp, new GridBagConstraints(2, 0, 1, 1, 1.0, 0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
						new Insets(5, 1, 10, 5), 0, 0));
			}
			else if (constr.equals("TitleLeft")) {
				super.addLayoutComponent(comp, new GridBagConstraints(0, 0, 1, 1, 2.0, 0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(5, 0, 10, 0), 0, 0));
			}
			else if (constr.equals("TitleRight")) {
				super.addLayoutComponent(comp, new GridBagConstraints(3, 0, 1, 1, 2.0, 0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(5, 0, 10, 0), 0, 0));
			}
		}
	}
}
