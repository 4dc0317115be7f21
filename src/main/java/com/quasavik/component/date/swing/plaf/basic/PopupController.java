/*
 * Runs the popup of a date picker. showPopup builds a JWindow owned by the invoker's window and
 * fills it with the shared month view, an optional time picker and an optional OK/Cancel row. It
 * then hooks listeners on the surrounding window tree, so that moving, resizing, iconifying,
 * pressing or focusing elsewhere calls hidePopup. While the popup is open the month view holds a
 * working copy of the picker's selection; hidePopup writes it back through applySelectedDate,
 * removes the listeners, disposes the window and fires confirmCommand or cancelCommand. An
 * optional glass pane reroutes mouse events to the component beneath them, so that a click on a
 * day can close the popup.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Shows the month view of a JDatePicker in a popup window, optionally with a
 * time picker and OK/Cancel buttons.
 */
class PopupController {
  /**
   * Client property on the date picker that names the UI class for the time picker;
   * createTimePicker falls back to DefaultTimePickerUI when it is unset.
   */
  private static String timePickerUiKey = "JDatePicker.TimePickerUI";

  /**
   * Non-null only between showPopup and hidePopup; hidePopup sets it back to null, so a second
   * close from another handler writes nothing back.
   */
  private JWindow popupWindow;

  private JMonthView monthView;

  private JDatePicker datePicker;

  /**
   * Created lazily on the first showPopup and reused afterwards; it carries the time of day that
   * applySelectedDate merges back.
   */
  private JDatePicker timePicker;

  /** Used for Ok Button */
  private JButton okButton;

  /** Used for close */
  private JButton cancelButton;

  /**
   * Every component that registerListeners touched, so removeListeners can detach the shared
   * handlers from exactly these.
   */
  private List listenedComponents;

  /**
   * These handlers are created once in the constructor and reused for every show, so
   * removeListeners removes the same instances that were added.
   */
  private WindowListener windowListener;

  private ComponentListener componentListener;

  private MouseListener mouseListener;

  private FocusListener focusListener;

  /**
   * Where focus goes after the popup closes; hidePopup may redirect it to the date picker or its
   * enclosing JTable, and FocusHandler clears it once focus has already moved elsewhere.
   */
  private Component returnFocus;

  private ActionListener actionListener;

  public PopupController(final JMonthView month, final JDatePicker datePicker) {
    listenedComponents = new ArrayList();

    this.monthView = month;
    this.datePicker = datePicker;

    // OK and Cancel carry the enter and escape action commands, so a single ActionHandler can tell
    // them apart.
    okButton = ((AbstractDatePickerUI) datePicker.getUI()).createPopupOKButton();
    okButton.setActionCommand("enterPressed");
    cancelButton = ((AbstractDatePickerUI) datePicker.getUI()).createPopupCancelButton();
    cancelButton.setActionCommand("escPressed");

    componentListener = new ComponentHandler();
    windowListener = new WindowHandler();
    mouseListener = new MouseHandler();
    focusListener = new FocusHandler();

    actionListener = new ActionHandler();

    // The month view's actions go to the same handler, which reacts only to escPressed and
    // enterPressed.
    monthView.addActionListener(actionListener);

    okButton.addActionListener(actionListener);

    cancelButton.addActionListener(actionListener);
  }

  /**
   * Create the time picker. This is a custom UI for time picking that goes at
   * the bottom of the calendar. it handles the JDatePicker actionListeners
   * directly, so we can know when a new time has been picked.
   */
  private JDatePicker createTimePicker() {
    // updateUI is overridden to do nothing, so any call to it leaves the time picker UI set below
    // in place instead of replacing it.
    JDatePicker timePicker = new JDatePicker() {
      /** means we get default behavior, but with not much code */
      public void updateUI() {
        // nothing
      }
    };

    // Inject ourselves into the timePicker
    timePicker.addActionListener(actionListener);

    // Find out what type of time picker we should use
    String uiClassName = (String) datePicker.getClientProperty(timePickerUiKey);

    // Without the client property the default time picker UI is used.
    if (uiClassName == null) {
      uiClassName = DefaultTimePickerUI.class.getName();
    }

    // set it! (now it has a ui)
    try {
      // The UI class is instantiated reflectively and needs a public no-argument constructor; on
      // any failure the error is printed and the picker is returned without this UI.
      timePicker.setUI((DateUI) Class.forName(uiClassName).newInstance());
      // make sure it's ui gets installed
      timePicker.invalidate();

    } catch (Exception ex) {
      System.err.println("Failed to register internal TimePickerUI delegate");
      ex.printStackTrace();
    }

    return timePicker;
  }

