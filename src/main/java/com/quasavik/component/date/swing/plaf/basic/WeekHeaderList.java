/*
 * Shows a one-column list of week numbers when the JMonth's dates orientation is 0, and
 * day-of-week headers otherwise; the rows come from WeekRowListModel. Clicking a row selects that
 * day of week (orientation 1) or that week (orientation 0) in the month's WeekModel, if the month
 * allows that kind of selection. Cells are styled by HeaderTextHelper. GridBorder draws a divider
 * on the right edge only when the month shows no grid lines. The model caches its rows, so
 * refreshModel must be called after the month changes.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.WeekModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/** 
 * Subclassing JList and adding a MouseListener provides weekday and week header
 * functionality.
 */
class WeekHeaderList extends JList {
    
    private JMonth month;
    private WeekRowListModel model;
    
    public WeekHeaderList(JMonth month) {
        this.month = month;
        this.model = new WeekRowListModel(this.month);

        setModel(model);
        
        setOpaque(true);
        setCellRenderer(new MonthCellRenderer());

        setBorder(new GridBorder());

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JList list = (JList) e.getSource();
                // JList returns -1 only when the list is empty; a click below the last row maps to
                // the nearest row.
                int index = list.locationToIndex(e.getPoint());
                if (index == -1){
                    return;
                }
                
                WeekModel weekModel = WeekHeaderList.this.month.getWeekModel();
                int orientation = WeekHeaderList.this.month.getDatesOrientation();
                
                if (WeekHeaderList.this.month.isDowSelectionAllowed() && 
                        orientation == 1){
                    // The clicked index picks from getDows() directly, so that array must be in
                    // the same order as the day names the model shows.
                    weekModel.setSelectedDow(WeekHeaderList.this.month.getMonth(), weekModel.getDows()[index]);
                }
                if (WeekHeaderList.this.month.isWeekSelectionAllowed() && 
                        orientation == 0){
                    // Rows hold week numbers as decimal strings, so the number is parsed back from
                    // the shown value; the week may belong to the year before or after.
                    Object value = list.getModel().getElementAt(index);
                    // A row value that is not a decimal integer would throw NumberFormatException
                    // here.
                    int week = Integer.parseInt(value.toString());
                    weekModel.setSelectedWeek(
                            HeaderTextHelper.weekYear(WeekHeaderList.this.month, week), week);
                }               
            }
        });
    }

    /**
     * This component does not receive focus.
     */
    public boolean isFocusTraversable() {
        return false;
    }
    
    public void refreshModel(){
        model.rebuild();
    }
    
    public void setFont(Font font) {
        // A null font is ignored, leaving the previous font and cell width in place.
        if (font != null) {
            super.setFont(font);
            // The width is that of the three-character sample "991" in the new font plus 7 pixels,
            // so every label fits the same fixed column.
            setFixedCellWidth(getFontMetrics(font).stringWidth("991") + 7);
        }
    }
    
    class GridBorder implements Border {
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The line is drawn only when both kinds of grid line are hidden. It sits at x = width
            // - 1, inside the 2-pixel right inset, and stops 5 pixels short of the top and bottom.
            if (!month.isHorizontalLinesVisible() && !month.isVerticalLinesVisible()) {
                g.translate(x, y);
                g.setColor(month.getGridColor());
                g.drawLine(width - 1, 5, width - 1, height - 5);                
                g.translate(-x, -y);
            }
        }

        public Insets getBorderInsets(Component c) {
            // The 2-pixel right inset reserves the column the divider line is painted in.
            return new Insets(0, 0, 0, 2);
        }

        public boolean isBorderOpaque() {
            return true;
        }
    }
    
    /**
     * The list cell renderer that paints the week number or days of the week.
     */
    class MonthCellRenderer extends DefaultListCellRenderer {
        
        private HeaderTextHelper painter;

        public MonthCellRenderer() {
            painter = new HeaderTextHelper(this);
            setHorizontalAlignment(SwingConstants.RIGHT);
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                        boolean isSelected, boolean cellHasFocus) {
            setText(value.toString());
            // Each cell takes the month's font, not the list's; the list font only sets the fixed
            // cell width in setFont.
            setFont(month.getFont());

            // Orientation 0 means week-number rows, the same test WeekRowListModel uses to build
            // them.
            if (month.getDatesOrientation() == 0) {
                painter.styleWeekLabel(index, value, month);
            } else{
                painter.styleDayHeader(index, value, month);
            }

            return this;
        }
    }
}
