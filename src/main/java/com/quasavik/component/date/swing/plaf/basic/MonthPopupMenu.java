/*
 * Builds a popup with twelve menu items for month indexes 0 to 11; choosing an item sets that
 * month on the JMonth. Item labels come from the month model's names and are refreshed when the
 * names change, when the "monthModel" property changes and when the locale is set. Each item's
 * enabled state is recomputed through BasicMonthUI.isMonthInRange for the month's current year
 * whenever the month, the date selection or the disabled dates change. The month field is assigned
 * first because createMonthItem reads it.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** 
 * Popup menu listing the months; items are enabled according to the
 * range allowed by the month component.
 */
class MonthPopupMenu extends JPopupMenu {
    private JMenuItem monthItem0;
    private JMenuItem monthItem1;
    private JMenuItem monthItem2;
    private JMenuItem monthItem3;
    private JMenuItem monthItem4;
    private JMenuItem monthItem5;
    private JMenuItem monthItem6;
    private JMenuItem monthItem7;
    private JMenuItem monthItem8;
    private JMenuItem monthItem9;
    private JMenuItem monthItem10;
    private JMenuItem monthItem11;    
    
    private JMonth month;
    
    public MonthPopupMenu(JMonth month) {
        this.month = month;

        monthItem0 = createMonthItem(0);
        monthItem1 = createMonthItem(1);
        monthItem2 = createMonthItem(2);
        monthItem3 = createMonthItem(3);
        monthItem4 = createMonthItem(4);
        monthItem5 = createMonthItem(5);
        monthItem6 = createMonthItem(6);
        monthItem7 = createMonthItem(7);
        monthItem8 = createMonthItem(8);
        monthItem9 = createMonthItem(9);
        monthItem10 = createMonthItem(10);
        monthItem11 = createMonthItem(11);
        
        add(monthItem0);
        add(monthItem1);
        add(monthItem2);
        add(monthItem3);
        add(monthItem4);
        add(monthItem5);
        add(monthItem6);
        add(monthItem7);
        add(monthItem8);
        add(monthItem9);
        add(monthItem10);
        add(monthItem11);
        
        // Month changes re-check the enabled states, while name changes only relabel the items;
        // the two updates are kept separate.
        month.addMonthModelListener(new MonthModelAdapter(){
            public void monthChanged(MonthModelEvent e) {
                updateEnabledStates();
            }

            public void monthNamesChanged(MonthModelEvent e) {
                updateMonthNames();
            }
        });
        
        month.addDateSelectionListener(new DateSelectionAdapter(){
            public void dateSelectionChanged(DateSelectionEvent e) {
                updateEnabledStates();
            } 

            public void disabledDatesChanged(DateSelectionEvent e) {
                updateEnabledStates();
            }
        });        
        
        month.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Only the "monthModel" property relabels the items, since a new model may carry
                // different names; other property changes are ignored.
                if (e.getPropertyName().equals("monthModel")){
                    updateMonthNames();
                }
            }
        });
        
        // The overridden setLocale also runs updateMonthNames, so this call gives the items their
        // first labels; until here every item has empty text.
        setLocale(month.getLocale());
    }
    
    public void setLocale(Locale l) {
        super.setLocale(l);
        updateMonthNames();
    }
    
    /**
     * The listener captures monthIndex, so an item always sets the same month no matter how it is
     * relabelled. Its initial enabled state is checked against the year current at construction.
     */
    private JMenuItem createMonthItem(final int monthIndex){
        JMenuItem item = new JMenuItem();
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                MonthPopupMenu.this.month.setMonth(monthIndex);
            }
        });
        setItemEnabled(item, month, month.getYear(), monthIndex);
        return item;
    }

    
    private void updateMonthNames() {
        // The array is read at indexes 0 to 11, so it must hold at least twelve names or an
        // ArrayIndexOutOfBoundsException is thrown; names[0] labels the item that sets month 0.
        String[] names = month.getMonthModel().getMonthNames();
        monthItem0.setText(names[0]);
        monthItem1.setText(names[1]);
        monthItem2.setText(names[2]);
        monthItem3.setText(names[3]);
        monthItem4.setText(names[4]);
        monthItem5.setText(names[5]);
        monthItem6.setText(names[6]);
        monthItem7.setText(names[7]);
        monthItem8.setText(names[8]);
        monthItem9.setText(names[9]);
        monthItem10.setText(names[10]);
        monthItem11.setText(names[11]);  
    }
    
    private void updateEnabledStates() {
        // The year is read once so all twelve items are checked against the same year even if it
        // changes during the pass.
        int year = month.getYear();
        setItemEnabled(monthItem0, month, year, 0);
        setItemEnabled(monthItem1, month, year, 1);
        setItemEnabled(monthItem2, month, year, 2);
        setItemEnabled(monthItem3, month, year, 3);
        setItemEnabled(monthItem4, month, year, 4);
        setItemEnabled(monthItem5, month, year, 5);
        setItemEnabled(monthItem6, month, year, 6);
        setItemEnabled(monthItem7, month, year, 7);
        setItemEnabled(monthItem8, month, year, 8);
        setItemEnabled(monthItem9, month, year, 9);
        setItemEnabled(monthItem10, month, year, 10);
        setItemEnabled(monthItem11, month, year, 11);
    }
    
    private static void setItemEnabled(JMenuItem item, JMonth m, int year, int monthToCheck){
        // An item is enabled exactly when isMonthInRange accepts that month index in the given
        // year.
        item.setEnabled(BasicMonthUI.isMonthInRange(m, monthToCheck, year));
     }     

    /**
     * Returning false keeps the popup out of focus traversal.
     */
    public boolean isFocusTraversable() {
        return false;
    }    
}
