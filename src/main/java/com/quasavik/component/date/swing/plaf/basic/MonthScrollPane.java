/*
 * A scroll pane with no usable scroll bars that shows a JMonth's dates in a MonthTable viewport, a
 * WeekHeaderList as row header and the table header as column header. Which header shows week
 * numbers and which shows week names depends on the month's dates orientation: at 0, numbers go in
 * the row header and names in the column header, and any other value swaps them. Color, font,
 * enabled and repaint calls are passed on to the table, its header and the list. The grid line
 * settings decide whether the table gets a line border in the month's grid color.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;
import javax.swing.plaf.UIResource;

class MonthScrollPane
		extends JScrollPane
{
	private JMonth					month;
	private WeekHeaderList			weekHeaderList;
	private MonthTable				monthTable;

	/**
	 * The row header is installed straight away, and resetLayout sets both headers again from the
	 * month's current flags.
	 */
	public MonthScrollPane(JMonth month)
	{
		this.month = month;
		weekHeaderList = new WeekHeaderList(month);
		monthTable = new MonthTable(this.month);
		setViewportView(monthTable);
		setRowHeaderView(weekHeaderList);
		// A non-opaque row header lets the pane's background show behind the week list.
		getRowHeader().setOpaque(false);

		setAutoscrolls(false);
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder());
		setViewportBorder(BorderFactory.createEmptyBorder());
		// Both policies are NEVER and both bars are InertScrollBar instances, so the view is never
		// moved by a scroll bar.
		setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
		addPropertyChangeListener("font", new PropertyChangeListener()
		{

			public void propertyChange(PropertyChangeEvent evt)
			{
				applyFont();
			}

		});

		// keep the row header cells aligned with the table rows
		monthTable.addComponentListener(new ComponentAdapter()
		{

			public void componentResized(ComponentEvent e)
			{
				weekHeaderList.setFixedCellHeight(monthTable.getRowHeight());
			}

		});
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		weekHeaderList.setEnabled(enabled);
		monthTable.setEnabled(enabled);
	}

	protected JViewport createViewport()
	{
		return new JViewport()
		{

			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				Color color = g.getColor();
				Font font = g.getFont();
				g.setColor(month.getForeground());
				g.setFont(month.getFont().deriveFont(Font.BOLD));

				g.setFont(font);
				g.setColor(color);
			}

		};
	}

	public JScrollBar createVerticalScrollBar()
	{
		return new InertScrollBar();
	}

	public JScrollBar createHorizontalScrollBar()
	{
		return new InertScrollBar();
	}

	public void updateWeekNumbersVisible(boolean weekNumbersVisible)
	{
		// At orientation 0 week numbers use the row header. Any other value puts them in the
		// column header, using the table header.
		if (month.getDatesOrientation() == 0)
		{
			if (weekNumbersVisible)
			{
				setRowHeaderView(weekHeaderList);
				getRowHeader().setOpaque(false);
			}
			else
			{
				setRowHeaderView(null);
			}
		}
		else
		{
			if (weekNumbersVisible)
			{
				setColumnHeaderView(monthTable.getTableHeader());
			}
			else
				setColumnHeaderView(null);
		}
	}

	public void updateWeekNamesVisible(boolean weekNamesVisible)
	{
		// This mirrors updateWeekNumbersVisible: at orientation 0 week names take the column
		// header, and otherwise the row header.
		if (month.getDatesOrientation() == 0)
		{
			if (weekNamesVisible)
			{
				setColumnHeaderView(monthTable.getTableHeader());
			}
			else
				setColumnHeaderView(null);
		}
		else
		{
			if (weekNamesVisible)
			{
				setRowHeaderView(weekHeaderList);
				getRowHeader().setOpaque(false);
			}
			else
			{
				setRowHeaderView(null);
			}
		}
	}

	public void updateHorizontalLines(boolean horizontalLinesVisible)
	{
		monthTable.setShowHorizontalLines(horizontalLinesVisible);
		updateBorder();
	}

	public void updateVerticalLines(boolean verticalLinesVisible)
	{
		monthTable.setShowVerticalLines(verticalLinesVisible);
		updateBorder();
	}

	public void setForeground(Color foreground)
	{
		super.setForeground(foreground);
		// The fields can still be null here, because the superclass constructor installs
		// look-and-feel colors before this constructor assigns them.
		if (weekHeaderList != null)
			weekHeaderList.setForeground(foreground);
		if (monthTable != null)
		{
			monthTable.getTableHeader().setForeground(foreground);
			monthTable.setForeground(foreground);
			monthTable.repaint();
		}
	}

	public void setBackground(Color background)
	{
		super.setBackground(background);
		getViewport().setBackground(background);
		if (weekHeaderList != null)
		{
			weekHeaderList.setBackground(background);
			weekHeaderList.repaint();
		}
		if (monthTable != null)
		{
			monthTable.setBackground(background);
			monthTable.getTableHeader().setBackground(background);
		}
	}

	public void updateGridColor(Color gridColor)
	{
		monthTable.setGridColor(gridColor);
		updateBorder();
	}

	private void updateBorder()
	{
		// There is no border when both kinds of lines are hidden. Otherwise a one-pixel LineBorder
		// is drawn in the grid color read from the month, not from the argument given to
		// updateGridColor.
		if (!month.isHorizontalLinesVisible() && !month.isVerticalLinesVisible())
			monthTable.setBorder(null);
		else
		{
			monthTable.setBorder(new LineBorder(month.getGridColor()));
		}
	}

	private void applyFont()
	{
		Font font = getFont();
		// deriveFont with the same style returns a plain Font copy. The children then get a font
		// that is not a UIResource, so their own UI defaults will not replace it.
		if (font instanceof UIResource)
		{
			font = font.deriveFont(font.getStyle());
		}

		monthTable.setFont(font);
		monthTable.getTableHeader().setFont(font);
		weekHeaderList.setFont(font);
	}

	public void resetLayout()
	{
		// The table dates and the list model are rebuilt before the header flags are applied
		// again, so the headers that get installed show fresh content.
		monthTable.resetDates();
		weekHeaderList.refreshModel();
		updateWeekNamesVisible(month.isWeekNamesVisible());
		updateWeekNumbersVisible(month.isWeekNumbersVisible());
	}

	public void refreshHeaders()
	{
		// Orientation decides which child shows week names: at 0 the table header does, and
		// otherwise the list does. refreshDates below refreshes the other child.
		if (month.getDatesOrientation() == 0)
			monthTable.refreshHeaders();
		else
			weekHeaderList.refreshModel();
	}

	public void refreshDates()
	{
		if (month.getDatesOrientation() == 0)
			weekHeaderList.refreshModel();
		else
			monthTable.refreshHeaders();
	}

	public void resetDates()
	{
		monthTable.refreshDates();
	}

	public void repaint()
	{
		super.repaint();
		// The null checks guard repaints that arrive before the constructor has assigned the
		// children.
		if (monthTable != null)
		{
			monthTable.repaint();
			monthTable.getTableHeader().repaint();
		}
		if (weekHeaderList != null)
			weekHeaderList.repaint();
	}
}
