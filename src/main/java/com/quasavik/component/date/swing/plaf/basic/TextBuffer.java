/*
 * Implements EditableText over a StringBuffer with no display. It is MaskModel's default text
 * target, and offsets follow StringBuffer rules.
 */
package com.quasavik.component.date.swing.plaf.basic;

class TextBuffer implements EditableText {

    private StringBuffer buffer = new StringBuffer();

    /**
     * Creates a new TextBuffer object.
     */
    public TextBuffer() {
    }

    /**
     * Inserts text in the specified location.
     *
     * @param offset Location to insert
     * @param text Text to insert.
     */
    public void insertText(int offset, String text) {
        // An offset outside 0 through the current length throws StringIndexOutOfBoundsException.
        buffer.insert(offset, text);
    }

    /**
     * Removes a number of characters from the current buffer.
     *
     * @param offset Beginning offset from which to remove text.
     * @param length Length fo the text to remove.
     */
    public void removeText(int offset, int length) {
        // StringBuffer.delete clamps the end to the length, so removing past the end stops there.
        // A length of 0 removes nothing.
        buffer.delete(offset, offset + length);
    }

    /**
     * Returns the current text in the modeled buffer.
     *
     * @return Current text in the modeled buffer.
     */
    public String currentText() {
        return buffer.toString();
    }

    /**
     * Returns the length of the text in the buffer.
     */
    public int getLength() {
        return buffer.length();
    }

    /**
     * Does nothing, as a plain buffer has no selection.
     *
     * @param index Starting index.
     * @param length Length of the selection.
     */
    public void select(int index, int length) {
    }
}
