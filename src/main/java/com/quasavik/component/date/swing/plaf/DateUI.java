package com.quasavik.component.date.swing.plaf;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Base class of the UI delegates of the date components.
 */
public abstract class DateUI extends ComponentUI {

	/**
	 * @return the look and feel's colour under <code>key</code>, or <code>fallback</code> when it
	 *         has none
	 */
	protected static Color getInternalColor(String key, Color fallback) {
		Color color = UIManager.getColor(key);
		return color != null ? color : fallback;
	}
}
