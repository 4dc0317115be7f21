/*
 * Drives a JTextField that edits a JDateEditComponent's date by swapping the field among three
 * documents: empty-selection text, free text, and a MaskDocument backed by MaskModel. Gaining
 * focus installs the edit document for the current mode. Losing focus, when auto-validate is on,
 * commits the edit and shows the empty text if no date is then selected. One shared
 * DocumentListener copies the active edit document's text into the component and moves between
 * documents when free-text mode changes. Listeners on the component keep format, model, alignment
 * and text current, while mask-mode actions step or delete date fields.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateModel;
import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.swing.JDateEditComponent;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The Basic Look and feel of the editing field.
 */
class BasicDateEditFieldUI {

    private JDateEditComponent dateEditComponent;

    // the text field
    private JTextField textField;

    // all the different documents
    private PlainDocument emptyDocument, freeTextDocument;
    // the document holding the formatted date
    private MaskDocument dateDocument;

    // our part of the model
    private MaskModel dateFormatter;

    // Listeners for the various documents
    private DocumentListener documentListener;

    // text field actions
    private Action incrementAction;
    private Action decrementAction;
    private Action deleteNextAction;
    private Action deletePreviousAction;

    /**
     * Armed at construction and after each permanent focus loss; while armed, the next typed key
     * empties the field if the clearDateOnEdit client property is Boolean TRUE, and a mouse press
     * disarms it.
     */
    private boolean clearPending;

    public BasicDateEditFieldUI(JTextField field, JDateEditComponent component) {

        this.dateEditComponent = component;

        this.textField = field;

        // A fresh DefaultCaret with the installed caret's blink rate replaces it before
        // MaskDocument is built, so the document receives the caret the field actually uses.
        DefaultCaret caret = new DefaultCaret();
        caret.setBlinkRate(textField.getCaret().getBlinkRate());
        textField.setCaret(caret);

        // A single listener instance, attached by updateFreeTextMode to whichever edit document is
        // active.
        documentListener = new DocumentSyncListener();

        // create the different documents
        emptyDocument = new PlainDocument();
        freeTextDocument = new PlainDocument();

        // create the date formatter and the date document

        dateFormatter = new MaskModel();
        // The mask model and document refer to each other: the model takes the component's date
        // model, the document is built over the model, then the model is given the document as its
        // text.
        dateFormatter.setModel(component.getDateModel());
        dateDocument = new MaskDocument(textField.getCaret(), dateFormatter);
        dateFormatter.setText(dateDocument);

        // any pending clear text
        clearPending = true;

        textField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                // Temporary focus loss, such as the window deactivating, changes nothing, not even
                // clearPending.
                if (e.isTemporary())
                    return;

                // The caret offset is kept across a possible document swap; if it lies past the
                // new document's end, say offset 10 when the empty text has 6 characters,
                // setCaretPosition throws IllegalArgumentException and the caret goes to 0.
                int position = textField.getCaretPosition();
                if (dateEditComponent.isAutoValidate()) {
                    validateEdit();
                    // Read after validateEdit, so the committed date decides which document shows.
                    if (dateEditComponent.getSelectedDate() == null) {
                        setDocumentIfChanged(emptyDocument);
                    } else {
                        if (dateEditComponent.isFreeText()) {
                            setDocumentIfChanged(freeTextDocument);
                        } else {
                            setDocumentIfChanged(dateDocument);
                        }
                    }
                }
                try {
                    textField.setCaretPosition(position);
                } catch (Exception e2) {
                    // set to start
                    textField.setCaretPosition(0);
                }

                clearPending = true;
            }

