/*
 * A base UI delegate for JDateField that places a text field inside the date field and keeps it in
 * step with the field's font, colors, enabled state and tooltip. installUI runs defaults,
 * components, listeners and keyboard actions in that order, and uninstallUI tears them down,
 * removing the listener and the child components and clearing both references. Subclasses supply
 * the layout, the text field and the update methods that copy properties across. A private
 * listener calls those update methods when the date field fires a matching property change.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDateField;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

public abstract class AbstractDateFieldUI
		extends DateUI
{
	protected JDateField				dateField;
	protected JTextField				textField;
	private PropertyChangeListener		propertyListener;

	/**
	 * Create and return the key/value pairs installed into the UIManager defaults.
	 */
	protected Object[] createDefaults()
	{
		Object positionComboKey = "DateField.font";
		Object positionFieldKey = "DateField.foreground";
		Object alignFieldKey = "DateField.background";

		// Keys and values alternate, so initializeDefaults reads the array in pairs. The colors
		// come from getInternalColor, with black and white as fallbacks.
		return new Object[] {
		                      positionComboKey, new FontUIResource("Dialog", Font.PLAIN, 12),
		                      positionFieldKey, new ColorUIResource(getInternalColor("controlText", Color.BLACK)),
		                      alignFieldKey, new ColorUIResource(getInternalColor("window", Color.WHITE)), };
	}

	protected void initializeDefaults()
	{
		// Each install writes every key and the value after it into the global UIManager defaults,
		// replacing any earlier entry.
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
		// JDateField.
		dateField = (JDateField) c;
		installDefaults();
		installComponents();
		installListeners();
		installKeyboardActions();
	}

	protected void installDefaults()
	{
		initializeDefaults();

		// A font or color is replaced only when it is unset or is itself a UIResource, so values
		// the application set directly survive a look-and-feel change.
		Font font = dateField.getFont();
		if (font == null || font instanceof UIResource)
			dateField.setFont(UIManager.getFont("DateField.font"));
		Color color = dateField.getForeground();
		if (color == null || color instanceof UIResource)
			dateField.setForeground(UIManager.getColor("DateField.foreground"));
		color = dateField.getBackground();
		if (color == null || color instanceof UIResource)
			dateField.setBackground(UIManager.getColor("DateField.background"));
	}

	protected void installComponents()
	{
		dateField.setLayout(createLayout());
		textField = createTextField();
		// The layout from createLayout receives an empty constraint string.
		dateField.add(textField, "");

		// These calls run after the text field exists, because the update methods copy properties
		// onto it.
		updateFont();
		updateForeground();
		updateBackground();
		updateEnabled();
		updateToolTipText();
	}

	abstract protected LayoutManager createLayout();

	abstract protected JTextField createTextField();

	protected void installListeners()
	{
		propertyListener = createPropertyListener();
		if (propertyListener != null)
			dateField.addPropertyChangeListener(propertyListener);
	}

	private PropertyChangeListener createPropertyListener()
	{
		return new FieldPropertyListener();
	}

	protected void installKeyboardActions()
	{

	}

	public void uninstallUI(JComponent c)
	{
		uninstallKeyboardActions();
		// Listeners and defaults are removed before components, because uninstallComponents sets
		// dateField to null and both earlier steps use it.
		uninstallListeners();
		uninstallDefaults();
		uninstallComponents();

	}

	protected void uninstallKeyboardActions()
	{

	}

	protected void uninstallListeners()
	{
		if (propertyListener != null)
		{
			dateField.removePropertyChangeListener(propertyListener);
			propertyListener = null;
		}
	}

	protected void uninstallDefaults()
	{
		LookAndFeel.uninstallBorder(dateField);
	}

	protected void uninstallComponents()
	{
		dateField.removeAll();
		dateField.setLayout(null);
		dateField = null;
		textField = null;
	}

	abstract protected void updateEnabled();

	abstract protected void updateFont();

	abstract protected void updateForeground();

	abstract protected void updateBackground();

	abstract protected void updateToolTipText();

	private class FieldPropertyListener
			implements PropertyChangeListener
	{

		public void propertyChange(PropertyChangeEvent evt)
		{
			String name = evt.getPropertyName();
			// Names are compared exactly. "ToolTipText" is the name JComponent fires for tooltip
			// changes, and names not listed here are ignored.
			if (name.equals("font"))
			{
				updateFont();
			}
			else if (name.equals("ToolTipText"))
			{
				updateToolTipText();
			}
			else if (name.equals("enabled"))
			{
				updateEnabled();
			}
			else if (name.equals("foreground"))
			{
				updateForeground();
			}
			else if (name.equals("background"))
				updateBackground();
		}
	}

}