  /**
   * Create the Popup to display the month view.
   *
   * @param invoker
   *          Component that is invoking the popup.
   * @param x
   *          X position where the Popup should appear.
   * @param y
   *          Y position where the Popup should appear.
   */
  public void showPopup(final JComboBox invoker, final int x, final int y) {
    // When the invoker has no enclosing Window, no popup window is made and the rest of the method
    // is skipped.
    popupWindow = createPopupWindow(invoker);
    if (popupWindow != null) {
      // For an editable combo box, focus must return to its editor component rather than to the
      // box itself.
      if (invoker.isEditable()) {
        returnFocus = invoker.getEditor().getEditorComponent();
      } else {
        returnFocus = invoker;
      }

      // Each DefaultMonthUI among the month view's direct children is told it is about to be shown
      // in a popup.
      for (int i = 0; i < monthView.getComponentCount(); i++) {
        Component c = monthView.getComponent(i);
        if (c instanceof JMonth) {
          JMonth m = (JMonth) c;
          if (m.getUI() != null && m.getUI() instanceof DefaultMonthUI) {
            ((DefaultMonthUI) m.getUI()).prepareForPopup();
          }
        }
      }

      if (timePicker == null) {
        timePicker = createTimePicker();
      }

      // Loads the picker's current selection into the month view (and, in SINGLE mode, the time
      // picker), so edits happen on a copy until hidePopup writes them back.
      copySelection(monthView, datePicker, timePicker);

      Point p = invoker.getLocationOnScreen();
      boolean isTimeVisible = true;
      // The time picker row appears only when JDatePicker.showTimePicker is explicitly TRUE; unset
      // means hidden.
      Boolean isTimeVisibleObj = (Boolean) datePicker.getClientProperty("JDatePicker.showTimePicker");

      if (isTimeVisibleObj != null) {
        isTimeVisible = isTimeVisibleObj.booleanValue();
      } else {
        isTimeVisible = false;
      }

      // OK Button (popup) non-standard
      boolean isButtonCloseState = true;
      // The OK/Cancel row is shown only when closePopupOnClick is explicitly FALSE, which makes
      // isButtonCloseState true; when it is unset or TRUE, a click on a day closes the popup and
      // the buttons are left out.
      Boolean isCloseEnabledObj = (Boolean) datePicker.getClientProperty("JDatePicker.closePopupOnClick");


      if ( isCloseEnabledObj != null ) {
        isButtonCloseState = !isCloseEnabledObj.booleanValue();  // take opposite
      } else {
        isButtonCloseState = false;
      }

      JPanel monthPanel = createPopupPanel(monthView, timePicker, isTimeVisible, isButtonCloseState);
      popupWindow.setContentPane(monthPanel);
      // The popup's top-left corner is the invoker's screen position shifted by the given offsets;
      // an invoker at (100, 200) with offsets (0, 25) opens it at (100, 225).
      popupWindow.setLocation(p.x + x, p.y + y);
      // pack comes after setContentPane, so the window sizes itself to the newly built panel.
      popupWindow.pack();
      popupWindow.setVisible(true);

      // Listeners go on the invoker's whole window tree only after the popup is visible.
      Container window = findWindow(invoker);
      registerListeners(window, invoker);

      datePicker.getPopup().setVisible(true);
    }
  }

