package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * The year spinner of DefaultMonthUI's title: the month's year with an up and a down arrow. The
 * arrows and the Up/Down keys run the actions the UI gives, which decide how far the year may go.
 * Holding an arrow repeats its action until the button is released.
 */
class YearNavigator extends JPanel {

	private JMonth month;
	private JLabel yearText;
	private Action upAction;
	private Action downAction;

	/**
	 * Runs the held button's action again while it is down.
	 */
	private Timer repeatTimer;
	private Action repeatedAction;

	public YearNavigator(JMonth month) {
		super(new BorderLayout());
		this.month = month;
		setOpaque(false);
		setFocusable(true);

		// Bold like the title's year label, which this component replaces.
		yearText = new JLabel();
		setFont(month.getFont().deriveFont(Font.BOLD));
		yearText.setForeground(month.getTitleForeground());
		add(yearText, BorderLayout.CENTER);

		// The arrows take no focus, so the keys keep reaching this component while they are used.
		// Stacked, they are no higher than the text, so the title keeps its height.
		JPanel arrows = new JPanel(new GridLayout(2, 1)) {
			public Dimension getPreferredSize() {
				return new Dimension(12, yearText.getPreferredSize().height);
			}
		};
		arrows.setOpaque(false);
		arrows.add(createArrow(SwingConstants.NORTH, true));
		arrows.add(createArrow(SwingConstants.SOUTH, false));
		add(arrows, BorderLayout.EAST);

		repeatTimer = new Timer(80, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runAction(repeatedAction);
			}
		});
		repeatTimer.setInitialDelay(400);

		SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_FOCUSED, LookAndFeel.makeInputMap(new Object[] {
			"UP", "year-up",
			"KP_UP", "year-up",
			"DOWN", "year-down",
			"KP_DOWN", "year-down"
		}));
		getActionMap().put("year-up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				runAction(upAction);
			}
		});
		getActionMap().put("year-down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				runAction(downAction);
			}
		});

		month.addMonthModelListener(new MonthModelAdapter() {
			public void monthChanged(MonthModelEvent event) {
				updateText();
			}
		});
		updateText();
	}

	private JButton createArrow(int direction, final boolean up) {
		JButton arrow = new BasicArrowButton(direction);
		arrow.setFocusable(false);
		arrow.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && month.isEnabled()) {
					repeatedAction = up ? upAction : downAction;
					runAction(repeatedAction);
					repeatTimer.restart();
				}
			}

			public void mouseReleased(MouseEvent e) {
				stopAutoRepeat();
			}
		});
		return arrow;
	}

	private void runAction(Action action) {
		if (action != null) {
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		}
	}

	private void updateText() {
		yearText.setText(month.getYear() + "");
	}

	public void setUpAction(Action upAction) {
		this.upAction = upAction;
	}

	public void setDownAction(Action downAction) {
		this.downAction = downAction;
	}

	public void stopAutoRepeat() {
		repeatTimer.stop();
	}

	public void setFont(Font font) {
		super.setFont(font);
		// The panel's constructor sets a font before the text label exists.
		if (yearText != null) {
			yearText.setFont(font);
		}
	}
}
