/*
 * Puts hour, minute and second spinners into a JDatePicker and keeps them in step with its date
 * model both ways. A spinner change writes its Calendar field into the date model and calls
 * commitEdit. A date selection event copies the selected date's fields back into the spinners. The
 * spinnerUpdatesEnabled flag keeps that copy from re-entering while the spinners' own listeners
 * commit. Enter or Escape released in any spinner's text field fires an action event with the
 * command "enterPressed" or "escPressed". installUI must run first, because every other method
 * goes through datePicker.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/** 
 * The SpinnerTimePickerUI is a DateUI that uses up/down JSpinners
 * to select hours, minutes, and seconds from a day.
 */
public class SpinnerTimePickerUI extends DateUI {
    /**
     * Assigned in installUI and set back to null in uninstallComponents; every listener reads it.
     */
    protected JDatePicker datePicker;
    protected JSpinner hourSpinner;
    protected JSpinner minuteSpinner;
    protected JSpinner secondSpinner;
    
    private DateSelectionListener dateListener;
    private ChangeListener hourListener;
    private ChangeListener minuteListener;
    private ChangeListener secondListener;
    private KeyListener enterKeyListener;
    
    /**
     * False only while syncSpinnersFromDate is setting spinner values. During that time, any date
     * selection events raised by the spinners' commits are ignored instead of starting a nested
     * sync.
     */
    private boolean spinnerUpdatesEnabled = true;
    
    /*
     * @see javax.swing.plaf.ComponentUI#createUI(javax.swing.JComponent)
     */
    public static ComponentUI createUI(JComponent c) {
        return new SpinnerTimePickerUI();
    }
    
    /*
     * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
     */
    public void installUI(JComponent c) {
        // The cast throws ClassCastException for any component that is not a JDatePicker.
        // Components are installed before listeners because installListeners attaches to the
        // spinners created there.
        datePicker = (JDatePicker)c;
        installDefaults();
        installComponents();
        installListeners();
    }

    protected void installDefaults() {
    }

    protected void installComponents() {
        hourSpinner = createHourSpinner();
        minuteSpinner = createMinuteSpinner();
        secondSpinner = createSecondSpinner();

        datePicker.setLayout(new FlowLayout(FlowLayout.CENTER));
        
        // Colons go only between spinners that exist. With an hour and a second spinner but no
        // minute spinner, the row is hour, ":", second, because the colon after the hour checks
        // either later spinner.
        if (hourSpinner != null){
            datePicker.add(hourSpinner);
            if (minuteSpinner != null || secondSpinner != null){
                datePicker.add(new JLabel(":"));
            }
        }
        if (minuteSpinner != null){
            datePicker.add(minuteSpinner);
            if (secondSpinner != null){
                datePicker.add(new JLabel(":"));
            }            
        }
        if (secondSpinner != null){
            datePicker.add(secondSpinner);
        }
        // Runs before installListeners, so setting the initial values triggers no spinner change
        // listener.
        syncSpinnersFromDate();
    }

    protected JSpinner createHourSpinner() {
        // Hours run 0 to 23 to match HOUR_OF_DAY. An override that returns null leaves the field
        // out; installComponents and both listener methods check each spinner for null.
        return new SelectOnFocusSpinner(new SpinnerNumberModel(0, 0, 23, 1));
    }

    protected JSpinner createMinuteSpinner() {
        return new SelectOnFocusSpinner(new SpinnerNumberModel(0, 0, 59, 1));
    }

    protected JSpinner createSecondSpinner() {
        return new SelectOnFocusSpinner(new SpinnerNumberModel(0, 0, 59, 1));
    }    

