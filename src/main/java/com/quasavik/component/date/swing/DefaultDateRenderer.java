package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The default day cell: a label with the day of month of the value. One instance paints every cell
 * of every month, so each call sets all of the label's state again.
 */
public class DefaultDateRenderer extends JLabel implements DateRenderer {

	private Calendar calendar = Calendar.getInstance();

	public DefaultDateRenderer() {
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getDateRendererComponent(JMonth month, Date value) {
		MonthModel monthModel = month.getMonthModel();
		DateSelectionModel selectionModel = month.getDateSelectionModel();
		boolean trailingPrevious = monthModel.isTrailingPrevious(value);
		boolean trailingNext = monthModel.isTrailingNext(value);

		setFont(month.getFont());
		setBorder(null);
		setBackground(month.getMonthBackground());
		setEnabled(true);

		// Days of the neighbouring months that the month does not show stay blank.
		if ((trailingPrevious && !month.isTrailingPreviousEnabled())
				|| (trailingNext && !month.isTrailingNextEnabled())) {
			setText("");
			return this;
		}

		// The day is read in the month's time zone, the zone in which the grid built the dates.
		calendar.setTimeZone(month.getTimeZone());
		calendar.setTime(value);
		setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

		boolean selected = selectionModel.isDateSelected(value);
		if (selected) {
			setBackground(month.getTitleBackground());
			setForeground(month.getTitleForeground());
		} else if (trailingPrevious || trailingNext) {
			setForeground(month.getTrailingForeground());
		} else {
			setForeground(month.getForeground());
		}

		// Today is framed and bold, in a colour that stands out from the cell's background.
		if (monthModel.isToday(value)) {
			Color frame = selected ? month.getTitleForeground() : month.getTitleBackground();
			setBorder(BorderFactory.createLineBorder(frame));
			setFont(month.getFont().deriveFont(Font.BOLD));
		}

		setEnabled(month.isEnabled() && selectionModel.isDateSelectable(value));
		return this;
	}
}
