/*
 * Swing delegate for the date picker that shows the picker as a combo box whose popup holds a
 * month view, and keeps the combo, its editor and the month view in step with the picker's
 * properties. SingleChildLayout stretches the combo over the whole picker. Listeners push each
 * selection change into the combo, hand gained focus to the combo, and on the first popup opening
 * give the month view a delegate named by UIManager. The month view gets a SyncedSelectionModel
 * that mirrors the picker's own model. createComboBox reads datePicker and monthView and sets the
 * picker's popup, which installListeners then looks up.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionException;
import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.event.PopupEvent;
import com.quasavik.component.date.swing.event.PopupListener;
import com.quasavik.component.date.swing.plaf.DateUI;
import com.quasavik.component.util.swing.JComboBoxExt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * The BasicDatePickerUI implementation
 * @see com.quasavik.component.date.swing.JDatePicker
 */
public class BasicDatePickerUI extends AbstractDatePickerUI {
	
	/**
	 * Built in createComboBox and given to both the combo and the picker, so each refers to the
	 * same popup; cleared on uninstall.
	 */
	private DatePopup datePopup;
	/**
	 * Created lazily the first time the picker is editable and reused after that; nulled in
	 * uninstallComponents so a later install builds a fresh one.
	 */
	private BasicDateEditFieldUI editorBinding;
	private FocusListener focusListener;
	private DateSelectionListener selectionListener;
	private PopupListener popupListener;

	public static ComponentUI createUI(JComponent component) {
		return new BasicDatePickerUI();
	}
	
	protected LayoutManager createLayout() {
		return new SingleChildLayout();
	}

	protected JMonthView createMonthView() {
		// The empty updateUI keeps look-and-feel changes from assigning a delegate here;
		// PopupOpenListener installs one when it finds getUI() null.
		return new JMonthView() {
			public void updateUI() {}
		};
	}

	protected JComboBoxExt createComboBox() {
		DatePickerComboBox datePickerComboBox = new DatePickerComboBox();
		// The popup is registered on both sides so that installListeners can reach it through
		// datePicker.getPopup().
		datePopup = new DatePopup(datePickerComboBox, datePicker, monthView);
		datePickerComboBox.setPopup(datePopup);
		datePicker.setPopup(datePopup);
		// Seeds the combo with the picker's current date so the first paint shows it.
		datePickerComboBox.setSelectedItem(datePicker.getSelectedDate());
		datePickerComboBox.repaint();
		return datePickerComboBox;
	}

	protected JButton createPopupCancelButton() {
		return new JButton();
	}

	protected JButton createPopupOKButton() {
		return new JButton();
	}
	
	protected void uninstallComponents() {
		super.uninstallComponents();		
		datePopup = null;
		editorBinding = null;
	}
	
	protected void installListeners() {
		super.installListeners();		
		this.selectionListener = createSelectionListener();
		if (selectionListener != null) 
			datePicker.addDateSelectionListener(selectionListener);
		this.focusListener = createFocusListener();
		if (focusListener != null)
			datePicker.addFocusListener(focusListener);
		this.popupListener = createPopupListener();
		if (popupListener != null) {
			// This listener unregisters itself after its first successful UI install.
			datePicker.getPopup().addPopupListener(popupListener);
		}
	}
	
	protected void uninstallListeners() {
		super.uninstallListeners();		
		if (selectionListener != null) 
			datePicker.removeDateSelectionListener(selectionListener);
		if (focusListener != null)
			datePicker.removeFocusListener(focusListener);
		// Skipped when popupListener is already null, which happens once the popup listener has
		// removed itself.
		if (popupListener != null)
			datePicker.getPopup().removePopupListener(popupListener);
	}
	
	private DateSelectionListener createSelectionListener() {
		return new SelectionSyncListener();
	}

	private FocusListener createFocusListener() {
		return new FocusForwarder();
	}

	private PopupListener createPopupListener() {
		return new PopupOpenListener();
	}
	
	protected void updateEnabled() {
		// The editor component may be null, so it is guarded before being enabled or disabled.
		Component ec = comboBox.getEditor().getEditorComponent();
		if (ec != null)
			ec.setEnabled(datePicker.isEnabled());
		// Walks the picker's whole component tree, so the combo's arrow button and nested children
		// follow the picker's state too.
		setEnabledRecursively(datePicker, datePicker.isEnabled());
		monthView.setEnabled(datePicker.isEnabled());
	}
	
	private void setEnabledRecursively(Container cont, boolean enabled) {
		final int N = cont.getComponentCount();
		// Children are visited from the last index down to the first, and each one is set before
		// its own children are visited.
		for (int i=N-1; i>=0; i--) {
			Component comp = cont.getComponent(i);
			comp.setEnabled(enabled);
			if (comp instanceof Container)
				setEnabledRecursively((Container)comp, enabled);
		}
	}

