package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Font;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;

/**
 * Bold label showing today's date, unless an explicit text has been set.
 */
class TimeField extends JLabel {
  private static final String BUNDLE_NAME = "com.quasavik.component.date.swing.monthview";
  private ResourceBundle bundle;
  private MessageFormat todayFormat;
  private String text;

  /**
   * todayFormat must exist before setLocale runs, since setLocale applies the pattern to it.
   */
  public TimeField() {
    super();
    // JLabel's constructor has already passed its empty text to setText; that is no text of the
    // caller's, so today's date is shown.
    text = null;
    setOpaque(false);
    todayFormat = new MessageFormat("");
    setLocale(Locale.getDefault());
  }

  /**
   * A non-null text replaces the today line; null returns to the formatted today date.
   */
  public void setText(String text) {
    this.text = text;
    updateText();
  }

  public void setLocale(Locale locale) {
    bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
    todayFormat.setLocale(locale);
    todayFormat.applyPattern(bundle.getString("Calendar.todayLabel"));
    updateText();
  }

  public void updateText() {
    if (text != null) {
      super.setText(text);
    } else {
      // The date is taken when this is called, so the text stays the same until updateText is
      // called again.
      super.setText(todayFormat.format(new Object[]{new Date()}));
    }
    repaint();
  }

  public void setFont(Font f) {
    // Any font given is turned bold.
    super.setFont(f.deriveFont(Font.BOLD));
  }
}
