/*
 * Provides the base Swing UI delegate for a JMonth. installUI puts this delegate's defaults into
 * UIManager, copies them onto the month where the application has not set its own values, adds
 * subclass-built title and body components under MonthLayout, and pushes each property once
 * through the abstract update hooks. It then adds a property listener that calls the matching hook
 * on later changes, and binds arrow, page, home, end and delete keys to date-moving actions.
 * uninstallUI undoes these steps in reverse, and the month reference is cleared last.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.DateRenderer;
import com.quasavik.component.date.swing.DefaultDateRenderer;
import com.quasavik.component.date.swing.JDateComponent;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

public abstract class AbstractMonthUI extends DateUI {
	
	/**
	 * Set by installUI and cleared by uninstallComponents; title and body come from the subclass
	 * factories and may be null.
	 */
	protected JMonth month;
	protected JComponent title;
	protected JComponent body;
	
	/**
	 * Created in installListeners and removed and set back to null in uninstallListeners, so
	 * uninstalling twice does not remove it twice.
	 */
	private PropertyChangeListener propertyListener;
	
	private static final String weekLabelsHighlightedKey = "JMonth.isWeekLabelsHighlighted";
	
	/**
	 * Subclasses can override this to supply other pairs; initializeDefaults reads the result as
	 * alternating key and value entries.
	 */
	protected Object[] createDefaults() {
		return createDefaults("Month");
	}
	
	/**
	 * Shared with AbstractMonthViewUI, whose keys start with "MonthView".
	 */
	static Object[] createDefaults(String prefix) {
		// Keys sit at even indexes and values at the following odd ones; values are wrapped as UI
		// resources so installDefaults later treats them as replaceable defaults.
		return new Object[]{
			prefix + ".font", new FontUIResource("Dialog", Font.PLAIN, 12),
			prefix + ".gridColor", new ColorUIResource(Color.BLACK),
			prefix + ".titleBackground", new ColorUIResource(getInternalColor("activeCaption", Color.DARK_GRAY)),
			prefix + ".titleForeground", new ColorUIResource(getInternalColor("activeCaptionText", Color.WHITE)),
			prefix + ".foreground", new ColorUIResource(getInternalColor("controlText", Color.BLACK)),
			prefix + ".trailingForeground", new ColorUIResource(getInternalColor("controlShadow", Color.LIGHT_GRAY)),
			prefix + ".monthBackground", new ColorUIResource(getInternalColor("window", Color.WHITE)),
			prefix + ".dateRenderer", new DateRendererUIResource(new DefaultDateRenderer())
		};
	}
	
	protected void initializeDefaults() {
		Object[] defaults = createDefaults();
		// Steps two entries at a time, so the array from createDefaults must have an even length
		// or the last read runs past its end.
		for (int i = 0, n = defaults.length; i < n; i += 2) {
			UIManager.put(defaults[i], defaults[i + 1]);
		}
		// Only the "Month" keys are checked: if the title and month backgrounds resolve to the
		// same color, the title gets dark gray on white text so it stays visible. These puts
		// change the global UIManager defaults on every install.
		if (UIManager.getColor("Month.titleBackground").equals(UIManager.getColor("Month.monthBackground"))) {
			UIManager.put("Month.titleBackground", new ColorUIResource(Color.DARK_GRAY));
			UIManager.put("Month.titleForeground", new ColorUIResource(Color.WHITE));
		}
	}
	
	/**
	 * The order matters: defaults must be in place before components read them, and components
	 * must exist before listeners and key maps refer to body.
	 */
	public void installUI(JComponent c) {
		this.month = (JMonth)c;
		month.setOpaque(true);
		installDefaults();
		installComponents();
		installListeners();
		installKeyboardActions();
	}
	
	protected void installDefaults() {
		initializeDefaults();
		installDefaults(month, "Month");
	}
	
	/**
	 * Shared with AbstractMonthViewUI: the keys are the prefix, "Month" or "MonthView", followed by
	 * the property.
	 */
	static void installDefaults(JMonth month, String prefix) {
		Font font = month.getFont();
		if (font == null || font instanceof UIResource) {
			month.setFont(UIManager.getFont(prefix + ".font"));
		}
		Color c = month.getGridColor();
		if (c == null || c instanceof UIResource) {
			month.setGridColor(UIManager.getColor(prefix + ".gridColor"));
		}
		c = month.getTitleBackground();
		if (c == null || c instanceof UIResource) {
			month.setTitleBackground(UIManager.getColor(prefix + ".titleBackground"));
		}
		c = month.getTitleForeground();
		if (c == null || c instanceof UIResource) {
			month.setTitleForeground(UIManager.getColor(prefix + ".titleForeground"));
		}
		c = month.getForeground();
		if (c == null || c instanceof UIResource) {
			month.setForeground(UIManager.getColor(prefix + ".foreground"));
		}
		c = month.getTrailingForeground();
		if (c == null || c instanceof UIResource) {
			month.setTrailingForeground(UIManager.getColor(prefix + ".trailingForeground"));
		}
		c = month.getMonthBackground();
		if (c == null || c instanceof UIResource) {
			month.setMonthBackground(UIManager.getColor(prefix + ".monthBackground"));
		}
		DateRenderer dateRenderer = month.getDateRenderer();
		if (dateRenderer == null || dateRenderer instanceof UIResource) {
			// The stored value is cast directly, so a non-DateRenderer entry under this key throws
			// ClassCastException.
			month.setDateRenderer((DateRenderer)UIManager.get(prefix + ".dateRenderer"));
		}
	}
	
	protected void installComponents() {
		// The layout is set before adding, so the "Title" and "Month" strings reach MonthLayout as
		// constraints. The update calls then sync every shown property once, because the listener
		// is only added afterwards.
		title = createTitle();
		body = createBody();
		month.setLayout(createLayout());
		if (title != null) {
			month.add(title, "Title");
		}
		if (body != null) {
			month.add(body, "Month");
		}
		updateDatesOrientation();
		updateWeekNumbersVisible();
		updateWeekNamesVisible();
		updateLocale();
		updateFont();
		updateForeground();
		updateMonthBackground();
		updateTitleBackground();
		updateTitleForeground();
		updateTrailingForeground();
		updateGridColor();
		updateVerticalLinesVisible();
		updateHorizontalLinesVisible();
		updateEnabled();
	}
	
	protected LayoutManager createLayout() {
		return new MonthLayout();
	}
	
	protected abstract JComponent createTitle();
	
	protected abstract JComponent createBody();
	
	protected void installListeners() {
		propertyListener = createPropertyListener();
		if (propertyListener != null) {
			month.addPropertyChangeListener(propertyListener);
		}
	}
	
	private PropertyChangeListener createPropertyListener() {
		return new MonthPropertyListener();
	}
	
	protected void installKeyboardActions() {
		ActionMap am = createActionMap();
		// Bindings come only for WHEN_FOCUSED. The body's UI-supplied focused input map is
		// removed, so none of its own bindings remain.
		InputMap im = createInputMap(JComponent.WHEN_FOCUSED);
		SwingUtilities.replaceUIActionMap(month, am);
		SwingUtilities.replaceUIInputMap(month, JComponent.WHEN_FOCUSED, im);
		if (body != null) {
			SwingUtilities.replaceUIInputMap(body, JComponent.WHEN_FOCUSED, null);
		}
	}
	
	/**
	 * makeInputMap reads alternating keystroke strings and action keys; for example "ctrl PAGE_UP"
	 * maps to select-same-day-previous-year, whose action in createActionMap rolls Calendar.YEAR
	 * back. Any other condition gets null.
	 */
	static InputMap createInputMap(int condition) {
		if (condition == JComponent.WHEN_FOCUSED) {
			return LookAndFeel.makeInputMap(new Object[] {
				"RIGHT", "select-next-day",
				"KP_RIGHT", "select-next-day",
				"LEFT", "select-previous-day",
				"KP_LEFT", "select-previous-day",
				"UP", "select-same-day-previous-week",
				"KP_UP", "select-same-day-previous-week",
				"DOWN", "select-same-day-next-week",
				"KP_DOWN", "select-same-day-next-week",
				"PAGE_UP", "select-same-day-previous-month",
				"PAGE_DOWN", "select-same-day-next-month",
				"ctrl PAGE_UP", "select-same-day-previous-year",
				"ctrl PAGE_DOWN", "select-same-day-next-year",
				"HOME", "select-first-day",
				"ctrl HOME", "select-first-day",
				"END", "select-last-day",
				"ctrl END", "select-last-day",
				"DELETE", "select-none",
				"KP_DELETE", "select-none",
				"BACK_SPACE", "select-none"
			});
		} else {
			return null;
		}
	}
	
	/**
	 * Every action key used in createInputMap has an entry here. The map is an
	 * ActionMapUIResource, so replaceUIActionMap can later swap or remove it as a UI-supplied map.
	 */
	static ActionMap createActionMap() {
		ActionMap map = new ActionMapUIResource();
		map.put("select-next-day", new JDateComponent.RollDateAction(Calendar.DAY_OF_MONTH, true));
		map.put("select-previous-day", new JDateComponent.RollDateAction(Calendar.DAY_OF_MONTH, false));
		map.put("select-first-day", new JDateComponent.SelectFirstDayAction());
		map.put("select-last-day", new JDateComponent.SelectLastDayAction());
		map.put("select-same-day-next-week", new JDateComponent.RollDateAction(Calendar.WEEK_OF_YEAR, true));
		map.put("select-same-day-previous-week", new JDateComponent.RollDateAction(Calendar.WEEK_OF_YEAR, false));
		map.put("select-same-day-next-month", new JDateComponent.RollDateAction(Calendar.MONTH, true));
		map.put("select-same-day-previous-month", new JDateComponent.RollDateAction(Calendar.MONTH, false));
		map.put("select-same-day-next-year", new JDateComponent.RollDateAction(Calendar.YEAR, true));
		map.put("select-same-day-previous-year", new JDateComponent.RollDateAction(Calendar.YEAR, false));
		map.put("select-none", new JDateComponent.SelectNoneAction());
		return map;
	}
	
	
	public void uninstallUI(JComponent c) {
		// Listeners and key maps are removed while month is still set, because uninstallComponents
		// clears it and later calls through month would fail.
		uninstallKeyboardActions();
		uninstallListeners();
		uninstallComponents();
	}
	
	protected void uninstallComponents() {
		month.removeAll();
		month.setLayout(null);
		month = null;
		body = null;
		clearComponent(title);
	}
	
	/**
	 * Removes all children of the given component; a null argument is ignored.
	 */
	static final void clearComponent(JComponent c) {
		if (c != null) {
			c.removeAll();
			c = null;
		}
	}
	
	protected void uninstallListeners() {
		if (propertyListener != null) {
			month.removePropertyChangeListener(propertyListener);
			propertyListener = null;
		}
	}
	
	protected void uninstallKeyboardActions() {
		// Passing null removes only the UI-supplied maps; maps the application set on the month
		// itself stay.
		SwingUtilities.replaceUIInputMap(month, JComponent.WHEN_FOCUSED, null);
		SwingUtilities.replaceUIActionMap(month, null);
	}
	
	/**
	 * installComponents calls each update hook except updateTitle, updateMonthModel,
	 * updateWeekModel and updateTimeZone. The property listener calls the matching hook on a
	 * change, and no code in this class calls updateTitle.
	 */
	protected abstract void updateFont();
	
	protected abstract void updateLocale();
	
	protected abstract void updateEnabled();
	
	protected abstract void updateGridColor();
	
	protected abstract void updateHorizontalLinesVisible();
		
	protected abstract void updateVerticalLinesVisible();
	
	protected abstract void updateWeekNumbersVisible();
	
	protected abstract void updateWeekNamesVisible();
	
	protected abstract void updateTitle();
	
	protected abstract void updateTitleForeground();
	
	protected abstract void updateTitleBackground();
	
	protected abstract void updateForeground();
	
	protected abstract void updateMonthBackground();
	
	protected abstract void updateTrailingForeground();
	
	protected abstract void updateMonthModel();
	
	protected abstract void updateWeekModel();
	
	protected abstract void updateDatesOrientation();
	
	protected abstract void updateTimeZone();
	
	private class MonthPropertyListener implements PropertyChangeListener {
		
		public void propertyChange(PropertyChangeEvent e) {
			// Property names are compared exactly, and at most one hook runs per event.
			String name = e.getPropertyName();
			if (name.equals("weekNumbersVisible")) {
				updateWeekNumbersVisible();
			} else if (name.equals("weekNamesVisible")) {
				updateWeekNamesVisible();
			} else if (name.equals("monthModel")) {
				updateMonthModel();
			} else if (name.equals("weekModel")) {
				updateWeekModel();
			} else if (name.equals("timeZone")) {
				updateTimeZone();
			} else if (name.equals("datesOrientation")) {
				updateDatesOrientation();
			} else if (name.equals("locale")) {
				updateLocale();
			} else if (name.equals("font")) {
				updateFont();
			} else if (name.equals("gridColor")) {
				updateGridColor();
			} else if (name.equals("foreground")) {
				updateForeground();
			} else if (name.equals("monthBackground")) {
				updateMonthBackground();
			} else if (name.equals("titleBackground")) {
				updateTitleBackground();
			} else if (name.equals("titleForeground")) {
				updateTitleForeground();
			} else if (name.equals("trailingForeground")) {
				updateTrailingForeground();
			} else if (name.equals("horizontalLinesVisible")) {
				updateHorizontalLinesVisible();
			} else if (name.equals("verticalLinesVisible")) {
				updateVerticalLinesVisible();
			} else if (name.equals("enabled")) {
				updateEnabled();
			}
			// Repaints after every event, including properties that match no branch.
			month.repaint();
		}
	}
	
	/**
	 * Places "Title" in row 0, stretched only horizontally with no extra space, and "Month" in row
	 * 1, taking all extra space with 2-pixel insets. Components added with any other constraint
	 * are not registered.
	 */
	private class MonthLayout extends GridBagLayout {
		
		public void addLayoutComponent(Component comp, Object constraint) {
			if (constraint.equals("Title")) {
				super.addLayoutComponent(comp, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			if (constraint.equals("Month")) {
				super.addLayoutComponent(comp, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
			}
		}
	}
}