            // Focus always brings back the editable document for the current mode, even when no
            // date is selected and the empty text was showing.
            public void focusGained(FocusEvent e) {
                if (dateEditComponent.isFreeText()) {
                    setDocumentIfChanged(freeTextDocument);
                } else {
                    setDocumentIfChanged(dateDocument);
                }
            }

        });

        textField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // clear field if appropriate
                Boolean clearOnEdit = (Boolean) dateEditComponent
                        .getClientProperty("JDateEditComponent.clearDateOnEdit");
                // Key listeners see the event before the field inserts the character, so the field
                // is emptied first and the typed character is then inserted at offset 0.
                if (clearPending == true
                        && (clearOnEdit != null && clearOnEdit
                                .booleanValue())) {
                    textField.setText("");
                    textField.setCaretPosition(0);
                    clearPending = false;
                }
            }
        });

        textField.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                clearPending = false;
            }
        });

        // add input maps to handle increment / decrement keys
        textField.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "increment-field");
        // The arrow keys stay bound here in every mode; only the matching action-map entries are
        // added and removed, so stepping works just in mask mode.
        textField.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0),
                "increment-field");
        textField.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                "decrement-field");
        textField.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0),
                "decrement-field");

        // These actions reach the action map only through updateFreeTextMode, which installs them
        // in mask mode and removes their keys in free text mode.
        deleteNextAction = new DeleteNextAction();
        deletePreviousAction = new DeletePreviousAction();
        incrementAction = new StepFieldAction(true, "up");
        decrementAction = new StepFieldAction(false, "down");
        // setAction registers CommitAction as the field's action, so pressing Enter runs
        // validateEdit.
        textField.setAction(new CommitAction());

        // add various listeners
        component.addPropertyChangeListener(new ComponentPropertyListener());

        // configure the component - but get the parameters from the dateEditComponent
        updateEmptyText(component.getEmptySelectionText());
        updateFormat();
        // Called last of the three: besides switching the mode it installs the document, moves the
        // listener, sets the actions and fills the text from the selected date.
        updateFreeTextMode(component.isFreeText());

        // add date selection listener
        component.addDateSelectionListener(new DateSelectionHandler());

        // set the date from the model
        updateTextFromDate(component.getSelectedDate());

        // set alignment
        setAlignment(component.getHorizontalAlignment());
    }

    public JComponent getTextField() {
        return textField;
    }

    /**
     * The empty document is edited in place, so a field already showing it updates without a
     * document swap.
     */
    private void updateEmptyText(String newValue) {
        try {
            emptyDocument.remove(0, emptyDocument.getLength());
            emptyDocument.insertString(0, newValue, null);
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * The listener moves with the mode so only the active edit document writes into the component,
     * and the mask-only actions leave the action map in free text mode. The final
     * updateTextFromDate refills the free text and, when unfocused, may swap in the empty
     * document.
     */
    private void updateFreeTextMode(boolean freeTextMode) {
        if (freeTextMode) {
            setDocumentIfChanged(freeTextDocument);
            dateDocument.removeDocumentListener(documentListener);
            freeTextDocument.addDocumentListener(documentListener);
            textField.getActionMap().remove("delete-next");
            textField.getActionMap().remove("delete-previous");
            textField.getActionMap().remove("increment-field");
            textField.getActionMap().remove("decrement-field");
        } else {
            setDocumentIfChanged(dateDocument);
            freeTextDocument.removeDocumentListener(documentListener);
            dateDocument.addDocumentListener(documentListener);
            textField.getActionMap().put("delete-next", deleteNextAction);
            textField.getActionMap().put("delete-previous",
                    deletePreviousAction);
            textField.getActionMap().put("increment-field", incrementAction);
            textField.getActionMap().put("decrement-field", decrementAction);
        }
        updateTextFromDate(dateEditComponent.getSelectedDate());
    }

    private void updateFormat() {
        // update format, update segements
        if (dateEditComponent.isFreeText()) {
            // In free text mode the field text is replaced at once with the component's text for
            // the selected date.
            String newText = dateEditComponent.getSelectedDateAsText();
            textField.setText(newText);
        }
        // The mask takes the format in free text mode too, so it is current when that mode ends.
        dateFormatter.setFormat(dateEditComponent.getDateFormat());
    }

    /**
     * Only the mask model is pointed at the new date model; StepFieldAction reads the date from
     * there.
     */
    private void setDateModel(DateModel dateModel) {
        dateFormatter.setModel(dateModel);
    }

    private void setAlignment(int alignment) {
        textField.setHorizontalAlignment(alignment);
    }

    /**
     * An already installed document is not set again, so repeated focus and date events don't
     * re-install it.
     */
    private void setDocumentIfChanged(Document document) {
        if (textField.getDocument().equals(document) == false) {
            textField.setDocument(document);
        }
    }

    /**
     * In free text mode the free-text document is rewritten even while focused; because the shared
     * listener is on it, the component's setText receives "" from the remove when there was text,
     * then the new text from the insert. Document swaps happen only when unfocused, so a focused
     * field keeps its edit document.
     */
    private void updateTextFromDate(Date date) {
        if (dateEditComponent.isFreeText()) {
            Date lastDate = null;
            String newText;
            if (date != null) {
                newText = dateEditComponent.getSelectedDateAsText();
            } else {
                newText = "";
            }
            try {
                freeTextDocument.remove(0, freeTextDocument.getLength());
                freeTextDocument.insertString(0, newText, null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
        if (textField.hasFocus() == false) {
            // display date if appropriate
            if (date == null) {
                setDocumentIfChanged(emptyDocument);
            } else {
                if (dateEditComponent.isFreeText()) {
                    setDocumentIfChanged(freeTextDocument);
                } else {
                    setDocumentIfChanged(dateDocument);
                }
            }
        }
    }

    /**
     * Validity is read before commitEdit and picks the branch. A valid free-text edit is rewritten
     * from the committed date and a valid mask is refreshed from its model; invalid text is
     * replaced by the selected date's text only when auto-restore is on, and otherwise stays as
     * typed.
     */
    public void validateEdit() {
        boolean isValid = dateEditComponent.isEditValid();
        Date lastDate = dateEditComponent.getSelectedDate();
        dateEditComponent.commitEdit();
        Date newDate = dateEditComponent.getSelectedDate();

        if (isValid) {
            if (dateEditComponent.isFreeText()) {
                updateTextFromDate(dateEditComponent.getSelectedDate());
            } else {
                dateFormatter.refresh();
            }
        } else {
            // not valid
            if (dateEditComponent.isAutoRestore()) {
                updateTextFromDate(dateEditComponent.getSelectedDate());
            }
        }
    }

    /**
     * Every event kind, attribute changes included, copies the whole document text to the
     * component, so a replace that removes then inserts produces two setText calls, the first with
     * the intermediate text.
     */
    class DocumentSyncListener implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {
            syncToComponent(e);
        }

        public void insertUpdate(DocumentEvent e) {
            syncToComponent(e);
        }

        public void removeUpdate(DocumentEvent e) {
            syncToComponent(e);
        }

        private void syncToComponent(DocumentEvent e) {
            Document document = e.getDocument();
            try {
                dateEditComponent
                        .setText(document.getText(0, document.getLength()));
            } catch (BadLocationException ex) {
                // ignore
            }
        }
    }

    protected class CommitAction extends AbstractAction {
        public void actionPerformed(ActionEvent ev) {
            validateEdit();
        }
    }

    /**
     * Steps the date field under the caret by one: its DateFormat field id maps through
     * MaskModel.formatToModelField to a Calendar field, added in the model's time zone, so
     * incrementing the month of 31 January gives the last day of February, since Calendar.add
     * clamps the day. Nothing changes with no date, no field at the caret or an unmapped id,
     * though a found field is still selected.
     */
    protected class StepFieldAction extends AbstractAction {
        private boolean forward;

        public StepFieldAction(boolean increment, String name) {
            super(name);
            forward = increment;
        }

        public void actionPerformed(ActionEvent e) {
            // get the date
            Date date = dateFormatter.getModel().getDate();
            if (date != null) {
                // get the relevant field position
                FieldPosition fieldPos = dateFormatter.findFieldAt(
                        textField.getCaretPosition(), false);
                if (fieldPos != null) {
                    textField.setSelectionStart(fieldPos.getBeginIndex());
                    textField.setSelectionEnd(fieldPos.getEndIndex());
                    Integer intField = (Integer) MaskModel.formatToModelField
                            .get(new Integer(fieldPos.getField()));
                    if (intField != null) {
                        Calendar calendar = Calendar.getInstance(dateFormatter
                                .getModel().getTimeZone());
                        calendar.setTime(date);
                        calendar.add(intField.intValue(),
                                (forward == true) ? 1 : -1);
                        dateFormatter.getModel().setDate(calendar.getTime());
                        // reselect field
                        // find new selection
                        FieldPosition newPos = dateFormatter
                                .findField(fieldPos.getField());
                        if (newPos != null) {
                            textField.setSelectionStart(newPos.getBeginIndex());
                            textField.setSelectionEnd(newPos.getEndIndex());
                        }
                    }
                }
            }
        }
    }

    /**
     * Forward delete on the mask document. A selection is removed whole; otherwise one character
     * goes, or two when the caret sits before a surrogate pair. If the caret is outside every
     * field it jumps to the next field's start and nothing is removed; with no next field the
     * character is removed anyway.
     */
    protected class DeleteNextAction extends AbstractAction {
        public void actionPerformed(ActionEvent ev) {
            try {
                int len = 1;
                Caret caret = textField.getCaret();
                int position = caret.getDot();
                int mark = caret.getMark();
                if (position != mark) {
                    dateDocument.remove(Math.min(position, mark), Math
                            .abs(position - mark));

                } else if (position < dateDocument.getLength()) {
                    if (position < (dateDocument.getLength() - 1)) {
                        String s = dateDocument.getText(position, 2);
                        char c1 = s.charAt(0);
                        char c2 = s.charAt(1);
                        if (c1 >= '\uD800' && c1 <= '\uDBFF'
                                && c2 >= '\uDC00' && c2 <= '\uDFFF') {
                            len = 2;
                        }
                    }

                    // check for destination
                    if (dateFormatter.findFieldAt(position, true) == null) {
                        // remove at end
                        FieldPosition fieldPos = dateFormatter
                                .nextField(position);
                        if (fieldPos != null) {
                            caret.setDot(fieldPos.getBeginIndex());
                            len = 0;
                        }
                    }

                    // With len 0 this removes nothing; only after a one-character removal can the
                    // following check match, stepping the caret over a space now at the caret,
                    // since len 0 or 2 never yields a one-character string.
                    dateDocument.remove(position, len);
                    // check if space following: if so move to next
                    if (dateDocument.getText(position, len).equals(" ")) {
                        textField.setCaretPosition(position + 1);
                    }
                }

            } catch (BadLocationException e) {
            }

        }
    }

    /**
     * Backspace on the mask document. A selection is removed whole; otherwise prev is one
     * character, or two when a surrogate pair precedes the caret. If the character to delete lies
     * outside every field, the caret moves to the previous field's end and nothing is removed;
     * with no previous field the character is removed anyway.
     */
    protected class DeletePreviousAction extends AbstractAction {
        public void actionPerformed(ActionEvent ev) {
            try {
                int prev = 1;
                Caret caret = textField.getCaret();
                int position = caret.getDot();
                int mark = caret.getMark();
                if (position != mark) {
                    dateDocument.remove(Math.min(position, mark), Math
                            .abs(position - mark));

                } else if (position > 0) {
                    if (position > 1) {
                        String s;
                        s = dateDocument.getText(position - 2, 2);
                        char c1 = s.charAt(0);
                        char c2 = s.charAt(1);
                        if (c1 >= '\uD800' && c1 <= '\uDBFF'
                                && c2 >= '\uDC00' && c2 <= '\uDFFF') {
                            prev = 2;
                        }
                    }

                    // a preceding space is skipped instead of removed
                    if (dateDocument.getText(position - 1, 1).equals(" ")) {
                        caret.setDot(position - 1);
                        prev = 0;
                    } else if (dateFormatter.findFieldAt(position - prev,
                            true) == null) {
                        // remove at end
                        FieldPosition fieldPos = dateFormatter
                                .previousField(position - prev);
                        if (fieldPos != null) {
                            caret.setDot(fieldPos.getEndIndex());
                            prev = 0;
                        }
                    }

                    // prev is 0 after either caret move, which makes this remove a no-op.
                    dateDocument.remove(position - prev, prev);
                }

            } catch (BadLocationException e) {
            }
        }
    }

    private class DateSelectionHandler extends DateSelectionAdapter {
        public void dateSelectionChanged(DateSelectionEvent event) {
            // Each selection change re-runs updateTextFromDate with the component's current date,
            // not the event's.
            updateTextFromDate(dateEditComponent.getSelectedDate());
        }
    }

    /**
     * A timeZone change takes the same updateFormat path as dateFormat; other property names are
     * ignored.
     */
    private class ComponentPropertyListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            if (propertyName.equals("emptySelectionText")) {
                updateEmptyText(dateEditComponent.getEmptySelectionText());
            } else if (propertyName.equals("freeText")) {
                updateFreeTextMode(dateEditComponent.isFreeText());
            } else if (propertyName.equals("dateFormat")) {
                updateFormat();
            } else if (propertyName.equals("timeZone")) {
                updateFormat();
            } else if (propertyName.equals("dateModel")) {
                setDateModel(dateEditComponent.getDateModel());
            } else if (propertyName.equals("horizontalAlignment")) {
                setAlignment(dateEditComponent.getHorizontalAlignment());
            }
        }
    }
}
