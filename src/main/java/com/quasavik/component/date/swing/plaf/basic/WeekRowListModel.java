/*
 * Holds the header rows: six week numbers as strings when the month's dates orientation is 0,
 * otherwise the day-of-week names. rebuild recomputes them from the JMonth and fires a contents
 * change. getSize checks the orientation on every call, while the cached items change only in
 * rebuild, so rebuild must run after the orientation changes.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.WeekModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractListModel;

/** 
 * Model to render the weeks of the current month and the day of week
 * headers.
 */
class WeekRowListModel extends AbstractListModel {
    private static final int WEEK_ROW_COUNT = 6;
    private static final int DAY_COUNT = 7;
    
    private JMonth month;
    private List items;

    public WeekRowListModel(JMonth month) {
        this.month = month;
        items = new ArrayList();
        rebuild();
    }
    
    public void rebuild() {
        items.clear();
        
        if (month.getDatesOrientation() == 0) {
            // populate the list with week numbers
            WeekModel weekModel = month.getWeekModel();
            Calendar calendar = month.getCalendar();
            // clear() drops the time fields, so the first row is taken at the start of the 1st of
            // the month. Each later row is 7 days on: the 1st, 8th, 15th, 22nd and 29th, then a
            // date in the following month.
            calendar.clear();
            calendar.set(month.getYear() ,month.getMonth(), 1);
            for (int i=0; i<WEEK_ROW_COUNT; i++) {
                items.add(weekModel.getWeekNumber(
                        calendar.getTime(), month.getTimeZone()) + "");
                calendar.add(Calendar.DAY_OF_MONTH, DAY_COUNT);
            }            
            
            fireContentsChanged(this, 0, WEEK_ROW_COUNT-1);
        } else {
            // populate the list with day of week headers
            String[] dowNames = month.getWeekModel().getDowNames();
            for (int i=0; i<dowNames.length; i++) {
                items.add(dowNames[i]);
            } 
            
            fireContentsChanged(this, 0, DAY_COUNT-1);
        }
    }
    
    public int getSize() {
        // DAY_COUNT assumes getDowNames returns seven names, since getElementAt reads the cached
        // list up to that size.
        return (month.getDatesOrientation() == 0 ?
                WEEK_ROW_COUNT : DAY_COUNT);
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }
}