    protected void installListeners() {

        // A single instance is shared by all three text fields, so uninstallListeners can remove
        // the same object from each.
        enterKeyListener = new KeyAdapter(){
            public void keyReleased(KeyEvent e){
                if (e.getKeyCode() == KeyEvent.VK_ENTER){
                    datePicker.setActionCommand("enterPressed");
                    datePicker.fireActionEvent();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    datePicker.setActionCommand("escPressed");
                    datePicker.fireActionEvent();
                }
            }
        };
        
        if (hourSpinner != null){
            hourListener = new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                    // The cast relies on the spinner model holding Integer values, as
                    // SpinnerNumberModel built from ints does. Each change is committed at once,
                    // so each spinner step produces its own commit.
                    datePicker.getDateModel().set(Calendar.HOUR_OF_DAY, ((Integer)hourSpinner.getValue()).intValue());
                    datePicker.commitEdit();
                }
            };
            hourSpinner.addChangeListener(hourListener);
            ((JSpinner.DefaultEditor)hourSpinner.getEditor()).getTextField().addKeyListener(enterKeyListener);
        }
        if (minuteSpinner != null){         
            minuteListener = new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                    datePicker.getDateModel().set(Calendar.MINUTE, ((Integer)minuteSpinner.getValue()).intValue());
                    datePicker.commitEdit();
                }
            }; 
            minuteSpinner.addChangeListener(minuteListener);
            ((JSpinner.DefaultEditor)minuteSpinner.getEditor()).getTextField().addKeyListener(enterKeyListener);
        }
        if (secondSpinner != null){
            secondListener = new ChangeListener(){
                public void stateChanged(ChangeEvent e){
                    datePicker.getDateModel().set(Calendar.SECOND, ((Integer)secondSpinner.getValue()).intValue());
                    datePicker.commitEdit();
                }
            }; 
            secondSpinner.addChangeListener(secondListener);
            ((JSpinner.DefaultEditor)secondSpinner.getEditor()).getTextField().addKeyListener(enterKeyListener);                 
        }        
        // The date handler calls syncSpinnersFromDate, which expects the spinners to be installed
        // already.
        dateListener = new DateSelectionHandler();
        datePicker.addDateSelectionListener(dateListener);        
    }
    
    /*
     * @see javax.swing.plaf.ComponentUI#uninstallUI(javax.swing.JComponent)
     */
    public void uninstallUI(JComponent c) {
        // Listeners are removed before uninstallComponents sets the picker and spinner fields to
        // null. In the other order, these lookups would throw NullPointerException.
        uninstallListeners();
        uninstallDefaults();
        uninstallComponents();      
    }

    protected void uninstallDefaults() {
    }
    
    protected void uninstallListeners() {
        if (dateListener != null){
            datePicker.removeDateSelectionListener(dateListener);
        }
        if (hourListener != null){
            hourSpinner.removeChangeListener(hourListener);
        }
        if (minuteListener != null){
            minuteSpinner.removeChangeListener(minuteListener);
        }
        if (secondListener != null){
            secondSpinner.removeChangeListener(secondListener);
        }
        if (enterKeyListener != null){
            if (hourSpinner != null){
                ((JSpinner.DefaultEditor)hourSpinner.getEditor()).getTextField().removeKeyListener(enterKeyListener);
            }
            if (minuteSpinner != null){
                ((JSpinner.DefaultEditor)minuteSpinner.getEditor()).getTextField().removeKeyListener(enterKeyListener);
            }
            if (secondSpinner != null){
                ((JSpinner.DefaultEditor)secondSpinner.getEditor()).getTextField().removeKeyListener(enterKeyListener);
            }            
        }
    }

    protected void uninstallComponents() {
        // Removes every child, including the ":" labels, and drops the FlowLayout set at install.
        datePicker.removeAll();
        datePicker.setLayout(null);

        datePicker = null;
        hourSpinner = null;
        minuteSpinner = null;
        secondSpinner = null;
    }
    
    private void syncSpinnersFromDate(){
        Date date = datePicker.getSelectedDate();
        // With no selected date nothing is touched, so the spinners keep their previous values.
        if (date != null) {
            // The picker's own Calendar instance is reused; its time is overwritten with the
            // selected date before the fields are read.
            Calendar calendar = datePicker.getCalendar();
            calendar.setTime(date);
            // This handler can run before the picker's own listener has put the date into the date
            // model, and the spinners' change listeners write into that model and commit it.
            datePicker.getDateModel().setDate(date);
            // Each setValue that changes a value fires that spinner's change listener, which
            // writes back to the model and commits. The flag makes the handler ignore the
            // selection events this causes.
            spinnerUpdatesEnabled = false;
            if (hourSpinner != null){
                hourSpinner.setValue(new Integer(calendar.get(Calendar.HOUR_OF_DAY)));
            }
            if (minuteSpinner != null){
                minuteSpinner.setValue(new Integer(calendar.get(Calendar.MINUTE)));
            }
            if (secondSpinner != null){
                secondSpinner.setValue(new Integer(calendar.get(Calendar.SECOND)));
            }
            spinnerUpdatesEnabled = true;
        }
    }    
    
    private class DateSelectionHandler extends DateSelectionAdapter {
        /*
         * @see com.quasavik.component.date.event.DateSelectionListener#dateSelectionChanged(com.quasavik.component.date.event.DateSelectionEvent)
         */
        public void dateSelectionChanged(DateSelectionEvent e) {
            // Skips events raised while a sync is already writing the spinners.
            if (spinnerUpdatesEnabled){
                syncSpinnersFromDate();
            }
        }
    }    
}
