package com.quasavik.component.util.swing;

import static com.quasavik.component.Ui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasavik.component.Ui;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.plaf.basic.AbstractDatePickerUI;

import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

import org.junit.Test;

public class JComboBoxExtTest {

	/** A combo UI of the application's own, registered for the running look and feel. */
	public static class OwnComboBoxUI extends DefaultComboBoxUIExt {
	}

	private static Class uiOfNewCombo() {
		JComboBoxExt combo = new JComboBoxExt();
		combo.setPopup(new BasicComboPopup(combo));
		return combo.getUI().getClass();
	}

	@Test
	public void uiIsChosenPerLookAndFeel() throws Exception {
		edt(new Ui.Task() {
			public void run() {
				String laf = UIManager.getLookAndFeel().getClass().getName();
				Class registered = JComboBoxExt.getComboBoxUI(laf);
				assertEquals(MetalComboBoxUIExt.class, registered);
				JComboBox pickerCombo = (JComboBox) new JDatePicker().getComponent(0);
				assertEquals(MetalComboBoxUIExt.class, pickerCombo.getUI().getClass());
				try {
					AbstractDatePickerUI.registerDateComboBoxUI(laf, OwnComboBoxUI.class);
					assertEquals(OwnComboBoxUI.class, uiOfNewCombo());

					// a class that cannot take the popup falls back to the default
					AbstractDatePickerUI.registerDateComboBoxUI(laf, BasicComboBoxUI.class);
					assertEquals(DefaultComboBoxUIExt.class, uiOfNewCombo());

					AbstractDatePickerUI.unregisterDateComboBoxUI(laf);
					assertEquals(DefaultComboBoxUIExt.class, uiOfNewCombo());
				} finally {
					AbstractDatePickerUI.registerDateComboBoxUI(laf, registered);
				}
				assertTrue(uiOfNewCombo() == MetalComboBoxUIExt.class);

				// before a popup is set the combo box has the look and feel's own ui
				assertFalse(new JComboBoxExt().isPopupVisible());
			}
		});
	}
}
