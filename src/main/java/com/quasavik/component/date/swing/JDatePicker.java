/*
 * Date edit component that adds an editable flag and a pluggable popup, both fired as bound
 * property changes, and finds its UI delegate under its own key. Static factories wrap a picker in
 * a table cell editor.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.PopupListener;
import com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI;

import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

public class JDatePicker extends JDateEditComponent {
	// action command names
	public static final String CANCEL_COMMAND = "cancelCommand";

	public static final String CONFIRM_COMMAND = "confirmCommand";
	private static final String UI_CLASS_ID = "DatePickerUI";
	static {
		// Runs when the class is loaded, before any constructor reaches updateUI, and keeps any
		// mapping already installed for this key.
		if (UIManager.get(UI_CLASS_ID) == null) {
			UIManager.put(UI_CLASS_ID,
					BasicDatePickerUI.class.getName());
		}
	}

	public static TableCellEditor createTableCellEditor() {
		// Uses a fresh picker from the no-argument constructor, so that picker is not editable.
		return createTableCellEditor(new JDatePicker());
	}

	public static TableCellEditor createTableCellEditor(JDatePicker picker) {
		return new DatePickerCellEditor(picker);
	}

	protected Popup popup;

	protected boolean isEditable;

	/**
	 * Creates a new instance which is not editable.
	 */
	public JDatePicker() {
		this(false);
	}

	/**
	 * Creates a new instance with the specified editable flag.
	 * 
	 * @param editable
	 */
	public JDatePicker(boolean editable) {
		// Runs after the superclass constructor has set up models, format and UI, so the flag is
		// applied to an already initialised component.
		setEditable(editable);
	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	public void setPopup(Popup popup) {
		Popup old = this.popup;

		this.popup = popup;
		firePropertyChange("popup", old, this.popup);
	}

	public Popup getPopup() {
		return popup;
	}

	public void setEditable(boolean editable) {
		boolean oldEditable = isEditable;

		isEditable = editable;
		firePropertyChange("editable", oldEditable, isEditable);
	}

	public boolean isEditable() {
		return isEditable;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Inner classes
	// ///////////////////////////////////////////////////////////////////////
	public interface Popup {
		JMonthView getMonthView();

		void setVisible(boolean visible);

		boolean isVisible();

		void addPopupListener(PopupListener l);

		void removePopupListener(PopupListener l);
	}

}
