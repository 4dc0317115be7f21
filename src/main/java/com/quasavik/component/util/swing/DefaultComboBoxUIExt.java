/*
 * Basic combo box UI used by JComboBoxExt when no look-and-feel UI is registered or creating it
 * fails; createPopup returns the popup from setComboPopup, or the inherited one if null.
 */
package com.quasavik.component.util.swing;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class DefaultComboBoxUIExt extends BasicComboBoxUI implements
        ComboBoxUIExt {

    private ComboPopup comboPopup;

    protected ComboPopup createPopup() {
        if (comboPopup == null) {
            return super.createPopup();
        } else {
            return comboPopup;
        }
    }

    public void setComboPopup(ComboPopup comboPopup) {
        this.comboPopup = comboPopup;
    }
}
