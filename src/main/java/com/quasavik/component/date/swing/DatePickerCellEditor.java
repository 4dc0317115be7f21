package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.PopupEvent;
import com.quasavik.component.date.swing.event.PopupListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * A cell editor for entering dates in tables using the JDatePicker as
 * the editor component.
 *
 */
class DatePickerCellEditor extends DefaultCellEditor {
	
	/**
	 * Creates a new cell editor using the JDatePicker
	 * component as the editor. 
	 */
	public DatePickerCellEditor() {
		// Uses a freshly built default picker as the editor component.
		this(new JDatePicker());
	}
	
	/**
	 * Creates a new cell editor using the <code>datePicker</code>
	 * instance as the editor component. This constructor is useful
	 * for creating a cell editor whose appearance differs from the
	 * normal default date picker.
	 * 
	 * @param datePicker 
	 */
	public DatePickerCellEditor(final JDatePicker datePicker) {
		// The text field only satisfies the superclass; editorComponent and delegate are replaced
		// right below.
		super(new JTextField());

		// DefaultCellEditor sets the clicks required to start editing
		// to '2' (double click).  In this editor
		// we must change it back to one, otherwise single-click
		// will not popup the DatePicker (and this editor) of a cell
		clickCountToStart = 1;
		// The delegate reads and writes the picker's selected date, so cell values must be Date or
		// null or setValue throws ClassCastException.
		editorComponent = datePicker;
		delegate = 
			new EditorDelegate() {
				public Object getCellEditorValue() {
					return datePicker.getSelectedDate();
				}
				public void setValue(Object date) {
					datePicker.setSelectedDate((Date) date);
				}
				// Commits typed text first so the value returned by getCellEditorValue reflects
				// what the user entered.
				public boolean stopCellEditing() {
					if ( datePicker.isEditable() ) {
						datePicker.commitEdit();
					}
					return super.stopCellEditing();
				}
				
				public void actionPerformed(ActionEvent e) {
					// While the picker is inside a table, temporarily make
					// the table the next focusable component of the editor
					// so that focus remains on the table after 'enter'
					JComboBox comboBox = (JComboBox) datePicker.getComponent(0);
					
					JComponent comp = (JComponent)
						comboBox.getEditor().getEditorComponent();
						
					Container parent = datePicker.getParent();
					Component nextFocusable = null;
					// Only redirects focus when the picker is hosted directly by a JTable.
					if ( parent != null && (parent instanceof JTable) ) {
						nextFocusable = comp.getNextFocusableComponent();
						comp.setNextFocusableComponent(parent);
					}

					super.actionPerformed(e);

					// Restores the previous successor, or null when no table parent was found.
					comp.setNextFocusableComponent(nextFocusable);
				}
			};
		datePicker.getPopup().addPopupListener(
			new PopupListener() {
				public void popupWillBecomeVisible(PopupEvent e) {}
				public void popupWillBecomeInvisible(PopupEvent e) {}
				// Closing the popup ends the edit, so choosing a date in the popup commits the
				// cell.
				public void visibleChanged(PopupEvent e) {
					if ( !datePicker.getPopup().isVisible() ) {
						delegate.stopCellEditing();
					}
				}
			}
		);
		
		// Same first-child JComboBox assumption as in actionPerformed.
		JComboBox comboBox = (JComboBox) datePicker.getComponent(0);
		
		JTextField textField = (JTextField)
				comboBox.getEditor().getEditorComponent();
		// Enter in the text field goes to the delegate, which stops editing.
		textField.addActionListener(delegate);
	}
}
