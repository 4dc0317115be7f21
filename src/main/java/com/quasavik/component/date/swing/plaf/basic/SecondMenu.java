/*
 * Shows a popup of 60 second items, "00" to "59", in a 6 by 10 grid with every fifth value in
 * bold. Choosing one sets the picker's SECOND field and commits the edit.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDatePicker;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class SecondMenu extends JPopupMenu {
	
	private JDatePicker picker;
	
	public SecondMenu(JDatePicker picker) {
		this.picker = picker;
		setLayout(new GridLayout(6, 10));
		for (int i = 0; i < 60; i++) {
			JMenuItem item = createMenuItem(i);
			add(item);
			if (i % 5 == 0) {
				item.setFont(item.getFont().deriveFont(Font.BOLD));
			}
		}
	}
	
	private JMenuItem createMenuItem(final int second) {
		JMenuItem item = new JMenuItem(DefaultTimePickerUI.TWO_DIGIT_FORMAT.format(second));
		item.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The menu item is captured as a final int, so each listener writes its own
					// value; for example, item 37 sets SECOND to 37.
					picker.getDateModel().set(Calendar.SECOND, second);
					picker.commitEdit();
				}
			}
		);
		return item;
	}
	
}
