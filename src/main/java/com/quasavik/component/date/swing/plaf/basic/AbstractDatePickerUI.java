/*
 * A base UI delegate for JDatePicker that builds the picker from a JComboBoxExt and a JMonthView,
 * both created by subclasses, and mirrors picker properties onto them. installUI sets defaults,
 * creates the month view and combo box, adds the combo box, then attaches a listener that maps
 * each property-change name to the matching abstract update method. installKeyboardActions copies
 * the combo box's key bindings onto the month view and wraps its actions, so the month view fires
 * its own action event for escape and enter before the combo box handles the key. Popup visibility
 * is passed straight to the combo box.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.DateUI;
import com.quasavik.component.util.swing.JComboBoxExt;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

public abstract class AbstractDatePickerUI
		extends DateUI
{

	/**
	 * The listener treats this property name like "background" and runs the same background
	 * update.
	 */
	private static final String		BACKGROUND_ON_EDITABLE_KEY	= "JDatePicker.backgroundOnEditable";
	protected JDatePicker				datePicker;
	protected JComboBoxExt				comboBox;
	protected JMonthView				monthView;
	private PropertyChangeListener		propertyListener;

	public AbstractDatePickerUI()
	{
		super();
	}

	protected Object[] createDefaults()
	{
		Object positionComboKey = "DatePicker.font";
		Object positionFieldKey = "DatePicker.foreground";
		Object alignFieldKey = "DatePicker.background";
		// Keys and values alternate in pairs. The colors fall back to black and white when
		// getInternalColor cannot supply the combo box defaults.
		return new Object[] {
		                      positionComboKey, new FontUIResource("Dialog", Font.PLAIN, 12),
		                      positionFieldKey, new ColorUIResource(getInternalColor("ComboBox.foreground",
		                              Color.BLACK)),
		                      alignFieldKey, new ColorUIResource(getInternalColor("ComboBox.background",
		                              Color.WHITE)), };
	}

	protected void initializeDefaults()
	{
		// Each install overwrites these entries in the global UIManager defaults.
		Object uis[] = createDefaults();
		int i = 0;
		for (int len = uis.length; i < len; i += 2)
		{
			UIManager.put(uis[i], uis[i + 1]);
		}
	}

	public void installUI(JComponent c)
	{
		// The cast throws ClassCastException if the delegate is installed on anything other than a
		// JDatePicker.
		datePicker = (JDatePicker) c;
		installDefaults();
		installComponents();
		installListeners();
	}

	protected void installDefaults()
	{
		initializeDefaults();

		// Only unset or UIResource values are replaced, so fonts and colors the application set
		// directly are kept.
		Font font = datePicker.getFont();
		if (font == null || font instanceof UIResource)
			datePicker.setFont(UIManager.getFont("DatePicker.font"));
		Color color = datePicker.getForeground();
		if (color == null || color instanceof UIResource)
			datePicker.setForeground(UIManager.getColor("DatePicker.foreground"));
		color = datePicker.getBackground();
		if (color == null || color instanceof UIResource)
			datePicker.setBackground(UIManager.getColor("DatePicker.background"));
	}

	protected void installComponents()
	{
		// The month view exists before createComboBox runs, so a subclass's createComboBox may
		// refer to it.
		monthView = createMonthView();
		comboBox = createComboBox();

		datePicker.setLayout(createLayout());
		// The layout from createLayout receives an empty name for the combo box.
		datePicker.add("", comboBox);
		// The picker is non-opaque, so it does not fill its own background behind the combo box.
		datePicker.setOpaque(false);

		// These updates run after both children exist, since each one copies a picker property
		// onto them. updateTimeZone and updateISOWeekNumbers are reached only through the property
		// listener.
		updateFont();
		updateDateSelectionModel();
		updateEnabled();
		updateLocale();
		updateEditable();
		updateDateFormat();
		updateToolTipText();
		updateBackground();
		updateForeground();
	}

	abstract protected LayoutManager createLayout();

	abstract protected JMonthView createMonthView();

	abstract protected JComboBoxExt createComboBox();

	abstract protected JButton createPopupOKButton();

	abstract protected JButton createPopupCancelButton();

	protected void installListeners()
	{
		propertyListener = createPropertyChangeListener();
		if (propertyListener != null)
			datePicker.addPropertyChangeListener(propertyListener);
	}

	protected PropertyChangeListener createPropertyChangeListener()
	{
		return new PickerPropertyListener();
	}

	protected void installKeyboardActions()
	{
		// Returns early, leaving all bindings untouched, when the month view has no UI delegate
		// installed.
		if (monthView.getUI() == null)
			// No L&F support.
			return;

		// The combo box's ancestor-scoped bindings are added to the month view's focused map, so
		// the same keys work while the month view has focus.
		InputMap map = comboBox.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke[] comboKeys = map.allKeys();
		if (comboKeys != null)
		{
			for (int i = 0; i < comboKeys.length; i++)
			{
				if (monthView.getInputMap(JComponent.WHEN_FOCUSED).get(comboKeys[i]) == null)
					// add only if the month view doesn't already bind this key stroke
					monthView.getInputMap(JComponent.WHEN_FOCUSED).put(comboKeys[i], map.get(comboKeys[i]));
			}
		}

		// Every combo box action name is mapped in the month view to a PopupKeyAction that
		// forwards to the combo box action of that name. This replaces any month-view action with
		// the same name.
		Object[] calKeys = comboBox.getActionMap().allKeys();
		if (calKeys != null)
		{
			for (int i = 0; i < calKeys.length; i++)
			{
				monthView.getActionMap().put(calKeys[i], new PopupKeyAction(comboBox, calKeys[i]));
			}
		}
	}

	public void uninstallUI(JComponent c)
	{
		// uninstallComponents runs last because it sets datePicker to null, and the earlier steps
		// use it.
		uninstallListeners();
		uninstallDefaults();
		uninstallKeyboardActions();
		uninstallComponents();
	}

	protected void uninstallDefaults()
	{
		LookAndFeel.uninstallBorder(datePicker);
	}

	protected void uninstallComponents()
	{
		datePicker.removeAll();
		datePicker.setLayout(null);
		datePicker = null;
		comboBox = null;
		monthView = null;
	}

	protected void uninstallKeyboardActions()
	{
		// This clears the UI-installed input and action maps on the picker itself. The bindings
		// copied onto the month view are not touched here.
		SwingUtilities.replaceUIInputMap(datePicker, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		SwingUtilities.replaceUIActionMap(datePicker, null);
	}

	protected void uninstallListeners()
	{
		if (propertyListener != null)
		{
			datePicker.removePropertyChangeListener(propertyListener);
		}
	}

	public void setPopupVisible(JDatePicker c, boolean v)
	{
		// The JDatePicker argument is not read; the combo box created at install time is the one
		// shown or hidden.
		comboBox.setPopupVisible(v);
	}

	public boolean isPopupVisible(JDatePicker c)
	{
		return comboBox.isPopupVisible();
	}

	abstract protected void updateEnabled();

	abstract protected void updateFont();

	abstract protected void updateDateSelectionModel();

	abstract protected void updateLocale();

	abstract protected void updateEditable();

	abstract protected void updateTimeZone();

	abstract protected void updateISOWeekNumbers();

	abstract protected void updateToolTipText();

	abstract protected void updateForeground();

	abstract protected void updateBackground();

	abstract protected void updateDateFormat();

	/**
	 * Register a class responsible for rendering the <code>JDatePicker</code>.
	 *
	 * @param id the id of the comboBox UI
	 * @param comboBoxUIClass the UI class
	 * @see javax.swing.UIDefaults
	 */
	public static void registerDateComboBoxUI(String id, Class comboBoxUIClass)
	{
		JComboBoxExt.addComboBoxUI(id, comboBoxUIClass);
	}

	/**
	 * Removes a class responsible for rendering the <code>JDatePicker</code> .
	 * 
	 * @param id The id of the comboBox UI to remove
	 * @see javax.swing.UIDefaults
	 */

	public static void unregisterDateComboBoxUI(String id)
	{
		JComboBoxExt.removeComboBoxUI(id);
	}

	private class PickerPropertyListener
			implements PropertyChangeListener
	{

		public void propertyChange(PropertyChangeEvent evt)
		{
			String name = evt.getPropertyName();
			// Dispatches by exact name, and unknown names are ignored. dateFormat and
			// emptySelectionText also repaint the combo box so its displayed text is drawn again.
			if (name.equals("font"))
			{
				updateFont();
			}
			else if (name.equals("ToolTipText"))
			{
				updateToolTipText();
			}
			else if (name.equals("background"))
			{
				updateBackground();
			}
			else if (name.equals(BACKGROUND_ON_EDITABLE_KEY))
			{
				updateBackground();
			}
			else if (name.equals("foreground"))
			{
				updateForeground();
			}
			else if (name.equals("dateSelectionModel"))
			{
				updateDateSelectionModel();
			}
			else if (name.equals("enabled"))
			{
				updateEnabled();
			}
			else if (name.equals("locale"))
			{
				updateLocale();
			}
			else if (name.equals("editable"))
			{
				updateEditable();
			}
			else if (name.equals("dateFormat"))
			{
				updateDateFormat();
				comboBox.repaint();
			}
			else if (name.equals("timeZone"))
			{
				updateTimeZone();
			}
			else if (name.equals("isoWeekNumbers"))
			{
				updateISOWeekNumbers();
			}
			else if (name.equals("emptySelectionText"))
			{
				comboBox.repaint();
			}
		}

	}

	/**
	 * A non-static inner class, so it reads the enclosing delegate's current monthView each time a
	 * key fires.
	 */
	class PopupKeyAction
			extends AbstractAction
	{
		private JComboBox	box;
		private Object		key;

		public PopupKeyAction(JComboBox box, Object key)
		{
			this.box = box;
			this.key = key;
		}

		public void actionPerformed(ActionEvent e)
		{
			// let the month view notify its listeners first, then forward
			// to the combo box's action with the combo box as event source
			Action action = box.getActionMap().get(key);
			// "hidePopup" is reported as "escPressed", and "enterPressed" is reported under its
			// own name. The command is set on the month view before firing, so its listeners can
			// tell the two keys apart. Other keys are only forwarded.
			if ("hidePopup".equals(key))
			{
				monthView.setActionCommand("escPressed");
				monthView.fireActionEvent();
			}
			if ("enterPressed".equals(key))
			{
				monthView.setActionCommand("enterPressed");
				monthView.fireActionEvent();
			}

			// The new event keeps the id and command but uses the combo box as source, so the
			// combo box action sees its own component instead of the month view.
			action.actionPerformed(new ActionEvent(box, e.getID(), e.getActionCommand()));
		}

	}
}