	protected void updateFont() {
		Font f = datePicker.getFont();
		// A UIResource font is replaced by a plain copy via deriveFont, because Swing
		// look-and-feel installs overwrite only UIResource or null values; the children therefore
		// keep the font across UI switches.
		if (f instanceof UIResource)
			f = f.deriveFont(f.getStyle());
		monthView.setFont(f);
		comboBox.setFont(f);
	}

	protected void updateISOWeekNumbers() {
		monthView.setISOWeekNumbers(datePicker.isISOWeekNumbers());
	}

	protected void updateDateSelectionModel() {
		// Each call wraps the picker's current model in a new SyncedSelectionModel, so the month
		// view never holds the picker's model directly.
		monthView.setDateSelectionModel(
				new SyncedSelectionModel(datePicker.getDateSelectionModel()));
	}
	
	protected void updateLocale() {
		monthView.setLocale(datePicker.getLocale());
		comboBox.setLocale(datePicker.getLocale());
	}
	
	protected void updateEditable() {
		// The editor binding is built only once; later calls only toggle editability and resync
		// the selected date.
		if (editorBinding == null && datePicker.isEditable()) {
			Component ed = comboBox.getEditor().getEditorComponent();
			// An editor component that is not a JTextField is swapped for a new standalone text
			// field.
			if (ed instanceof JTextField)
				editorBinding = new BasicDateEditFieldUI((JTextField)ed, datePicker);
			else 
				editorBinding = new BasicDateEditFieldUI(new JTextField(), datePicker);
			((JTextField)editorBinding.getTextField()).addMouseListener(
				new MouseAdapter() {
					// Clicking in the text field closes an open popup, so typing and the calendar
					// are not shown together.
					public void mouseClicked(MouseEvent e) {
						JDatePicker.Popup pop = datePicker.getPopup();
						if (pop.isVisible()) pop.setVisible(false);
					}
				});
			// The combo's editor is replaced by an adapter over the binding, so typed text is
			// parsed through the binding rather than the combo's default editor.
			comboBox.setEditor(new EditorAdapter(editorBinding));
		}
		comboBox.setEditable(datePicker.isEditable());
		comboBox.setSelectedItem(datePicker.getSelectedDate());
	}

	protected void updateToolTipText() {
		comboBox.setToolTipText(datePicker.getToolTipText());
	}

	protected void updateForeground() {
		Color c = datePicker.getForeground();
		if (c instanceof UIResource)
			c = new Color(c.getRGB());
		comboBox.setForeground(c);
	}
	
	protected void updateBackground() {
		Color c = datePicker.getBackground();
		if (c instanceof UIResource)
			c = new Color(c.getRGB());
		comboBox.setBackground(c);
		
		// Opt-in client property: only a Boolean TRUE also paints the editor field in the picker's
		// background; absent or false leaves the editor as it is.
		Boolean b = (Boolean)datePicker.getClientProperty(
				"JDatePicker.backgroundOnEditable");
		if (b != null && b.booleanValue())
			comboBox.getEditor().getEditorComponent().setBackground(c);
	}

	protected void updateTimeZone() {
		// Repaints the combo so the renderer reads the picker's text again.
		comboBox.repaint();
		monthView.setTimeZone(datePicker.getTimeZone());
	}

	protected void updateDateFormat() {
		// A new renderer is set so the combo repaints with one that shows the picker's formatted
		// text.
		comboBox.setRenderer(new SelectedDateRenderer());
	}

	/**
	 * Mirrors the picker's selection model for the popup month view.
	 */
	private class SyncedSelectionModel extends DefaultDateSelectionModel {
		/**
		 * The picker's model: bounds and selectability are read from it on each call, while the
		 * selected dates, mode and empty-selection flag are copied into this model and copied
		 * again on each matching event.
		 */
		private DateSelectionModel model;
		
		public SyncedSelectionModel(final DateSelectionModel amodel) {
			model = amodel;
			model.addDateSelectionListener(new DateSelectionListener() {
				public void selectionModeChanged(DateSelectionEvent e) {
					applySelectionMode(amodel.getSelectionMode());
				}
				
				public void emptySelectionAllowedChanged(DateSelectionEvent e) {
					applyEmptySelectionAllowed(amodel.isEmptySelectionAllowed());
				}
				
				public void dateSelectionChanged(DateSelectionEvent e) {
					applySelectedDates();
				}
				
				public void disabledDatesChanged(DateSelectionEvent e) {
					// Refired with this wrapper as the source, so listeners on the month view's
					// model see events from the model they hold.
					fireDisabledDatesChanged(new DateSelectionEvent(SyncedSelectionModel.this,
							e.getFirstDate(), e.getLastDate())); 
				}
				
				// Rejected selection attempts on the picker's model are not forwarded to the month
				// view.
				public void disabledDateSelectionAttempted(DateSelectionEvent e){}
			});
			// Initial copy: dates first, then mode, then the empty-selection flag, so the wrapper
			// starts equal to the source.
			applySelectedDates();
			applySelectionMode(amodel.getSelectionMode());
			applyEmptySelectionAllowed(amodel.isEmptySelectionAllowed());
		}
		
