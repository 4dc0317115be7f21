package com.quasavik.component.date.swing.plaf.basic;

import javax.swing.JScrollBar;
import javax.swing.plaf.ScrollBarUI;

/**
 * A scrollbar where all the setUI() and updateUI() calls are ignored.
 */
class InertScrollBar extends JScrollBar {
  /**
   * The UI is never replaced, so look-and-feel changes leave this scrollbar as it was.
   */
  public void setUI(ScrollBarUI ui) {
    // ignore setUI calls
  }

  public void updateUI() {
    // ignore updateUI calls
  }
}
