package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.WeekModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The day grid of a JMonth: a table over a DateTableModel whose cells are painted by the month's
 * date renderer. Selection goes to the month's DateSelectionModel, never to the table, and the
 * keys belong to the month, so the table takes no focus.
 */
class MonthTable extends JTable {

	private JMonth month;
	private DateTableModel model;

	/**
	 * The date under the last press, where a drag starts its interval.
	 */
	private Date pressedDate;

	/**
	 * Hands every cell to the month's date renderer, which may change while the table shows.
	 */
	private TableCellRenderer cellRenderer = new TableCellRenderer() {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			return month.getDateRenderer().getDateRendererComponent(month, (Date) value);
		}
	};

	public MonthTable(JMonth month) {
		this.month = month;
		model = new DateTableModel(month);
		setModel(model);

		setFocusable(false);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);

		JTableHeader header = getTableHeader();
		header.setReorderingAllowed(false);
		header.setResizingAllowed(false);
		header.setDefaultRenderer(new HeaderRenderer());
		header.addMouseListener(new HeaderClickListener());

		DateMouseListener mouseListener = new DateMouseListener();
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				fitRows();
			}
		});
	}

	/**
	 * The rows share the height the viewport gives the table.
	 */
	private void fitRows() {
		setRowHeight(Math.max(1, getHeight() / getRowCount()));
	}

	/**
	 * A new orientation changes the number of rows, so they are fitted again.
	 */
	public void resetDates() {
		model.rebuild();
		fitRows();
	}

	public void refreshHeaders() {
		model.refreshHeaders();
	}

	public void refreshDates() {
		model.refreshData();
	}

	public TableCellRenderer getCellRenderer(int row, int column) {
		return cellRenderer;
	}

	/**
	 * The table fills the viewport's height, so resizing the month resizes the rows.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return true;
	}

	/**
	 * Room for a two-digit day or a short day name in every cell.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(getColumnCount() * (fm.stringWidth("Wed") + 8),
				getRowCount() * (fm.getHeight() + 4));
	}

	/**
	 * MonthScrollPane decides which header the pane shows, so the table does not install its own
	 * header in the enclosing scroll pane, nor remove it.
	 */
	protected void configureEnclosingScrollPane() {
	}

	protected void unconfigureEnclosingScrollPane() {
	}

	/**
	 * The date in the cell at the point, or null outside the cells; the picker's popup reads it
	 * too.
	 */
	Date dateAt(Point point) {
		int row = rowAtPoint(point);
		int column = columnAtPoint(point);
		if (row == -1 || column == -1) {
			return null;
		}
		return (Date) getValueAt(row, column);
	}

	/**
	 * Selects on press and drag rather than on click, because the picker's popup closes on the
	 * release.
	 */
	private class DateMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (!month.isEnabled() || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			month.requestFocus();
			pressedDate = dateAt(e.getPoint());
			if (pressedDate == null) {
				return;
			}
			DateSelectionModel selectionModel = month.getDateSelectionModel();
			Date anchor = selectionModel.getAnchorSelectionDate();
			if (e.isShiftDown() && anchor != null) {
				selectionModel.setDateSelectionIterval(anchor, pressedDate);
			} else if (month.isToggleDateSelectionEnabled()
					&& selectionModel.isDateSelected(pressedDate)) {
				selectionModel.removeDateSelectionInterval(pressedDate, pressedDate);
			} else if (e.isControlDown()) {
				selectionModel.addDateSelectionInterval(pressedDate, pressedDate);
			} else {
				selectionModel.setDateSelectionIterval(pressedDate, pressedDate);
			}
			month.fireActionEvent();
		}

		public void mouseDragged(MouseEvent e) {
			if (!month.isEnabled() || pressedDate == null) {
				return;
			}
			Date date = dateAt(e.getPoint());
			if (date != null) {
				month.getDateSelectionModel().setDateSelectionIterval(pressedDate, date);
				month.fireActionEvent();
			}
		}
	}

	/**
	 * A click on a day name selects that day of week, a click on a week number that week, when the
	 * week model allows it; the other axis is handled by WeekHeaderList.
	 */
	private class HeaderClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			int column = getTableHeader().columnAtPoint(e.getPoint());
			if (column == -1) {
				return;
			}
			WeekModel weekModel = month.getWeekModel();
			int orientation = month.getDatesOrientation();
			if (month.isDowSelectionAllowed() && orientation == SwingConstants.HORIZONTAL) {
				weekModel.setSelectedDow(month.getMonth(), weekModel.getDows()[column]);
			}
			if (month.isWeekSelectionAllowed() && orientation == SwingConstants.VERTICAL) {
				int week = Integer.parseInt(model.getColumnName(column));
				weekModel.setSelectedWeek(HeaderTextHelper.weekYear(month, week), week);
			}
		}
	}

	/**
	 * Shows the model's column names, day names or week numbers, styled as the week list styles
	 * the other axis.
	 */
	private class HeaderRenderer extends DefaultTableCellRenderer {
		private HeaderTextHelper painter = new HeaderTextHelper(this);

		public HeaderRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			setText(value.toString());
			setFont(month.getFont());
			if (month.getDatesOrientation() == SwingConstants.HORIZONTAL) {
				painter.styleDayHeader(column, value, month);
			} else {
				painter.styleWeekLabel(column, value, month);
			}
			return this;
		}
	}
}