		public boolean isDateSelectable(Date d) {
			return model.isDateSelectable(d);
		}
		
		public Date getMinimumAllowed() {
			return model.getMinimumAllowed();
		}
		
		public Date getMaximumAllowed() {
			return model.getMaximumAllowed();
		}

		private void applySelectionMode(DateSelectionModel.SelectionMode mode) {
			setSelectionMode(mode);
		}

		private void applyEmptySelectionAllowed(boolean allowed) {
			try {
				// A DateSelectionException is swallowed, so if the change is refused this copy
				// keeps its previous flag.
				setEmptySelectionAllowed(allowed);
			} catch (DateSelectionException e){}
		}

		private void applySelectedDates() {
			setSelectedDates(model.getSelectedDates());
		}
	}

	private class SelectedDateRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index,
												boolean isSelected, boolean cellHasFocus) {
			JLabel c = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The list value is ignored; the cell always shows the picker's current text, aligned
			// like the picker.
			c.setText(datePicker.getSelectedDateAsText());
			c.setHorizontalAlignment(datePicker.getHorizontalAlignment());
			return c;
		}
	}
	
	private class PopupOpenListener implements PopupListener {
		
		public void popupWillBecomeVisible(PopupEvent pe) {
			JMonthView popupMonthView = datePicker.getPopup().getMonthView();
			// Only acts when the popup's month view still has no delegate, which is the case up to
			// the first successful install.
			if (popupMonthView.getUI() == null) {
				// The delegate class name comes from the UIManager key "MonthViewUI" and is
				// instantiated through its no-argument constructor.
				String uiClassName = (String)UIManager.get("MonthViewUI");
				try {
					DateUI ui = (DateUI)Class
							.forName(uiClassName)
							.newInstance();
					popupMonthView.setUI(ui);
					popupMonthView.invalidate();
					installKeyboardActions();
					// After success the listener removes itself and nulls the field, so
					// uninstallListeners skips it; after a failure it stays and tries again on the
					// next opening.
					datePicker.getPopup().removePopupListener(popupListener);
					popupListener = null;
				} catch (Exception e) {
					System.err.println("Failed to register internal MonthUI delegate for "
							+ popupMonthView.getName());
					e.printStackTrace();
				}
			}
		}

		public void popupWillBecomeInvisible(PopupEvent pe) {}
		
		public void visibleChanged(PopupEvent pe) {}
	}
	
	private class FocusForwarder extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			// Focus that reaches the picker itself is handed to the combo, the component that
			// takes input.
			comboBox.requestFocus();
		}
	}

	private class SelectionSyncListener extends DateSelectionAdapter {
		public void dateSelectionChanged(DateSelectionEvent e) {
			Date d = datePicker.getSelectedDate();
			comboBox.setSelectedItem(d);	
		}
	}
	
	private class SingleChildLayout implements LayoutManager {
		/**
		 * Only a component added with an empty name is recorded; any removal clears it, whichever
		 * component is removed.
		 */
		private Component child;
		
		public void addLayoutComponent(String name, Component comp) {
			if (name.equals(""))
				child = comp;
		}
		
		public void removeLayoutComponent(Component comp) {
			child = null;
		}
		
		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();
			// Needs a registered child; calling this before one is added throws a
			// NullPointerException.
			Dimension cd = child.getPreferredSize();
			// Example: a 120x22 child in a parent with 2-pixel insets on every side gives 124x26.
			Dimension d = new Dimension(cd.width, cd.height);
			d.width += insets.left + insets.right;
			d.height += insets.top + insets.bottom;
			return d;
		}
			
		public Dimension minimumLayoutSize(Container parent) {
			// Minimum equals preferred, so the picker is never laid out smaller than its combo
			// wants.
			return preferredLayoutSize(parent);
		}
		
		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			// The child fills the parent's area inside its insets.
			child.setBounds(insets.left, insets.top, 
				parent.getWidth() - insets.right - insets.left,
				parent.getHeight() - insets.bottom - insets.top);
		}		
	}
}
