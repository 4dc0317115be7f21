/*
 * Acts as a combo box popup whose content is a month view instead of a list. show, hide and the
 * mouse toggle all defer to setPopupVisible on the event dispatch thread. That method ignores
 * repeated requests, fires the will-become events, refreshes the month view, sizes it and places
 * it under the combo box, then fires visibleChanged. The JList exists only to satisfy ComboPopup
 * and is always empty. Popup listeners are kept in an EventListenerList and notified newest first.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.event.PopupEvent;
import com.quasavik.component.date.swing.event.PopupListener;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Position;

/**
 * This class handles the popup, a calendar like month view with
 * direct days selection.
 */
class DatePopup implements ComboPopup, JDatePicker.Popup {
    /** Reference to the parent picker/combo. */
    private JComboBox comboBox;

    /** Listeners for this popup. */
    private EventListenerList listeners;

    /**
     * Always empty. It exists only because ComboPopup requires a list.
     */
    private JList list;

    /**
     * Shows and hides the month view at coordinates relative to the combo box.
     */
    private PopupController popup;
    private JMonthView monthView;
    private JDatePicker picker;

    /** Is the popup currently visible */
    private boolean visible;

    /**
     * Creates a new DatePopup object.
     *
     * @param comboBox Parent picker or combo box.
     * @param picker Parent picker
     * @param monthView child monthView that will be used as the popup content
     */
    public DatePopup(JComboBox comboBox, JDatePicker picker, JMonthView monthView) {
        this.comboBox = comboBox;
        this.picker = picker;
        this.monthView = monthView;
        popup = new PopupController(monthView, picker);
        list = createList();
        listeners = new EventListenerList();
        visible = false;
    }

    /**
     * Implements {@link JDatePicker.Popup#addPopupListener(PopupListener)}.
     *
     * @param pl Popup listener
     */
    public void addPopupListener(final PopupListener pl) {
        listeners.add(PopupListener.class, pl);
    }

    /**
     * Implements
     * {@link JDatePicker.Popup#removePopupListener(PopupListener)}.
     *
     * @param pl Popup listener
     */
    public void removePopupListener(final PopupListener pl) {
        listeners.remove(PopupListener.class, pl);
    }

    /**
     * Retrieves the month view used for this popup, implemented as a popup
     * of JMonthView by default, but could be implemented to any other
     * that allows selecting a date.
     *
     * @return Month view object used within the popup.
     */
    public JMonthView getMonthView() {
        return monthView;
    }

    /**
     * Creates an always empty list, as the popup shows a month view
     * instead of list items.
     *
     * @return Empty list.
     */
    protected JList createList() {
        JList list = new JList(new AbstractListModel() {
                    public int getSize() {
                        return 0;
                    }

                    public Object getElementAt(int index) {
                        return null;
                    }
                }) {
                    // Always returns 0, so typing never triggers a search in the empty list.
                    public int getNextMatch(String string, int i, Position.Bias bias) {
                        return 0;
                    }
                };

        return list;
    }

