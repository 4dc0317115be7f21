package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionException;
import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Swing implementation class for date component.
 */   
public abstract class JDateComponent extends JComponent {
    protected DateSelectionModel dateSelectionModel;
    protected DateSelectionListener dateSelectionModelListener;
    protected String actionCommand;

    protected Locale locale;
    protected Calendar calendar;
    protected TimeZone timeZone;
    protected boolean isoWeekNumbers;

    public static final String selectNoneAction                 = "select-none";
    public static final String selectTodayAction                = "select-today";
    public static final String selectFirstDayAction             = "select-first-day";
    public static final String selectLastDayAction              = "select-last-day";
    public static final String selectNextDayAction              = "select-next-day";
    public static final String selectPreviousDayAction          = "select-previous-day";
    public static final String selectSameDayNextWeekAction      = "select-same-day-next-week";
    public static final String selectSameDayPreviousWeekAction  = "select-same-day-previous-week";
    public static final String selectSameDayNextMonthAction     = "select-same-day-next-month";
    public static final String selectSameDayPreviousMonthAction = "select-same-day-previous-month";
    public static final String selectSameDayNextYearAction      = "select-same-day-next-year";
    public static final String selectSameDayPreviousYearAction  = "select-same-day-previous-year";

    /**
     * Empty argument constructor.
     */

    public JDateComponent() {
        this(new DefaultDateSelectionModel());
    }

    /**
     * Constructs day component with specified selection model.
     */

    public JDateComponent(DateSelectionModel model) {
        super();
        this.dateSelectionModel = model;
        // The locale, calendar and time zone start from the JVM defaults; the calendar is then
        // shared by every action and is changed in place by them.
        this.locale = Locale.getDefault();
        this.calendar = Calendar.getInstance();
        this.timeZone = TimeZone.getDefault();
    }

    /**
     * Returns the calendar used by this date component.
     */

    public Calendar getCalendar() {
        return this.calendar;
    }

    /**
     * Returns the selected date or null if none selected.
     */

    public Date getSelectedDate() {
        return dateSelectionModel.getLeadSelectionDate();
    }

    /**
     * Sets the selected date.
     */

    public void setSelectedDate(Date date) {
        if (date == null) {
            // A null date clears the selection only when something is selected and the model
            // allows an empty selection; otherwise the call is ignored.
            if (getSelectedDate() != null && isEmptySelectionAllowed())
                dateSelectionModel.removeAllDates();
        } else if (!date.equals(getSelectedDate())) {
            // A single date is selected as a one-day interval, from the date to itself.
            dateSelectionModel.setDateSelectionIterval(date, date);
        }
    }

    /**
     * Adds an ActionListener to the date compnent.
     * The ActionListener will receive an ActionEvent
     * when a date action is selected.
     *
     * @param l the ActionListener that will receive ActionEvents from the date component.
     *
     * @see #removeActionListener
     */

    public void addActionListener(ActionListener l) {
        this.listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an ActionListener from the date component.
     *
     * @param l the ActionListener to remove.
     *
     * @see #addActionListener
     */

    public void removeActionListener(ActionListener l) {
        this.listenerList.remove(ActionListener.class, l);
    }

    /**
     * Sets the action command string for date selections.
     *
     * @param command the string to set the action command to.
     *
     * @see #getActionCommand
     */    

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    /**
     * Returns the action command for date selection action events.
     *
     * @see #setActionCommand
     */

    public String getActionCommand() {
        return this.actionCommand;
    }

    /**
     * Notifies action listeners of an action selection event.
     *
     * @see #addActionListener
     */

    public void fireActionEvent() {
        Object[] listeners;
        ActionEvent actionEvent;
        int modifiers;

        listeners = this.listenerList.getListenerList();
        actionEvent = null;
        modifiers = 0;
        // From last to first to follow the event dispatch rules.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] != ActionListener.class)
                continue;
            // The event is created lazily, only when a matching listener exists, and all listeners
            // receive the same instance.
            if (actionEvent == null) {
                actionEvent = new ActionEvent(this,  ActionEvent.ACTION_PERFORMED, getActionCommand(), modifiers);
            }
            ((ActionListener) listeners[i+1]).actionPerformed(actionEvent);
        }
    }

