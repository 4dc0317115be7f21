package com.quasavik.component.util.swing;

import javax.swing.plaf.basic.ComboPopup;

/**
 * A combo box UI whose popup can be replaced; JComboBoxExt hands its popup to it.
 */
public interface ComboBoxUIExt {

    void setComboPopup(ComboPopup comboPopup);
}