    public void setVisible(final boolean b) {
        // Deferred to the event dispatch thread. isVisible keeps reporting the old state until the
        // runnable has run.
        SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setPopupVisible(b);
                    }
                });
    }

    private void setPopupVisible(final boolean b) {
        // A request for the state already shown does nothing and fires no events.
        if (visible == b) {
            return;
        }

        visible = b;

        if (b) {
            firePopupWillBecomeVisible(new PopupEvent(this));
            // Pending text is committed before the month view scrolls to the selected date.
            picker.commitEdit();
            // The today marker is refreshed on every opening, not only once.
            monthView.getMonthModel()
                     .setToday(new Date(System.currentTimeMillis()));
            monthView.scrollDateToVisible(monthView.getSelectedDate());

            // Aligns the popup's right edge with the combo's right edge. A 120-wide combo with a
            // 200-wide month view gives startX -80.
            int startX = comboBox.getWidth() - monthView.getPreferredSize().width;
            int startY = comboBox.getHeight();
            int w = monthView.getPreferredSize().width;
            int h = monthView.getPreferredSize().height;

            Boolean showTime = (Boolean) picker.getClientProperty("JDatePicker.showTimePicker");
            // A missing client property counts as false.
            boolean hasTime = (showTime == null) ? false : showTime.booleanValue();

            if (hasTime) {
                // Adds 36 pixels for the time picker row.
                h += 36;
            }

            Boolean closePopup = (Boolean) picker.getClientProperty("JDatePicker.closePopupOnClick");
            // Only an explicit false for closePopupOnClick adds the Today and None buttons, and
            // with them another 36 pixels.
            boolean hasTodayAndNoneButtons = (closePopup == null) ? false : !closePopup.booleanValue();

            if (hasTodayAndNoneButtons) {
                h += 36;
            }

            Rectangle popupBounds = computePopupBounds(startX, startY, w, h);
            this.popup.showPopup(comboBox, popupBounds.x, popupBounds.y);

            firePopupVisibleChanged(new PopupEvent(this));
        } else {
            firePopupWillBecomeInvisible(new PopupEvent(this));
            this.popup.hidePopup((Boolean) null);
            comboBox.repaint();
            firePopupVisibleChanged(new PopupEvent(this));
        }
    }

    /**
     * Implements {@link ComboPopup#isVisible()}.
     *
     * @return True if the popup is currently visible.
     */
    public boolean isVisible() {
        return this.visible;
    }

    protected void togglePopup() {
        setVisible(!this.visible);
    }

    /**
     * Implements {@link ComboPopup#show()}.
     */
    public void show() {
        setVisible(true);
    }

    /**
     * Implements {@link ComboPopup#hide()}.
     */
    public void hide() {
        setVisible(false);
    }

    /**
     * Finds the screen that contains the combo's top-left corner and takes its bounds minus the
     * insets. It translates those bounds into combo coordinates, then keeps the requested
     * rectangle if it fits. Otherwise it slides the rectangle horizontally into the screen and, if
     * the bottom overflows, moves it above the combo.
     */
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
        GraphicsConfiguration gc = null;
        GraphicsDevice[] gd;

        Point p = this.comboBox.getLocationOnScreen();
        gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

        for (int i = 0; i < gd.length; i++) {
            if (gd[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                GraphicsConfiguration dgc = gd[i].getDefaultConfiguration();

                if (dgc.getBounds().contains(p)) {
                    gc = dgc;

                    break;
                }
            }
        }

        if (gc == null) {
            gc = this.comboBox.getGraphicsConfiguration();
        }

        Point position = new Point();
        // The origin converted into combo coordinates is the negative of the combo's screen
        // location. For a combo at (300,500) it is (-300,-500), which moves the screen bounds into
        // combo space.
        SwingUtilities.convertPointFromScreen(position, comboBox);

        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        Rectangle screenBounds = new Rectangle();

        // gc is null only if the combo itself reports no configuration. The screen size is then
        // used with the same offset.
        if (gc != null) {
            screenBounds = gc.getBounds();
            screenBounds.width -= (screenInsets.left + screenInsets.right);
            screenBounds.height -= (screenInsets.top + screenInsets.bottom);
            screenBounds.x += (position.x + screenInsets.left);
            screenBounds.y += (position.y + screenInsets.top);
        } else {
            screenBounds = new Rectangle(position,
                    Toolkit.getDefaultToolkit().getScreenSize());
        }

        Rectangle rect = new Rectangle(px, py, pw, ph);

        if (SwingUtilities.isRectangleContainingRectangle(screenBounds, rect)) {
            return rect;
        }

        Rectangle adjustRect = new Rectangle(rect);

        if ((rect.x + rect.width) > (screenBounds.x + screenBounds.width)) {
            adjustRect.x = (screenBounds.x + screenBounds.width) -
                rect.width;
        } else if (rect.x < screenBounds.x) {
            adjustRect.x = screenBounds.x;
        }

        if ((rect.y + rect.height) > (screenBounds.y + screenBounds.height)) {
            // A y of minus the height puts the popup directly above the combo's top edge.
            adjustRect.y = -rect.height;
        }

        return adjustRect;
    }

    public JList getList() {
        return this.list;
    }

    /**
     * A new listener is created on every call.
     */
    public MouseListener getMouseListener() {
        return new PopupToggleListener();
    }

    public MouseMotionListener getMouseMotionListener() {
        return null;
    }

    public KeyListener getKeyListener() {
        return null;
    }

    public void uninstallingUI() {
    }

    protected void firePopupWillBecomeVisible(PopupEvent e) {
        Object[] list = listeners.getListenerList();

        // The listener array holds class and listener pairs. Walking backwards by two notifies the
        // most recently added listener first.
        for (int i = (list.length - 2); i >= 0; i -= 2) {
            if (list[i] == PopupListener.class) {
                ((PopupListener) list[i + 1]).popupWillBecomeVisible(e);
            }
        }
    }

    protected void firePopupWillBecomeInvisible(PopupEvent e) {
        Object[] list = listeners.getListenerList();

        for (int i = (list.length - 2); i >= 0; i -= 2) {
            if (list[i] == PopupListener.class) {
                ((PopupListener) list[i + 1]).popupWillBecomeInvisible(e);
            }
        }
    }

    protected void firePopupVisibleChanged(PopupEvent e) {
        Object[] list = listeners.getListenerList();

        for (int i = (list.length - 2); i >= 0; i -= 2) {
            if (list[i] == PopupListener.class) {
                ((PopupListener) list[i + 1]).visibleChanged(e);
            }
        }
    }

    /**
     * A left press on an enabled combo gives focus to its editor, or to the combo itself, and then
     * toggles the popup.
     */
    class PopupToggleListener extends MouseAdapter {
        /** Left mouse button click handler */
        public void mousePressed(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e) ||
                    !comboBox.isEnabled()) {
                return;
            }

            if (comboBox.isEditable()) {
                Component comp = comboBox.getEditor().getEditorComponent();

                // The editor gets focus unless it is a JComponent that refuses focus on request.
                if (!(comp instanceof JComponent) ||
                        ((JComponent) comp).isRequestFocusEnabled()) {
                    comp.requestFocus();
                }
            } else if (comboBox.isRequestFocusEnabled()) {
                comboBox.requestFocus();
            }

            togglePopup();
        }
    }
}
