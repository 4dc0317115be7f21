package com.quasavik.component.date.swing;

import java.awt.Component;
import java.util.Date;

/**
 * Paints one day cell of a {@link JMonth}.
 */
public interface DateRenderer {

	Component getDateRendererComponent(JMonth month, Date value);
}
