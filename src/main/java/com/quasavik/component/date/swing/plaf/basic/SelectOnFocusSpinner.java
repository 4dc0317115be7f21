package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;

/**
 * A spinner whose text is selected whole when it gains focus, so a typed value replaces the old
 * one.
 */
class SelectOnFocusSpinner extends JSpinner {

	public SelectOnFocusSpinner(SpinnerModel model) {
		super(model);
		final JFormattedTextField field = ((JSpinner.DefaultEditor) getEditor()).getTextField();
		field.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// The formatted field sets its own caret while it takes focus, so the selection is
				// made after that.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						field.selectAll();
					}
				});
			}
		});
	}
}
