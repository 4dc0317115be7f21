package com.quasavik.component.date.swing.event;

import java.util.EventObject;

/**
 * Tells PopupListener instances that their source has changed.
 */
public class PopupEvent extends EventObject {

	public PopupEvent(Object source) {
		super(source);
	}
}
