package com.quasavik.component.date.swing.plaf.basic;

/**
 * Interface to allow modification to the text of a component without
 * getting involved in the cryptic Document stuff.
 */
interface EditableText{

    /**
     * Insert the string at the specified offset.
     */
    public void insertText(int offset, String string);
    
    /**
     * Remove the given number of characters at the given offset.
     */
    public void removeText(int offset, int length);
    
    /**
     * Return the current text of the component.
     */
    public String currentText();
    
    /**
     * Return the length of the current text of the component.
     */    
    public int getLength();
    
    /**
     * Select the text from start offset to length.
     */
    public void select(int startOffset, int length);
}