    /**
     * Returns the UI delegate for this date component.
     *
     * @return an instance of DateUI.
     */

    public DateUI getUI() {
        return (DateUI) ui;
    }

    /**
     * Sets the UI delegate for this date component.
     *
     * @param ui which must be an instance of DateUI.
     */

    public void setUI(DateUI ui) {
        super.setUI((ComponentUI)ui);
    }

    /**
     * Resets the UI delegate from the current look and feel, falling back
     * to instantiating the registered UI class by name.
     */

    public void updateUI() {
        boolean foundUI;
        ComponentUI tryUI;
        String className;

        foundUI = true;

        try {
            // A UI returned by the look and feel is used only if it is a DateUI; any other result,
            // or an exception, falls back to loading the class by name.
            if ( ( (tryUI = UIManager.getUI(this)) != null)
                 && (tryUI instanceof DateUI) ) {
                setUI((DateUI) tryUI);
                invalidate();
            } else {
                foundUI = false;
            }
        } catch (Exception e) {
            foundUI = false;
        }

        if (!foundUI) {
            // The fallback loads the class registered under getUIClassID and needs a public
            // no-argument constructor; a failure is printed and the UI is left unchanged.
            className = (String) UIManager.get(getUIClassID());

            try {
                setUI((DateUI) Class.forName(className).newInstance());
                invalidate();
            } catch (Exception e) {
                System.err.println("Failed to register a UI delegate for " + getName());
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a date selection listener to this component.
     * This is a convinient way of forwarding date selection events directly
     * from dateSelectionModel.
     *
     * @param l the DateSelectionListener to add.
     *
     * @see #removeDateSelectionListener
     * @see #getDateSelectionModel
     */

    public void addDateSelectionListener(DateSelectionListener l) {
        // The forwarder is registered with the model only once, on the first listener, so the
        // model sends each event to this component a single time however many listeners are added
        // here.
        if (this.dateSelectionModelListener == null) {
            this.dateSelectionModelListener = new DateSelectionForwarder();
            this.dateSelectionModel.addDateSelectionListener(this.dateSelectionModelListener);
        }
        this.listenerList.add(DateSelectionListener.class, l);
    }

    /**
     * Removes a date selection listener from this component.
     *
     * @param l the DateSelectionListener to remove.
     *
     * @see #addDateSelectionListener
     * @see #getDateSelectionModel
     */

    public void removeDateSelectionListener(DateSelectionListener l) {
        this.listenerList.remove(DateSelectionListener.class, l);
    }

    /**
     * Returns the model that handles the date selection.
     */

    public DateSelectionModel getDateSelectionModel() {
        return dateSelectionModel;
    }

    /**
     * Sets the model that handles date selection.
     *
     * @param model to use for date selection.
     */

    public void setDateSelectionModel(DateSelectionModel model) {
        if (model == null)
            throw new IllegalArgumentException("null model");
        // Setting an equal model does nothing and fires no property change.
        if (!model.equals(this.dateSelectionModel)) {
            DateSelectionModel oldModel;
            oldModel = this.dateSelectionModel;
            this.dateSelectionModel = model;
            // A forwarder exists only if listeners have already been added; it moves from the old
            // model to the new one, so component listeners hear the new model alone.
            if (this.dateSelectionModelListener != null) {
                oldModel.removeDateSelectionListener(this.dateSelectionModelListener);
                this.dateSelectionModel.addDateSelectionListener(this.dateSelectionModelListener);
            }
            firePropertyChange("dateSelectionModel", oldModel, model);
            repaint();
            revalidate();
        }
    }

    /**
     * Tests the ability of this component to have an empty (cleared) selection.
     *
     * @return true if this selection model allows for a cleared selection.
     *
     * @see #setEmptySelectionAllowed
     */

    public boolean isEmptySelectionAllowed() {
        return dateSelectionModel.isEmptySelectionAllowed();
    }

    /**
     * Sets the ability of the selection model to allow no dates to be selected.
     *
     * @param emptySelectionAllowed true to allow the selection model to be empty, false to ensure
     *        that the selection model always has at least one date selected.
     *
     * @throws DateSelectionException if the selection model rejects the change.
     *
     * @see #isEmptySelectionAllowed
     */

    public void setEmptySelectionAllowed(boolean emptySelectionAllowed) throws DateSelectionException {
        dateSelectionModel.setEmptySelectionAllowed(emptySelectionAllowed);
    }

    /**
     * Returns the locale associated with this component.
     */

    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Sets the locale associated with this component.
     *
     * @param Locale for this component.
     */

    public void setLocale(Locale locale) {
        Locale old = this.locale;
        this.locale = locale;
        firePropertyChange("locale", old, locale);
    }

    /**
     * Notifies date selection listeners that the disabled dates of the underlying model have changed.
     */

    protected void fireDisabledDatesChanged(DateSelectionEvent e) {
        Object[] listeners;

        listeners = this.listenerList.getListenerList();
        // From last to first to follow the event dispatch rules.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DateSelectionListener.class) {
                ((DateSelectionListener) listeners[i+1]).disabledDatesChanged(e);
            }
        }
    }

    /**
     * Notifies date selection listeners that the date selection of the underlying
     * date selection model has changed.
     */

    protected void fireDateSelectionChanged(DateSelectionEvent e) {
        Object[] listeners;

        listeners = this.listenerList.getListenerList();
        // From last to first to follow the event dispatch rules.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DateSelectionListener.class) {
                ((DateSelectionListener) listeners[i+1]).dateSelectionChanged(e);
            }
        }
    }

    /**
     * Notifies date selection listeners that the selection mode of the underlying
     * date selection model has changed.
     */

    protected void fireSelectionModeChanged(DateSelectionEvent e) {
        Object[] listeners;

        listeners = this.listenerList.getListenerList();
        // From last to first to follow the event dispatch rules.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DateSelectionListener.class) {
                ((DateSelectionListener) listeners[i+1]).selectionModeChanged(e);
            }
        }
    }

    /**
     * Notifies date selection listeners that the empty selection allowed property of the underlying
     * date selection model has changed.
     */

    protected void fireEmptySelectionAllowedChanged(DateSelectionEvent e) {
        Object[] listeners;

        listeners = this.listenerList.getListenerList();
        // From last to first to follow the event dispatch rules.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DateSelectionListener.class) {
                ((DateSelectionListener) listeners[i+1]).emptySelectionAllowedChanged(e);
            }
        }
    }

    /**
     * Notifies date selection listeners that the an attempt
     * to select a disabled date has been made.
     */

    protected void fireDisabledDateSelectionAttempted(DateSelectionEvent e) {
        Object[] listeners;

        listeners = this.listenerList.getListenerList();
        // From last to first to follow the event dispatch rules.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DateSelectionListener.class) {
                ((DateSelectionListener) listeners[i+1]).disabledDateSelectionAttempted(e);
            }
        }
    }

    /**
     * Returns the time zone used by this date component.
     */

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    /**
     * Sets the time zone used by this date component.
     */

    public void setTimeZone(TimeZone timezone) {
        TimeZone oldValue;
        
        oldValue = this.timeZone;
        this.timeZone = timezone;
        // Only a different TimeZone instance is passed on to the model and the calendar, while the
        // property change event fires on every call, after them, so listeners see the new zone.
        if (oldValue != timezone) {
            this.dateSelectionModel.setTimeZone(timezone);
            this.calendar.setTimeZone(timezone);
        }
        firePropertyChange("timeZone", oldValue, timezone);
    }

    /**
     * Set "ISO standard" week numbering. ISO standard is used for international
     * date format. It differs from the default regional week numbering in that
     * first week of a year must contain at least four days.
     *
     * @param true for "ISO standard" false for locale default week numbering.
     */

    public void setISOWeekNumbers(boolean newValue) {
        boolean oldValue;
        
        oldValue = this.isoWeekNumbers;
        this.isoWeekNumbers = newValue;
        firePropertyChange("isoWeekNumbers", oldValue, newValue);
        // With ISO numbering the first week of a year must contain at least four days; otherwise
        // the default for the time zone's calendar is restored.
        if (newValue == true) {
            this.calendar.setMinimalDaysInFirstWeek(4);
        } else {
            // A new calendar is built only to read its default minimal days, so the setting
            // follows the default again instead of staying at four.
            this.calendar.setMinimalDaysInFirstWeek(Calendar.getInstance(getTimeZone()).getMinimalDaysInFirstWeek());
        }
    }

    /**
     * Check ISO standard is used for the week numbering.
     *
     * @return true when ISO standard is used; false when locale default is used.
     *
     * @see #setISOWeekNumbers
     */

    public boolean isISOWeekNumbers() {
        return this.isoWeekNumbers;
    }


    /**
     * Select none action - clears selected dates.
     */
    
    public static class SelectNoneAction extends DateAction {

        /**
         * Select nothing.
         */

        public void actionPerformed(ActionEvent e) {
            JDateComponent component;

            component = getDateComponent(e);
            // Clearing goes straight to the model, so the result depends on whether the model
            // allows an empty selection.
            if (component == null)
                return;
            component.getDateSelectionModel().removeAllDates();
        }

    }

    /**
     * Select today action.
     */

    public static class SelectTodayAction extends DateAction {

        /**
         * Select today is not possible when today is disabled.
         * If current system date is disabled a beep is emitted and
         * the selection remains unchanged. SelectTodayAction considers
         * today's date and component's time zone. First anchor selected
         * date is obtained in the component's time zone. When there are
         * no selected dates the calendar fields are cleared.
         * Date fields (day, month, and year) from current date are set
         * to the selection anchor date.
         *
         * @see com.quasavik.component.date.DateSelectionModel#getAnchorSelectionDate
         * @see com.quasavik.component.date.DateSelectionModel#setDateSelectionIterval
         * @see com.quasavik.component.date.DateSelectionModel#isDateSelectable
         */

        public void actionPerformed(ActionEvent e) {
            JDateComponent component;

            component = getDateComponent(e);
            if (component == null)
                return;

            Calendar localCalendar = component.getCalendar();
            // The component's calendar is shared and carries the component's time zone, so today
            // is the date in that zone, not in the JVM default zone.
            localCalendar.setTimeInMillis(System.currentTimeMillis());
            int year, month, day;
            // get current date in component's timeZone
            year = localCalendar.get(Calendar.YEAR);
            month = localCalendar.get(Calendar.MONTH);
            day = localCalendar.get(Calendar.DAY_OF_MONTH);
            
            DateSelectionModel selectionModel;

            // get selected anchor date in component's timezone
            
            selectionModel = component.getDateSelectionModel();
            if (selectionModel.getSelectedDates().length > 0) {
                // preserve the selected time (in case of date/time selections)
                localCalendar.setTime(selectionModel.getAnchorSelectionDate()); // anchor date in component's timezone
            } else {
                // no selection: clear the time fields
                localCalendar.clear();
            }
            // The year, month and day were read before the calendar was reset, because setTime and
            // clear overwrite them.
            localCalendar.set(year, month, day);
            Date today = localCalendar.getTime();

            // today is checked against isDateSelectable, so a disabled or out-of-range today beeps
            // and the selection stays unchanged.
            if (today != null) { 
                if (selectionModel.isDateSelectable(today)) {
                    selectionModel.setDateSelectionIterval(today, today);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
        
    }

    public static class SelectFirstDayAction extends DateAction {

        public void actionPerformed(ActionEvent e) {
            JDateComponent component;

            component = getDateComponent(e);
            if (component == null)
                return;

            DateSelectionModel selectionModel;

            selectionModel = component.getDateSelectionModel();

            Date anchorDate = selectionModel.getAnchorSelectionDate();
            // With no anchor there is no month to search, so the action does nothing.
            if (anchorDate != null) {
                Calendar localCalendar = component.getCalendar();
                localCalendar.setTime(anchorDate);

                int firstDay, lastDay;
                boolean found = false;
                // The bounds come from the anchor's own month, so the loop covers 28 to 31 days
                // depending on that month.
                firstDay = localCalendar.getActualMinimum(Calendar.DATE);
                lastDay = localCalendar.getActualMaximum(Calendar.DATE);
                
                // Days are tried from the first of the month upward, and the first selectable one
                // wins; if none is found, the selection is kept and a beep is emitted.
                for (int i = firstDay; i <= lastDay && !found; i++) {
                    localCalendar.set(Calendar.DAY_OF_MONTH, i);
                    anchorDate = localCalendar.getTime();
                    if (selectionModel.isDateSelectable(anchorDate)) {
                        found = true;
                    }
                }
                if (found) {
                    selectionModel
                        .setDateSelectionIterval(anchorDate, anchorDate);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
        
    }

    public static class SelectLastDayAction extends DateAction {

        public void actionPerformed(ActionEvent e) {
            JDateComponent component;

            component = getDateComponent(e);
            if (component == null)
                return;

            DateSelectionModel selectionModel;

            selectionModel = component.getDateSelectionModel();

            Date anchorDate = selectionModel.getAnchorSelectionDate();
            // With no anchor there is no month to search, so the action does nothing.
            if (anchorDate != null) {
                Calendar localCalendar = component.getCalendar();
                localCalendar.setTime(anchorDate);

                int firstDay, lastDay;
                boolean found = false;
                firstDay = localCalendar.getActualMinimum(Calendar.DATE);
                lastDay = localCalendar.getActualMaximum(Calendar.DATE);
                
                // Days are tried from the month's last day downward, so the latest selectable day
                // of the anchor's month is selected; if none is found, the selection is kept and a
                // beep is emitted.
                for (int i = lastDay; i >= firstDay && !found; i--) {
                    localCalendar.set(Calendar.DAY_OF_MONTH, i);
                    anchorDate = localCalendar.getTime();
                    if (selectionModel.isDateSelectable(anchorDate)) {
                        found = true;
                    }
                }
                if (found) {
                    selectionModel
                        .setDateSelectionIterval(anchorDate, anchorDate);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
        
    }


    public static class RollDateAction extends DateAction {
        private int calendarField;
        private boolean forward;

        public RollDateAction(int calendarField, boolean forward) {
            this.calendarField = calendarField;
            this.forward = forward;
        }

        public void actionPerformed(ActionEvent e) {
            JDateComponent component;

            component = getDateComponent(e);
            if (component == null)
                return;

            DateSelectionModel selectionModel;

            selectionModel = component.getDateSelectionModel();

            Date anchorDate = selectionModel.getAnchorSelectionDate();
            // With no anchor there is nothing to roll from, so the action does nothing.
            if (anchorDate != null) {
                Calendar localCalendar = component.getCalendar();
                localCalendar.setTime(anchorDate);
                // The step is one unit of the configured field, so a roll by month from 31 January
                // lands on the last day of February, because Calendar.add clamps the day of month
                // to the new month's length.
                localCalendar.add(calendarField, forward?1:-1);
                Date newDate = localCalendar.getTime();
                Date minAllowed = selectionModel.getMinimumAllowed();
                // Clamping replaces the rolled date with the bound itself, and the beep tells the
                // user the step was cut short.
                if (minAllowed != null && minAllowed.after(newDate)) {
                    // clamp to the minimum allowed date
                    newDate = minAllowed;
                    Toolkit.getDefaultToolkit().beep();
                }
                Date maxAllowed = selectionModel.getMaximumAllowed();
                if (maxAllowed != null && maxAllowed.before(newDate)) {
                    // clamp to the maximum allowed date
                    newDate = maxAllowed;
                    Toolkit.getDefaultToolkit().beep();
                }
                
                // A selectable rolled date is taken directly; the search below runs only when the
                // model rejects it.
                if (selectionModel.isDateSelectable(newDate)) {
                    selectionModel.setDateSelectionIterval(newDate, newDate);
                } else {
                    // roll date until a selectable date found
                    int cal = calendarField;
                    // Any field other than WEEK_OF_YEAR is searched one day at a time, so a month
                    // or year roll that hits a disabled date moves to the nearest selectable day
                    // rather than skipping a whole month or year.
                    if (calendarField != Calendar.WEEK_OF_YEAR) {
                        cal = Calendar.DATE;
                    }
                    if (forward) {
                        // The forward search stops when it reaches the maximum allowed date or
                        // finds a selectable date; with no maximum it runs until the model accepts
                        // some date.
                        while ( (maxAllowed == null || ( maxAllowed != null && newDate.before(maxAllowed) ))
                                && !selectionModel.isDateSelectable(newDate)) {
                            localCalendar.add(cal, 1);
                            newDate = localCalendar.getTime();
                        }
                    } else {
                        // The backward search mirrors the forward one: it stops at the minimum
                        // allowed date, or runs until a selectable date appears if there is no
                        // minimum.
                        while ( (minAllowed == null || ( minAllowed != null && newDate.after(minAllowed) ))
                                && !selectionModel.isDateSelectable(newDate)) {
                            localCalendar.add(cal, -1);
                            newDate = localCalendar.getTime();
                        }
                    }
                    // The search can end on a bound that is itself not selectable, so the date is
                    // checked again before it is selected, and a beep reports that nothing
                    // changed.
                    if (selectionModel.isDateSelectable(newDate)) {
                        selectionModel.setDateSelectionIterval(newDate, newDate);
                    } else {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            }
        }
    }


    /**
     * Base class for various date actions. This class provides access
     * to the date component.
     */
    
    public static abstract class DateAction extends AbstractAction {
        /**
         * Get the date component from the action event.
         *
         * @param e - event which mith contain the date component as source.
         * @return date component or null if not found.
         */
        
        protected final JDateComponent getDateComponent(ActionEvent e) {
            Object source;
            // A null event, or an event from any other source, yields null, and every action then
            // returns without doing anything.
            source = (e != null) ? e.getSource() : null;
            if (source instanceof JDateComponent) {
                return (JDateComponent) source;
            } else {
                return null;
            }
        }
    }

    /**
     * Each model event is sent again with this component as its source and the same first and last
     * dates, so listeners see the component rather than the model.
     */
    class DateSelectionForwarder implements DateSelectionListener {
        public void dateSelectionChanged(DateSelectionEvent e) {
            JDateComponent.this.fireDateSelectionChanged(new DateSelectionEvent(JDateComponent.this, e.getFirstDate(), e.getLastDate() ));
        }
        
        public void selectionModeChanged(DateSelectionEvent e) {
            JDateComponent.this.fireSelectionModeChanged(new DateSelectionEvent(JDateComponent.this, e.getFirstDate(), e.getLastDate() ));
        }

        public void disabledDatesChanged(DateSelectionEvent e) {
            JDateComponent.this.fireDisabledDatesChanged(new DateSelectionEvent(JDateComponent.this, e.getFirstDate(), e.getLastDate() ));
        }

        public void emptySelectionAllowedChanged(DateSelectionEvent e) {
            JDateComponent.this.fireEmptySelectionAllowedChanged(new DateSelectionEvent(JDateComponent.this, e.getFirstDate(), e.getLastDate() ));
        }

        public void disabledDateSelectionAttempted(DateSelectionEvent e) {
            JDateComponent.this.fireDisabledDateSelectionAttempted(new DateSelectionEvent(JDateComponent.this, e.getFirstDate(), e.getLastDate() ));
        }
    };

}
