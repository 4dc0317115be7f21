/*
 * Wraps another date renderer and forwards each render call to it unchanged, while carrying the
 * UIResource marker that lets look-and-feel code tell an installed default from a renderer the
 * application set; getDateRenderer hands back the wrapped renderer.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.DateRenderer;
import com.quasavik.component.date.swing.JMonth;

import java.awt.Component;
import java.util.Date;

import javax.swing.plaf.UIResource;

/**
 * Wraps a date renderer so that it is marked as a UI resource.
 */
public class DateRendererUIResource implements DateRenderer, UIResource {
  private DateRenderer delegate;

  public DateRendererUIResource(DateRenderer renderer) {
    this.delegate = renderer;
  }

  public Component getDateRendererComponent(JMonth month, Date value) {
    return delegate.getDateRendererComponent(month, value);
  }

  public DateRenderer getDateRenderer() {
    return delegate;
  }
}
