/*
 * Shows a date field as one JTextField that fills the field inside its insets. A
 * BasicDateEditFieldUI built from the text field and the date field links the two. Focus that
 * reaches the date field is passed on to the text field, and font, colors, tooltip and enabled
 * state are copied from the date field down to its children.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;

public class BasicDateFieldUI extends AbstractDateFieldUI {

	private BasicDateEditFieldUI synchronizer;
	private FocusListener focusListener;
	
	public static ComponentUI createUI(JComponent c) {
		return new BasicDateFieldUI();
	}

	protected LayoutManager createLayout() {
		return new SingleComponentLayout();
	}
	
	protected JTextField createTextField() {
		return new JTextField();
	}
	
	protected void installComponents() {
		super.installComponents();
		// Must come after super.installComponents, because the synchronizer is given textField at
		// construction.
		synchronizer = new BasicDateEditFieldUI(textField, dateField);
	}
	
	protected void uninstallComponents() {
		super.uninstallComponents();
		synchronizer = null;
	}

	protected void installListeners() {
		super.installListeners();
		focusListener = createFocusListener();
		if (focusListener != null) {
			dateField.addFocusListener(focusListener);
		}
	}

	protected void uninstallListeners() {
		super.uninstallListeners();
		if (focusListener != null) {
			dateField.removeFocusListener(focusListener);
		}
	}

	private FocusListener createFocusListener() {
		return new FocusRequestListener();
	}

	protected void updateEnabled() {
		// Sets every child and descendant, but not dateField itself, to the date field's enabled
		// state.
		setEnabledRecursively(dateField, dateField.isEnabled());
	}

	private void setEnabledRecursively(Container c, boolean enabled) {
		for (int i = c.getComponentCount() - 1; i >= 0; i--) {
			Component component = c.getComponent(i);
			component.setEnabled(enabled);
			if (component instanceof Container) {
				setEnabledRecursively((Container)component, enabled);
			}
		}
	}
	
	protected void updateFont() {
		textField.setFont(dateField.getFont());
	}
	
	protected void updateForeground() {
		textField.setForeground(dateField.getForeground());
	}
	
	protected void updateBackground() {
		textField.setBackground(dateField.getBackground());
	}
	
	protected void updateToolTipText() {
		textField.setToolTipText(dateField.getToolTipText());
	}

	private class FocusRequestListener extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			// Passes focus to the editable text field so that typing goes there instead of
			// stopping on the wrapper.
			textField.requestFocus();
		}
	}
	
	/**
	 * Tracks only a component added under the empty name. Its preferred size is the child's plus
	 * the parent's insets, for example a 120x20 child with 2-pixel insets on every side gives
	 * 124x24, and the minimum size is the same.
	 */
	private static class SingleComponentLayout implements LayoutManager {

		private Component component;

		public void addLayoutComponent(String name, Component comp) {
			if (name.equals("")) {
				component = comp;
			}
		}
		
		public void removeLayoutComponent(Component comp) {
			// Any removal clears the tracked component, whichever component was removed.
			component = null;
		}
		
		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			Dimension minSize = component.getPreferredSize();
			Dimension size = new Dimension(minSize.width, minSize.height);
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
			return size;
		}

		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			component.setBounds(
				insets.left,
				insets.top,
				parent.getWidth() - insets.right - insets.left,
				parent.getHeight() - insets.bottom - insets.top
			);
		}
	}
	
}
