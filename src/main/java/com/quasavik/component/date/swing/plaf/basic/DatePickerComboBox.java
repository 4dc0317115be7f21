/*
 * Combo box backed by a single-item model: setting the selection stores the item in that model and
 * fires an action event straight away.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.util.swing.JComboBoxExt;

import javax.swing.ComboBoxModel;

class DatePickerComboBox extends JComboBoxExt {

	public DatePickerComboBox() {
		super();
	  ComboBoxModel mod = new SingleItemComboModel();
	  setModel(mod);
	}

	public void setSelectedItem(Object item) {
	  getModel().setSelectedItem(item);
	  fireActionEvent();
	}
	
	public int getSelectedIndex() { return 1; }

}
