package com.quasavik.component.date.swing.event;

import java.util.EventListener;

/**
 * Listens to the showing and hiding of a date picker's popup.
 */
public interface PopupListener extends EventListener {

	void popupWillBecomeVisible(PopupEvent e);

	void popupWillBecomeInvisible(PopupEvent e);

	void visibleChanged(PopupEvent e);
}
