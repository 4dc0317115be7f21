package com.quasavik.component.date.swing.plaf.basic;

import java.text.FieldPosition;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.PlainDocument;

/**
 * Document for the mask.  Keeps the Document in sync with the field model.
 */
class MaskDocument extends PlainDocument implements EditableText{


    /**
     * While false, insert updates are swallowed. This happens only while a single-character field
     * is reset to its placeholder.
     */
    private boolean eventsEnabled;
    /**
     * This is null when the document is built with the model-only constructor; the text is then
     * edited without moving a caret.
     */
    private Caret caret;
    private MaskModel fieldModel;

    public MaskDocument(Caret caret, MaskModel fieldModel) {
        this.caret = caret;
        this.eventsEnabled = true;
        this.fieldModel = fieldModel;
    }
    
    public MaskDocument(MaskModel fieldModel) {
        this(null, fieldModel); 
    }

    /**
     * @see javax.swing.text.Document#remove(int, int)
     */
    public void remove(int offs, int len) throws BadLocationException {
        // you can't remove a character if offset is the end of the string
        if (offs == getLength() || len == 0){
            // Removal goes one character per call and recurses with len-1, so the recursion depth
            // equals len.
            return;
        }        
        
        if (caret != null) {
            caret.setDot(offs);
        }
        // With no field at offs, the character is a literal in the mask. It is kept, and removal
        // moves on to offs+1.
        FieldPosition fieldPos = fieldModel.fieldAt(offs);        
        if (fieldPos == null){
            remove(offs+1, len-1);
        } else {
            // A single-character field goes back to its placeholder instead of shrinking, so the
            // text length is unchanged and the next character is at offs+1.
            if (fieldPos.getBeginIndex() == fieldPos.getEndIndex()-1){
                //single-character field: reset it to the placeholder without firing insert events
                eventsEnabled = false;
                fieldModel.replaceFieldText(fieldPos.getField(), 0, fieldModel.getSeparator(), 0, 1);
                eventsEnabled = true;
                remove(offs+1, len-1);
            } else {
                //remove the character from the field
                fieldModel.replaceFieldText(fieldPos.getField(), 0, "", offs-fieldPos.getBeginIndex(), 1);
                // The field lost a character and the following text shifted left, so the next
                // character to remove is again at offs.
                remove(offs, len-1);                
            }
        }
    }

