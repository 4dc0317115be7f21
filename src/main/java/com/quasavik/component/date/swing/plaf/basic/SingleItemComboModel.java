/*
 * Combo box model whose list always has one element, the current selection, so the dropdown shows
 * only that value. Setting the selection fires a contents change for index 0. Every index returns
 * the selection, which may be null.
 */
package com.quasavik.component.date.swing.plaf.basic;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model holding a single item, the selected one.
 */
class SingleItemComboModel extends AbstractListModel implements ComboBoxModel {
    
    private Object selected = null;    
    
    public SingleItemComboModel() {
    }
    
    public void setSelectedItem(Object anObject) {
        selected = anObject;
        fireContentsChanged(this, 0, 0);
    }

    public Object getSelectedItem() {
        return selected;
    }

    public int getSize() {
        return 1;
    }

    public Object getElementAt(int index) {
        return selected;
    }
}
