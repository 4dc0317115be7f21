/*
 * Hands a combo box the host UI's text field as its editor component. Every item, selection and
 * listener call is a no-op, so the combo box never reads or writes a value through this editor.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/**
 * Combo box editor that hands the host's text field to the combo box.
 */
class EditorAdapter implements ComboBoxEditor {
    
    private BasicDateEditFieldUI host;
    
    public EditorAdapter(BasicDateEditFieldUI host) {
        this.host = host;
    }

    public Component getEditorComponent() {
        return host.getTextField();
    }

    public void setItem(Object value) {
    }

    public Object getItem() {
        // Always null, so nothing the combo box reads from here reflects the field's text.
        return null;
    }

    public void selectAll() {
    }

    public void addActionListener(ActionListener l) {
    }

    public void removeActionListener(ActionListener l) {
    }
}