    /**
     * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // you can't add a character if offset is the end of the string
        if (offs == getLength()+1 || str.length() == 0){
            return;
        }
                
        if (caret != null) {
            caret.setDot(offs);
        }
        // When set, the character cannot go at offs. The whole str is retried one position to the
        // right, which ends once offs reaches getLength()+1.
        boolean reinsert = false;
        FieldPosition fieldPos = fieldModel.findFieldAt(offs, false);
                
        if (fieldPos != null){
            char newCharacter = str.charAt(0);
            String rest = str.substring(1);
            // In a whole-replaced field, a valid character replaces the entire placeholder. A
            // rejected character ends the insertion, and the rest of str is not inserted.
            if (fieldModel.isFieldUnset(fieldPos.getField())){                  
                if (fieldModel.isValidValue(newCharacter + "", fieldPos.getField())){
                    // replace the whole field with the typed character
                    fieldModel.replaceFieldText(
                            fieldPos.getField(), 0, 
                            newCharacter + "", 
                            0, 
                            fieldModel.getSeparator().length());
                    // This uses the field bounds read before the replace. For a field at 3..5, the
                    // rest of str continues at 5.
                    insertString(fieldPos.getEndIndex(), rest, null);
                }    
            } else {
                // should we add the character to this field?
                int offsetIntoField = offs - fieldPos.getBeginIndex();
                String oldFieldString = new StringBuffer(currentText()).
                    substring(fieldPos.getBeginIndex(), fieldPos.getEndIndex());
                 
                StringBuffer trialFieldString = new StringBuffer(oldFieldString);
                trialFieldString.insert(offsetIntoField, newCharacter);

                /* there may be tail bits still in the field, chop them and put them back */
                boolean fixed = false;
                // Prefixes are tried from longest to shortest and must still contain the new
                // character. For field "12" with '3' typed at 1, "132" is tried, then "13". An
                // exception from isValid counts as a rejection.
                for(int i=trialFieldString.length(); i>offsetIntoField && !fixed; i--){
                    try{
                        if (fieldModel.isValidValue(trialFieldString.substring(0, i), fieldPos.getField())){
                            int tailLength = trialFieldString.length()-i;                             
                            fieldModel.replaceFieldText(
                                    fieldPos.getField(), 
                                    offsetIntoField, newCharacter + "", 
                                    i-1, tailLength);
                            insertString(offs+1, rest, null);
                            fixed = true;
                        }
                    } catch (Exception e) {
                        // not accepted, try a shorter value
                    }
                }
                if (!fixed) {
                    // The typed character equals the literal right after the field. The text
                    // before offs is committed as the field value, and typing continues past that
                    // literal.
                    if (nextCharMatches(newCharacter, offs)) {
                        //the typed character is the one following the field: commit what
                        //was typed so far and continue after it
                        String value = currentText().substring(fieldPos.getBeginIndex(), offs);
                        if (fieldModel.isValidValue(value, fieldPos.getField())){
                            fieldModel.replaceFieldText(
                                    fieldPos.getField(), 
                                    0, 
                                    value, 
                                    0, 
                                    fieldPos.getEndIndex()-fieldPos.getBeginIndex());
                            if (caret != null) {
                                caret.setDot(offs+1);
                            }
                            // The rest of str goes after the literal, at the field end plus one.
                            insertString(fieldPos.getEndIndex()+1, rest, null);
                        }
                    } else if (offsetIntoField != oldFieldString.length()) {
                        //replace the number
                        if (fieldModel.isValidValue(newCharacter + "", fieldPos.getField())){
                            fieldModel.replaceFieldText(
                                    fieldPos.getField(), 
                                    0, 
                                    newCharacter + "", 
                                    0, 
                                    fieldPos.getEndIndex()-fieldPos.getBeginIndex());
                            insertString(fieldPos.getEndIndex(), rest, null);
                        } else {
                            //character not valid here, try it in the next field
                            FieldPosition newFieldPos = fieldModel.nextField(offs);
                            if (newFieldPos != null){
                                if (fieldModel.isValidValue(newCharacter + "",newFieldPos.getField())){
                                    insertString(newFieldPos.getBeginIndex(), str, a);
                                } else {
                                    //drop the character
                                    insertString(offs, rest, null);
                                }
                            }
                        }
                    } else {
                        // At the end of the field with no fit, the text moves one position right.
                        reinsert = true;
                    }
                }
            }                       
        } else {
            // beyond a field        
            reinsert = true;
        }
        
        if (reinsert){
            // illegal character, reinsert the text
            if (caret != null) {
                caret.setDot(offs+1);
            }
            insertString(offs+1, str, a);                
        }
    }
    
    /**
     * This compares against the first character after the field. It is false when the field ends
     * at the end of the text.
     */
    private boolean nextCharMatches(char newCharacter, int offs) {
        String s = currentText();
        if (s != null) {
            try{
                FieldPosition fieldPosition = fieldModel.findFieldAt(offs, false);
                return s.charAt(fieldPosition.getEndIndex()) == newCharacter;
            } catch (StringIndexOutOfBoundsException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    protected void fireInsertUpdate(DocumentEvent chng) {
        if (eventsEnabled){
            super.fireInsertUpdate(chng);
        }
    }

    /**
     * Returns null if the text cannot be read. Callers check for null.
     */
    public String currentText() {
        try {
            return getText(0, getLength());
        } catch (Exception e) {
            return null;
        }        
    }

    /**
     * This and removeText call PlainDocument directly, bypassing the per-character mask handling
     * above. Failures are ignored.
     */
    public void insertText(int offset, String string) {
        try {
            super.insertString(offset, string, null);
        } catch (Exception e) {
        }
    }

    public void removeText(int offset, int length) {
        try {
            super.remove(offset, length);
        } catch (Exception e) {
        }
    }

    /**
     * The dot is placed at the end and then moved back, so start..start+length is selected with
     * the caret at the start.
     */
    public void select(int startOffset, int length) {
        if (caret != null) {
            caret.setDot(startOffset+length);
            caret.moveDot(startOffset);
        }
    }
}
