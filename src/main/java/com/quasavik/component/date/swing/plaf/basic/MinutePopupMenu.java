/*
 * Offers the minutes 0–59 as 60 menu items in a 6 × 10 grid, with every fifth minute in bold.
 * Choosing an item sets the picker's date model minute and commits the edit.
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

class MinutePopupMenu extends JPopupMenu {

	private JDatePicker datePicker;

	public MinutePopupMenu(final JDatePicker datePicker) {
		super();
		this.datePicker = datePicker;
		setLayout(new GridLayout(6, 10));
		for(int i = 0; i < 60; i++) {
			final JMenuItem mi = createMinuteItem(i);
			add(mi);
			if(i % 5 == 0) {
				mi.setFont(mi.getFont().deriveFont(Font.BOLD));
			}
		}
	}

	private JMenuItem createMinuteItem(final int minute) {
		JMenuItem mi = new JMenuItem(DefaultTimePickerUI.TWO_DIGIT_FORMAT.format(minute));
		mi.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent event) {
				// Only the minute field changes; commitEdit then applies the updated model to the
				// picker.
				datePicker.getDateModel().set(Calendar.MINUTE, minute);
				datePicker.commitEdit();
			}

		});
		return mi;
	}

}
