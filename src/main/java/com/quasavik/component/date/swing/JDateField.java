/*
 * Date edit component whose UI delegate is looked up under its own key; the basic field UI is
 * registered only when no mapping exists.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.plaf.basic.BasicDateFieldUI;

import javax.swing.UIManager;

public class JDateField extends JDateEditComponent {

	private static final String UI_CLASS_ID = "DateFieldUI";
	static {
		if (UIManager.get(UI_CLASS_ID) == null) {
			UIManager.put(UI_CLASS_ID,
					BasicDateFieldUI.class.getName());
		}
	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}
}