  /**
   * Create the popup panel, does the layout of the month and time picker. sets
   * its background, its border, etc.
   */
  private JPanel createPopupPanel(JMonthView monthView, JDatePicker timePicker, boolean addTimePicker, boolean isEnableOKButton) {
    // Button texts are reloaded on every show, so a changed month view locale is picked up.
    ResourceBundle messages = ResourceBundle.getBundle("com.quasavik.component.date.swing.datepicker", monthView.getLocale());
    okButton.setText(messages.getString("DatePicker.okText"));
    cancelButton.setText(messages.getString("DatePicker.cancelText"));
    final int hgp = 10;

    JPanel controlPanel = new JPanel(new GridLayout(1, 2, hgp, 0));
    controlPanel.setOpaque(false);

    controlPanel.add(okButton);
    controlPanel.add(cancelButton);

    JPanel popupPanel = new JPanel();

    popupPanel.setOpaque(true);

    popupPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

    // The month view's own border is removed because the popup panel draws a single black line
    // around everything.
    monthView.setBorder(BorderFactory.createEmptyBorder());

    popupPanel.setBackground(monthView.getBackground());

    final int vgp = 5;

    popupPanel.setLayout(new GridBagLayout());

    // Row 0 holds the month view, which takes all spare space; every row keeps a 5 pixel gap below
    // it.
    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, vgp, 0), 0, 0);

    // The month view
    popupPanel.add(monthView, constraints);

    // Rows 1 and 2 keep their preferred size, centred; either may be left out, leaving its grid
    // row empty.
    if (addTimePicker) {
      // time picker
      constraints = new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, vgp, 0), 0, 0);
      popupPanel.add(timePicker, constraints);
    }

    if (isEnableOKButton) {
      // buttons
      constraints = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, vgp, 0), 0, 0);
      popupPanel.add(controlPanel, constraints);
    }

    return popupPanel;
  }


  /**
   * Copies the picker's selection into the month view according to the picker's selection mode;
   * only SINGLE mode also updates the time picker, while the interval modes leave it as it was.
   */
  static void copySelection(JMonthView fromMonth, JDatePicker fromPicker, JDatePicker toTimePicker) {
    DateSelectionModel.SelectionMode mode = fromPicker.getDateSelectionModel().getSelectionMode();
    if (mode == DateSelectionModel.SelectionMode.SINGLE) {
      fromMonth.setSelectedDate(fromPicker.getSelectedDate());
      toTimePicker.setSelectedDate(fromPicker.getSelectedDate());
    } else if (mode == DateSelectionModel.SelectionMode.SINGLE_INTERVAL) {
      DateSelectionModel model = fromPicker.getDateSelectionModel();
      fromMonth.getDateSelectionModel().setDateSelectionIterval(model.getAnchorSelectionDate(),
              model.getLeadSelectionDate());
    } else{
      // Any mode other than SINGLE and SINGLE_INTERVAL copies the full set of selected dates.
      DateSelectionModel model = fromPicker.getDateSelectionModel();
      fromMonth.setSelectedDates(model.getSelectedDates());
    }
  }

  /**
   * Use to override the selected date value in the text field. It does that by
   * using the new selection criteria and using the existing hours, minutes
   * seconds and milliseconds
   */
  static void applySelectedDate(JDatePicker datePicker, JMonthView monthView, Date newSelection) {
    // In SINGLE mode the day comes from the month view, and the time of day comes from
    // newSelection, or from the picker's calendar when newSelection is null.
    DateSelectionModel.SelectionMode selMode = datePicker.getDateSelectionModel().getSelectionMode();
    if (selMode == DateSelectionModel.SelectionMode.SINGLE) {
      // set the selected date to be the original date from the JDatePicker. If
      // new selection is not null, then overwrite year/month/date information.
      // (this maintains the time)
      Calendar cal = datePicker.getCalendar();
      if (newSelection != null) {
        cal.setTime(newSelection);
      }
      // Example: if newSelection is at 14:30:15.250 and the month view has a day selected, the
      // picker ends up with that day at 14:30:15.250.
      int hours = cal.get(Calendar.HOUR_OF_DAY);
      int minutes = cal.get(Calendar.MINUTE);
      int seconds = cal.get(Calendar.SECOND);
      int millis = cal.get(Calendar.MILLISECOND);

      Date timePickerDate = monthView.getSelectedDate();

      if (timePickerDate != null) {
        cal.setTime(timePickerDate);

        // copy in the initial time
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.SECOND, seconds);
        cal.set(Calendar.MILLISECOND, millis);

        datePicker.setSelectedDate(cal.getTime());
      } else { // select none!
        // An empty month view selection clears the picker, whatever time was picked.
        datePicker.setSelectedDate(null);
      }
    }else if (selMode == DateSelectionModel.SelectionMode.SINGLE_INTERVAL) {
        DateSelectionModel monthSelectionModel = monthView.getDateSelectionModel();
        datePicker.getDateSelectionModel()
                .setDateSelectionIterval(monthSelectionModel.getAnchorSelectionDate(),
                        monthSelectionModel.getLeadSelectionDate());
      } else if (selMode == DateSelectionModel.SelectionMode.MULTIPLE_INTERVAL) {
        // MULTIPLE_INTERVAL replaces the picker's dates with the month view's; any mode besides
        // these three changes nothing.
        datePicker.getDateSelectionModel().setSelectedDates(monthView.getSelectedDates());
      }
  }

  /**
   * Finds JDatePicker up the ancestor chain
   *
   * @param comp
   * @return instance of the parent JDatePicker otherwise null
   */
  static public JDatePicker findDatePicker(Component comp) {
    // Recurses through getParent, so a component with no JDatePicker ancestor ends at a null
    // parent and yields null.
    if(comp == null)
      return null;
    if(comp instanceof JDatePicker) {
      return (JDatePicker)comp ;
    } else {
      return findDatePicker(comp.getParent()) ;
    }
  }


  /**
   * Hides the popup for the given month view.
   */
  public void hidePopup(Boolean okButton) {
    /*
     * JTable is used as editor component so we need to get its parent so
     * changes(value) on the component reflects on the table, as well as on
     * the date picker. returnFocus is used as invoker and focus is set to
     * parent JTable editor.
     */
    JDatePicker datePicker = findDatePicker(returnFocus);
    // When returnFocus lies inside a date picker, focus goes to the picker itself, or to the
    // JTable holding it.
    if (datePicker != null) {
      Container container = datePicker.getParent();
      if (container != null && container instanceof JTable) {
        returnFocus = container;
      } else {
        returnFocus = datePicker;
      }
    }

    // The block runs once per show: popupWindow is nulled after dispose, so later calls from the
    // other close handlers skip it.
    if (popupWindow != null) {
      // Update data to the date picker

      // Now maintain extra data
      applySelectedDate(this.datePicker, monthView, timePicker.getSelectedDate());

      // Listeners are removed before the window is disposed and focus is moved, since the focus
      // and mouse listeners on surrounding components call back into this method.
      removeListeners();

      popupWindow.dispose();
      popupWindow = null;
      if (returnFocus != null) {
        if (!returnFocus.hasFocus()) {
          // Focus is requested only when the target lacks it; the reference is then dropped, so
          // the next show starts fresh.
          returnFocus.requestFocus();
        }
        returnFocus = null;
      }

      // A null argument closes without an event; TRUE fires confirmCommand and FALSE fires
      // cancelCommand on the picker.
      if (okButton != null) {
        if (okButton.booleanValue()) {
          this.datePicker.setActionCommand("confirmCommand");
        } else {
          this.datePicker.setActionCommand("cancelCommand");
        }

        this.datePicker.fireActionEvent();
      }

      this.datePicker.getPopup().setVisible(false);
    }
  }

  /**
   * Returns true if the popup window is visible, otherwise false is returned.
   */
  public boolean isPopupShowing() {
    // Before the first show, or after a close, there is no window, and that counts as not showing.
    return popupWindow != null ? popupWindow.isVisible() : false;
  }

  /**
   * Finds the parent window from the root component passed
   *
   * @param invoker
   *          The root component
   * @return Window that contains the given root component
   */
  private Container findWindow(final Component invoker) {
    // Climbs from the invoker's parent until it reaches a Window or the topmost container; the
    // result is not a Window when the invoker sits in no window, which createPopupWindow checks
    // for.
    Container parent = invoker.getParent();

    while (!(parent instanceof Window) && parent.getParent() != null) {
      parent = parent.getParent();
    }

    return parent;

  }

  /**
   * Creates the popup window.
   *
   * @param invoker
   *          Component that invoked the popup.
   *
   * @return JWindow instance
   */
  private JWindow createPopupWindow(final Component invoker) {
    Container parent = findWindow(invoker);

    if (parent != null && parent instanceof Window) {
      // The JWindow is owned by the invoker's window, so it stays in front of that window.
      popupWindow = new JWindow((Window) parent);
      Boolean isAutoCloseObj = (Boolean) datePicker.getClientProperty("JDatePicker.closePopupOnClick");
      // An unset closePopupOnClick counts as enabled, matching isClosePopupOnClick.
      boolean isAutoCloseEnabled = isAutoCloseObj == null ? true : isAutoCloseObj.booleanValue();

      // the glass pane closes the popup on click, so it is only added when auto close is enabled
      if (isAutoCloseEnabled) {
        GlassPane glassPane = new GlassPane(popupWindow);
        popupWindow.setGlassPane(glassPane);
        glassPane.setVisible(true);
      }
    } else {
      popupWindow = null;
    }

    return popupWindow;
  }

  /**
   * Registers window, component, mouse and focus listeners
   */
  private void registerListeners(final Container window, final Component invoker) {
    // Only a real Window gets the window and component listeners; moving, resizing or iconifying
    // it closes the popup.
    if (window instanceof Window) {
      ((Window) window).addWindowListener(windowListener);

      window.addComponentListener(componentListener);

      listenedComponents.add(window);
    }

    // A press on the window itself closes the popup only when the invoker lives in that window.
    if (window.isAncestorOf(invoker)) {
      window.addMouseListener(mouseListener);
    }

    // The tree lock keeps the child list from changing while it is walked.
    synchronized (window.getTreeLock()) {
      final int componentCount = window.getComponentCount();
      final Component[] components = window.getComponents();

      for (int componentIndex = 0; componentIndex < componentCount; componentIndex++) {
        Component component = components[componentIndex];
        if (component.isVisible()) {
          // The invoker's parent and everything inside it are skipped, so using the combo box
          // itself does not close the popup; every other visible component closes it on a mouse
          // press or on gaining focus.
          if (!invoker.getParent().isAncestorOf(component)
              && !invoker.getParent().equals(component)) {
            component.addFocusListener(focusListener);

            component.addMouseListener(mouseListener);
          }

          // Skipped components are still recorded and recursed into; removing a listener that was
          // never added has no effect.
          listenedComponents.add(component);

          if (component instanceof Container) {
            registerListeners((Container) component, invoker);
          }
        }
      }
    }
  }

  /**
   * Removed all the attached listeners.
   */
  void removeListeners() {
    // Every recorded component loses all four listener kinds, whichever of them were actually
    // added.
    for (Iterator componentItr = listenedComponents.iterator(); componentItr.hasNext();) {
      Component component = (Component) componentItr.next();
      if (component instanceof Window) {
        ((Window) component).removeWindowListener(windowListener);
      }

      component.removeComponentListener(componentListener);
      component.removeMouseListener(mouseListener);
      component.removeFocusListener(focusListener);

    }

    // Clearing the list lets the next show register afresh.
    listenedComponents.clear();
  }

  /**
   * Closing, having closed or minimizing the owner window cancels the popup.
   */
  class WindowHandler extends WindowAdapter {
    public void windowClosing(final WindowEvent e) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }

    public void windowClosed(final WindowEvent e) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }

    public void windowIconified(final WindowEvent e) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }
  }

  /**
   * Handles component events in the popup.
   */
  class ComponentHandler extends ComponentAdapter {
    /**
     * Any size, position or visibility change of the owner window cancels the popup, because the
     * popup's screen position is set only once, at show time.
     */
    public void componentResized(final ComponentEvent e) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }

    public void componentMoved(final ComponentEvent e) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }

    public void componentShown(final ComponentEvent e) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }

    public void componentHidden(final ComponentEvent e) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }
  }

  /**
   * A press on any listened component outside the combo box cancels the popup.
   */
  class MouseHandler extends MouseAdapter {
    public void mousePressed(final MouseEvent mouseEvent) {
      PopupController.this.hidePopup(Boolean.FALSE);
    }
  }

  class FocusHandler extends FocusAdapter {
    public void focusGained(final FocusEvent e) {
      // Focus has already moved to another component, so hidePopup must not pull it back.
      PopupController.this.returnFocus = null;
      PopupController.this.hidePopup(Boolean.FALSE);
    }

    public void focusLost(final FocusEvent e) {

    }
  }

  /**
   * Covers the popup content, forwards each mouse event to the deepest component beneath it, and
   * closes the popup when a click picks a date.
   */
  class GlassPane extends JComponent {
    private GlassMouseHandler mouseHandler;

    private JWindow window;

    /**
     * Set by a left-button click and cleared by handleRelease after each handled event.
     */
    private boolean clicked = false;

    /**
     * Component and local point of the last left-button press; the matching release is sent to
     * this component, as Swing does for a drag.
     */
    private Component pressedComponent;

    private Point pressedPoint;

    public GlassPane(JWindow window) {
      mouseHandler = new GlassMouseHandler();
      this.addMouseListener(mouseHandler);
      this.addMouseMotionListener(mouseHandler);

      this.window = window;
    }

    private class GlassMouseHandler extends MouseInputAdapter {
      public void mouseMoved(final MouseEvent mouseEvent) {
        dispatchMouse(mouseEvent, false);
      }

      public void mouseDragged(final MouseEvent mouseEvent) {
        // In SINGLE mode drags are not forwarded, so dragging cannot extend a selection; in the
        // other modes they are forwarded.
        if (monthView instanceof JMonthView) {
          if (!monthView.getDateSelectionModel().getSelectionMode()
              .equals(DateSelectionModel.SelectionMode.SINGLE)) {
            dispatchMouse(mouseEvent, false);
          }
        } else {
          dispatchMouse(mouseEvent, false);
        }

      }

      /**
       * Marks a left click before forwarding it, so the queued handleRelease can close the popup.
       */
      public void mouseClicked(final MouseEvent mouseEvent) {
        if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
          clicked = true;
        }
        dispatchMouse(mouseEvent, false);
      }

      public void mouseEntered(final MouseEvent mouseEvent) {
        dispatchMouse(mouseEvent, false);
      }

      public void mouseExited(final MouseEvent mouseEvent) {
        dispatchMouse(mouseEvent, false);
      }

      public void mousePressed(final MouseEvent mouseEvent) {
        dispatchMouse(mouseEvent, false);
      }

      public void mouseReleased(final MouseEvent mouseEvent) {
        dispatchMouse(mouseEvent, false);
      }

      private void dispatchMouse(final MouseEvent mouseEvent, final boolean source) {
        // The event point is converted from glass pane to content pane coordinates to find the
        // component under it.
        final Point point = SwingUtilities.convertPoint(GlassPane.this, mouseEvent.getPoint(),
            window.getContentPane());

        Component component = SwingUtilities.getDeepestComponentAt(window.getContentPane(),
            point.x, point.y);

        // Outside any component the event goes to the month view; if that is null too, the event
        // is dropped.
        if (component == null) {
          component = monthView;
        }

        if (component == null) {
          return;
        }

        final Point componentPoint = SwingUtilities.convertPoint(GlassPane.this, mouseEvent
            .getPoint(), component);

        // A left press records its target and point and focuses the target, as a real press would.
        if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED
            && mouseEvent.getButton() == MouseEvent.BUTTON1) {
          pressedComponent = component;
          pressedPoint = componentPoint;
          component.requestFocus();
        }

        if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED && pressedComponent != null
            && mouseEvent.getButton() == MouseEvent.BUTTON1) {
          // Dates under the press point and the release point; each is null unless its component
          // is a MonthTable.
          Date pressedDate = dateAt(pressedComponent, pressedPoint);
          Date releasedDate = dateAt(component, componentPoint);

          // The point is taken relative to the pressed component, not the one under the pointer.
          Point releasePoint = SwingUtilities.convertPoint(GlassPane.this, mouseEvent.getPoint(),
              pressedComponent);
          pressedComponent.dispatchEvent(new MouseEvent(pressedComponent, mouseEvent.getID(),
              mouseEvent.getWhen(), mouseEvent.getModifiers(), releasePoint.x,
              releasePoint.y, mouseEvent.getClickCount(), mouseEvent.isPopupTrigger()));

          pressedComponent = null;

          handleRelease(component, mouseEvent);

          // Pressing and releasing on the same day closes the popup as confirmed when
          // closePopupOnClick allows it; a drag across days does not.
          if (pressedDate != null && releasedDate != null
              && pressedDate.equals(releasedDate) && isClosePopupOnClick()) {
            hidePopup(Boolean.TRUE);
          }
        } else {
          final Component target = component;
          final MouseEvent evt = new MouseEvent(target, mouseEvent.getID(), mouseEvent.getWhen(),
              mouseEvent.getModifiers(), componentPoint.x, componentPoint.y, mouseEvent
                  .getClickCount(), mouseEvent.isPopupTrigger());

          // Other events are redelivered on a later turn of the event queue, each followed by
          // handleRelease, so a queued left click on a day without Ctrl, on a TimeField or on the
          // NoneLabel closes the popup as confirmed.
          SwingUtilities.invokeLater( new Runnable(){
            public void run(){
              target.dispatchEvent(evt);

              handleRelease(target, evt);
            }
          });
        }
      }

      private Date dateAt(Component comp, Point pt) {
        if (comp instanceof MonthTable) {
          return ((MonthTable) comp).dateAt(pt);
        }

        return null;
      }

      private void handleRelease(Component target, MouseEvent evt) {
        // Holding Ctrl on the month table keeps the popup open for further clicks.
        if ((target instanceof MonthTable && (evt.getModifiers() & MouseEvent.CTRL_MASK) == 0)
            || target instanceof TimeField || target instanceof NoneLabel) {
          if (clicked && isClosePopupOnClick()) {
            hidePopup(Boolean.TRUE);
          }
        }

        // clicked is cleared after each handled event, so a click counts only once.
        clicked = false;
      }

      private boolean isClosePopupOnClick() {
        Boolean closeOnActionObj = (Boolean) datePicker.getClientProperty("JDatePicker.closePopupOnClick");

        // Unset or TRUE means close on click.
        if (closeOnActionObj == null || closeOnActionObj.equals(Boolean.TRUE)) {
          // close it by default
          return true;
        }

        return false;
      }
    }
  }

  class ActionHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      final String action = e.getActionCommand();
      // Cancel restores the picker's stored dates into both the time picker and the month view,
      // discarding edits, before hiding and firing cancelCommand.
      if (action.equals("escPressed")) {
        // Revert back selection which was done with mouse move
        timePicker.getDateSelectionModel().setSelectedDates(
            datePicker.getDateSelectionModel().getSelectedDates());
        monthView.getDateSelectionModel().setSelectedDates(
          datePicker.getDateSelectionModel().getSelectedDates());
        datePicker.getPopup().setVisible(false);
        datePicker.setActionCommand("cancelCommand");
        datePicker.fireActionEvent();
      } else if (action.equals("enterPressed")) {
        // Confirm hides the popup and fires confirmCommand without touching the selection models
        // here.
        datePicker.getPopup().setVisible(false);
        datePicker.setActionCommand("confirmCommand");
        datePicker.fireActionEvent();
      }
    }
  }
}
