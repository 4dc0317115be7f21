package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Font;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;

class NoneLabel extends JLabel {
  private String text;
  private ResourceBundle messages;
  private static String bundleName = "com.quasavik.component.date.swing.monthview";

  public NoneLabel() {
    // JLabel's constructor has already passed its empty text to setText; that is no text of the
    // caller's, so the bundled default stays in force.
    this.text = null;
    this.setOpaque(false);

    this.updateText();
  }

  public void setText(String text) {
    this.text = text;

    this.updateText();
  }

  public void setLocale(Locale l) {
    super.setLocale(l);

    this.updateText();
  }

  /**
   * An explicit text always wins; the bundled default is loaded only once the label has a parent,
   * otherwise the text stays empty until addNotify.
   */
  private void updateText() {
    if (this.text != null) {
      super.setText(this.text);
    } else if (this.getParent() != null) {
      this.messages = ResourceBundle.getBundle(bundleName, this.getLocale());

      super.setText(this.messages.getString("Calendar.noneLabel"));
    } else {
      super.setText("");
    }
  }

  public void addNotify() {
    super.addNotify();

    this.updateText();
  }

  /**
   * Every font set on the label is made bold, including the one installed by the look and feel.
   */
  public void setFont(Font font) {
    super.setFont(font.deriveFont(Font.BOLD));
  }
}
