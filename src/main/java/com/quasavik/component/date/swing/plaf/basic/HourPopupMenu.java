/*
 * Offers the 24 hours of the day as a menu in two rows of twelve. Picking an item writes
 * HOUR_OF_DAY into the picker's date model and commits the picker.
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

class HourPopupMenu extends JPopupMenu {
    private JDatePicker picker;

    public HourPopupMenu(final JDatePicker picker) {
        super();
        this.picker = picker;
        setLayout(new GridLayout(2, 12));

        for (int i = 0; i < 24; i++) {
            JMenuItem item = createHourItem(i);
            add(item);

            // Hours 0, 6, 12 and 18 are bold, to give visual anchors within the grid.
            if ((i % 6) == 0) {
                item.setFont(item.getFont().deriveFont(Font.BOLD));
            }
        }
    }

    private JMenuItem createHourItem(final int hour) {
        JMenuItem item = new JMenuItem(DefaultTimePickerUI.TWO_DIGIT_FORMAT.format(hour));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // The model is set before commitEdit, so the commit includes the chosen hour.
                    picker.getDateModel().set(Calendar.HOUR_OF_DAY, hour);
                    picker.commitEdit();
                }
            });

        return item;
    }
}
