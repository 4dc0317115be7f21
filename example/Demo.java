/*
 * Builds one window with a date picker, a second picker created with the true flag and a
 * time-picker client property, a date field with a fixed pattern, a month view, and a table whose
 * date column is edited through the picker's cell editor.
 */
import com.quasavik.component.date.swing.JDateField;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Puts each date component in one frame, as a program using the library would.
 */
public class Demo {

	public static void main(String[] args) {
		// All components are built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
				fields.add(new JDatePicker());

				JDatePicker timePicker = new JDatePicker(true);
				timePicker.putClientProperty("JDatePicker.showTimePicker", Boolean.TRUE);
				fields.add(timePicker);

				JDateField field = new JDateField();
				field.setDateFormat("MM/dd/yyyy");
				fields.add(field);

				JMonthView monthView = new JMonthView();
				monthView.setRows(1);
				monthView.setColumns(2);

				DefaultTableModel tableModel = new DefaultTableModel(
						new Object[][] {{"Start", new Date()}, {"End", null}},
						new Object[] {"Event", "Date"}) {
					// Reporting Date for column 1 makes the table use the Date editor registered
					// below for that column; the null in the End row leaves that date cell empty.
					public Class getColumnClass(int column) {
						return column == 1 ? Date.class : String.class;
					}
				};
				JTable table = new JTable(tableModel);
				table.setRowHeight(24);
				table.setDefaultEditor(Date.class, JDatePicker.createTableCellEditor());
				JScrollPane tablePane = new JScrollPane(table);
				tablePane.setPreferredSize(new java.awt.Dimension(480, 90));

				JFrame frame = new JFrame("Date components");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(fields, BorderLayout.NORTH);
				frame.getContentPane().add(monthView, BorderLayout.CENTER);
				frame.getContentPane().add(tablePane, BorderLayout.SOUTH);
				// pack sizes the frame to the preferred sizes of its three regions before it is
				// shown.
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
