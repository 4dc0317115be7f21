/*
 * Three fixed instances classify how a mask field's value is shown: as a number, an abbreviated
 * name or a full name. Because the constructor is private, equals works by identity.
 */
package com.quasavik.component.date.swing.plaf.basic;

/**
 * This class defines what kind of field do we have. This affects
 * on how the values are displayed. Named numeric, short text and full text
 * it represents respectively, 2 (or more), 3 and an undertermined number
 * of text characters.
 */
class FieldKind {
    //
    // Class type enumerated from 3 different instances
    //
    public static final FieldKind NUMERIC = new FieldKind();
    public static final FieldKind FULL_TEXT = new FieldKind();
    public static final FieldKind SHORT_TEXT = new FieldKind();

    /**
     * Creates a new FieldKind object. This is a private constructor
     * to avoid other instances.
     */
    private FieldKind() {
    }
}
