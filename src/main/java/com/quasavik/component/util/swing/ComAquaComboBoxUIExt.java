/*
 * Aqua combo box UI from com.apple.laf whose createPopup returns the popup passed to
 * setComboPopup, or the superclass popup when that is null; JComboBoxExt sets it before setUI.
 */
package com.quasavik.component.util.swing;

import com.apple.laf.AquaComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

public class ComAquaComboBoxUIExt extends AquaComboBoxUI implements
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
