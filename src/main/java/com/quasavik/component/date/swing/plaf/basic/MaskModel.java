/*
 * Keeps a date mask in step with a DateModel: the text of the model's date as formatted by a
 * DateFormat, plus the span of each date field in that text. rebuildFields formats the date,
 * records each field's FieldPosition in text order and classifies it as numeric or textual.
 * replaceFieldText edits one field, shifts the spans that follow it, and pushes the parsed value
 * into the model. In the other direction, DateModelListener rewrites one field's text when the
 * model changes that field, and rebuilds the whole mask when the whole date changes. The text
 * lives in an EditableText, which is a plain TextBuffer until setText supplies another.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateModel;
import com.quasavik.component.date.DefaultDateModel;
import com.quasavik.component.date.event.DateEvent;
import com.quasavik.component.date.event.DateListener;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

class MaskModel {

    /**
     * Translates a DateFormat field id, as reported by FieldPosition, into the Calendar field the
     * model stores. Both the zero-based and one-based hour variants map to the same Calendar
     * field.
     */
    public static Map formatToModelField = new HashMap();

    static {
        formatToModelField.put(new Integer(DateFormat.HOUR1_FIELD), new Integer(Calendar.HOUR));
        formatToModelField.put(new Integer(DateFormat.HOUR0_FIELD), new Integer(Calendar.HOUR));
        formatToModelField.put(new Integer(DateFormat.DATE_FIELD), new Integer(Calendar.DAY_OF_MONTH));
        formatToModelField.put(new Integer(DateFormat.HOUR_OF_DAY1_FIELD), new Integer(Calendar.HOUR_OF_DAY));
        formatToModelField.put(new Integer(DateFormat.HOUR_OF_DAY0_FIELD), new Integer(Calendar.HOUR_OF_DAY));
        formatToModelField.put(new Integer(DateFormat.ERA_FIELD), new Integer(Calendar.ERA));
        formatToModelField.put(new Integer(DateFormat.MINUTE_FIELD), new Integer(Calendar.MINUTE));
        formatToModelField.put(new Integer(DateFormat.YEAR_FIELD), new Integer(Calendar.YEAR));
        formatToModelField.put(new Integer(DateFormat.DAY_OF_YEAR_FIELD), new Integer(Calendar.DAY_OF_YEAR));
        formatToModelField.put(new Integer(DateFormat.SECOND_FIELD), new Integer(Calendar.SECOND));
        formatToModelField.put(new Integer(DateFormat.MONTH_FIELD), new Integer(Calendar.MONTH));
        formatToModelField.put(new Integer(DateFormat.DAY_OF_WEEK_FIELD), new Integer(Calendar.DAY_OF_WEEK));
        formatToModelField.put(new Integer(DateFormat.MILLISECOND_FIELD), new Integer(Calendar.MILLISECOND));
        formatToModelField.put(new Integer(DateFormat.WEEK_OF_YEAR_FIELD), new Integer(Calendar.WEEK_OF_YEAR));
        formatToModelField.put(new Integer(DateFormat.WEEK_OF_MONTH_FIELD), new Integer(Calendar.WEEK_OF_MONTH));
        formatToModelField.put(new Integer(DateFormat.AM_PM_FIELD), new Integer(Calendar.AM_PM));
        formatToModelField.put(new Integer(DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD), new Integer(Calendar.DAY_OF_WEEK_IN_MONTH));
    }

    /**
     * Reverse lookup, used when the model reports a Calendar field. For HOUR and HOUR_OF_DAY it
     * yields the zero-based ids HOUR0_FIELD and HOUR_OF_DAY0_FIELD.
     */
    public static Map modelToFormatField = new HashMap();

    static {
        modelToFormatField.put(new Integer(Calendar.MINUTE), new Integer(DateFormat.MINUTE_FIELD));
        modelToFormatField.put(new Integer(Calendar.HOUR), new Integer(DateFormat.HOUR0_FIELD));
        modelToFormatField.put(new Integer(Calendar.DAY_OF_MONTH), new Integer(DateFormat.DATE_FIELD));
        modelToFormatField.put(new Integer(Calendar.HOUR_OF_DAY), new Integer(DateFormat.HOUR_OF_DAY0_FIELD));
        modelToFormatField.put(new Integer(Calendar.ERA), new Integer(DateFormat.ERA_FIELD));
        modelToFormatField.put(new Integer(Calendar.YEAR), new Integer(DateFormat.YEAR_FIELD));
        modelToFormatField.put(new Integer(Calendar.DAY_OF_YEAR), new Integer(DateFormat.DAY_OF_YEAR_FIELD));
        modelToFormatField.put(new Integer(Calendar.SECOND), new Integer(DateFormat.SECOND_FIELD));
        modelToFormatField.put(new Integer(Calendar.MONTH), new Integer(DateFormat.MONTH_FIELD));
        modelToFormatField.put(new Integer(Calendar.DAY_OF_WEEK), new Integer(DateFormat.DAY_OF_WEEK_FIELD));
        modelToFormatField.put(new Integer(Calendar.MILLISECOND), new Integer(DateFormat.MILLISECOND_FIELD));
        modelToFormatField.put(new Integer(Calendar.WEEK_OF_MONTH), new Integer(DateFormat.WEEK_OF_MONTH_FIELD));
        modelToFormatField.put(new Integer(Calendar.WEEK_OF_YEAR), new Integer(DateFormat.WEEK_OF_YEAR_FIELD));
        modelToFormatField.put(new Integer(Calendar.AM_PM), new Integer(DateFormat.AM_PM_FIELD));
        modelToFormatField.put(new Integer(Calendar.DAY_OF_WEEK_IN_MONTH), new Integer(DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD));
    }

    /**
     * Format fields to use in the MaskModel.
     */
    private static final int[] formatFieldIds = new int[]{
            DateFormat.ERA_FIELD,
            DateFormat.YEAR_FIELD,
            DateFormat.MONTH_FIELD,
            DateFormat.DATE_FIELD,
            DateFormat.HOUR_OF_DAY1_FIELD,
            DateFormat.HOUR_OF_DAY0_FIELD,
            DateFormat.MINUTE_FIELD,
            DateFormat.SECOND_FIELD,
            DateFormat.MILLISECOND_FIELD,
            DateFormat.DAY_OF_WEEK_FIELD,
            DateFormat.DAY_OF_YEAR_FIELD,
            DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD,
            DateFormat.WEEK_OF_YEAR_FIELD,
            DateFormat.WEEK_OF_MONTH_FIELD,
            DateFormat.AM_PM_FIELD,
            DateFormat.HOUR1_FIELD,
            DateFormat.HOUR0_FIELD
    };

    /** Current text */
    private EditableText text = new TextBuffer();
    /** Current model */
    private DateModel model = new DefaultDateModel();

    /**
     * Spans of the fields present in the current text, sorted by begin index. replaceFieldText
     * adjusts them in place, so they follow the edited text rather than the text first formatted.
     */
    private List fieldPositions;

    /**
     * A single listener instance, so setModel can detach it from the old model and attach it to
     * the new one.
     */
    private DateListener modelListener = new DateModelListener();

    private DateFormat format;

    /**
     * Maps a format field id to its FieldKind. rebuildFields marks every present field NUMERIC,
     * then updateFieldKinds overrides the month and AM/PM entries from the pattern.
     */
    private Map fieldKinds;

    /**
     * Creates a new MaskModel object.
     */
    public MaskModel() {
        // Registered before the first rebuild so that any later model change reaches the mask.
        model.addDateListener(modelListener);
        fieldPositions = new ArrayList();
        // The default is the locale's short date style, which shows date fields only, no time
        // fields.
        format = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        fieldKinds = new Hashtable();
        // If the model's date is null, rebuildFields lays out today's date and then blanks every
        // field.
        rebuildFields(format, model.getDate());
    }

    public void setText(EditableText text) {
        EditableText oldText = this.text;
        this.text = text;
        // The old buffer's content is inserted at offset 0 of the new text, and the recorded field
        // positions are kept, so they refer to this copied content.
        text.insertText(0, oldText.currentText());
    }

    public EditableText getText() {
        return text;
    }

    /**
     * Sets a new model to the mask.
     *
     * @param model New model.
     */
    public void setModel(DateModel model) {
        // A null model is ignored and the current one stays in place.
        if (model != null) {
            // Detaching first means events from the old model no longer rewrite this mask.
            this.model.removeDateListener(modelListener);
            this.model = model;
            model.addDateListener(modelListener);
            // The mask is rebuilt from the new model's date but keeps the current format.
            rebuildFields(format, model.getDate());
        }
    }

    /**
     * Returns the current model used in the mask.
     *
     * @return Current model.
     */
    public DateModel getModel() {
        return model;
    }

    /**
     * Changes the format applied to this mask. Using proper format
     * is critical to have a correct mask.
     *
     * @param format Format.
     */
    public void setFormat(DateFormat format) {
        if (format != null) {
            Date date = model.getDate();
            this.format = format;
            rebuildFields(format, date);
            // After the rebuild, tells the model which Calendar fields the new pattern displays.
            // For example, a dd/MM/yyyy pattern marks DAY_OF_MONTH, MONTH and YEAR used and MINUTE
            // unused.
            for (Iterator i = modelToFormatField.keySet().iterator(); i.hasNext();) {
                Integer key = (Integer) i.next();
                int modelField = key.intValue();
                boolean isUsed = findField(formatFieldOf(modelField)) != null;
                model.setUsed(modelField, isUsed);
            }
        }
    }

    /**
     * Returns the format currently used.
     *
     * @return Current format.
     */
    public DateFormat getFormat() {
        return format;
    }

    /**
     * Replaces the text in a field, performing the necessary changes
     * to other fields if needed.
     *
     * @param field Field id.
     * @param offset Location in the field.
     * @param newText Content to insert.
     * @param removeFromField Location in the field where text will be remove
     * @param charsToRemove Number of characters to remove.
     */
    public void replaceFieldText(int field, int offset, String newText,
                                 int removeFromField, int charsToRemove)
            throws BadLocationException {
        FieldPosition fp = findField(field);

        // A field that the current pattern does not display is silently ignored.
        if (fp == null) {
            return;
        }

        // Both offsets are relative to the field's begin index, which is read before any span is
        // shifted.
        text.removeText(fp.getBeginIndex() + removeFromField, charsToRemove);
        text.insertText(fp.getBeginIndex() + offset, newText);

        // Net shrink of the field: replacing the two characters "12" with "1" gives diff 1, so
        // this field's end moves left by one and every later field moves left by one.
        int diff = charsToRemove - newText.length();

        if (diff != 0) {
            boolean process = false;

            for (int i = 0; i < fieldPositions.size(); i++) {
                FieldPosition temp = (FieldPosition) fieldPositions.get(i);

                // Spans before the edited field stay as they are. The list is sorted, so only the
                // ones after it need shifting.
                if (temp.equals(fp)) {
                    process = true;
                    temp.setEndIndex(temp.getEndIndex() - diff);

                    continue;
                }

                if (process) {
                    temp.setBeginIndex(temp.getBeginIndex() - diff);
                    temp.setEndIndex(temp.getEndIndex() - diff);
                }
            }
        }

        // The field text is re-read through the updated span so the model sees exactly what the
        // field now holds.
        String fieldText = getFieldText(field);

        if (fieldText != null) {
            int modelField = ((Integer) formatToModelField.get(new Integer(field))).intValue();

            // A field holding only the separator counts as emptied, so the model field is cleared
            // instead of being parsed.
            if (fieldText.equals(getSeparator())) {
                getModel().clear(modelField);
            } else {
                applyText(modelField, fieldText);
            }
        }
    }

    /**
     * Return the text in the mask corresponding to a certain field.
     *
     * @param field Format field id.
     *
     * @return Text at the field.
     */
    public String getFieldText(int field) {
        // Returns null both when the field is absent and when its span no longer fits the text.
        FieldPosition position = findField(field);

        if (position == null) {
            return null;
        } else {
            try {
                return text.currentText().substring(position.getBeginIndex(),
                        position.getEndIndex());
            } catch (Exception ex) {
                return null;
            }
        }
    }

    private void rebuildFields(DateFormat newFormat, Date date) {
        boolean isNull = (date == null);
        fieldPositions.clear();

        if (isNull) {
            // A null date still needs a layout, so today's date supplies the field widths; the
            // fields are blanked further down.
            date = new Date();
        }

        String maskText = newFormat.format(date);

        for (int i = 0; i < formatFieldIds.length; i++) {
            StringBuffer buffer = new StringBuffer();
            int fieldId = formatFieldIds[i];
            FieldPosition fp = new FieldPosition(fieldId);
            // Each field is located by formatting again into a fresh buffer. The same date and
            // format produce the same string as maskText, so the positions match it.
            newFormat.format(date, buffer, fp);

            // An absent field reports 0..0. A present field has at least one character, so it can
            // never have both indices at zero.
            if ((fp.getBeginIndex() == 0) && (fp.getEndIndex() == 0)) {
                continue;
            }

            fieldPositions.add(fp);
            fieldKinds.put(new Integer(fieldId), FieldKind.NUMERIC);
        }

        // Sorting by begin index puts the list in text order, which nextField, previousField and
        // the shifting in replaceFieldText rely on.
        Collections.sort(fieldPositions, new Comparator() {
            /**
             * Compares its two arguments for order.  Returns a negative integer,
             * zero, or a positive integer as the first argument is less than, equal
             * to, or greater than the second.
             *
             * @throws ClassCastException if the arguments' types prevent them from
             *                            being compared by this Comparator.
             */
            public int compare(Object o1, Object o2) {
                FieldPosition fp1 = (FieldPosition) o1;
                FieldPosition fp2 = (FieldPosition) o2;

                return fp1.getBeginIndex() - fp2.getBeginIndex();
            }
        });

        updateFieldKinds();

        try {
            // The whole text is replaced, so the spans computed above describe it exactly.
            text.removeText(0, text.getLength());
            text.insertText(0, maskText);

            // Blanks each field to a single separator and clears it in the model. For example,
            // "12/31/99" becomes " / / ", and the year span ends at 4..5 after the earlier fields
            // shrink.
            if (isNull) {
                for (int i = 0; i < fieldPositions.size(); i++) {
                    FieldPosition temp = (FieldPosition) fieldPositions.get(i);
                    String fieldText = getFieldText(temp.getField());
                    replaceFieldText(temp.getField(), 0, getSeparator(), 0,
                        fieldText.length());
                }
            }
        } catch (Exception ex) {
            // Ignore all exceptions here
        }
    }

    /**
     * Re-lays the mask from the model's current date, discarding any text edits.
     */
    public void refresh() {
        rebuildFields(format, model.getDate());
    }

    private void updateFieldKinds() {
        // Only a SimpleDateFormat exposes a pattern, so other formats keep the all-NUMERIC kinds.
        if ((format == null) || !(format instanceof SimpleDateFormat)) {
            return;
        }

        String pattern = ((SimpleDateFormat) format).toPattern();

        // "MMMM" is tested first because it also contains "MMM".
        if (pattern.indexOf("MMMM") != -1) {
            fieldKinds.put(new Integer(DateFormat.MONTH_FIELD),
                FieldKind.FULL_TEXT);
        } else if (pattern.indexOf("MMM") != -1) {
            fieldKinds.put(new Integer(DateFormat.MONTH_FIELD),
                FieldKind.SHORT_TEXT);
        }

        // The AM/PM marker is always shown as a symbol string, never as a number.
        fieldKinds.put(new Integer(DateFormat.AM_PM_FIELD), FieldKind.FULL_TEXT);
    }

    /**
     * Returns the field positions next to the given position, and by given
     * we could expect either a field position or a text position.
     *
     * @param position Position to search
     *
     * @return Next field position or the given position if none was found.
     */
    public FieldPosition nextField(int position) {
        // If the position is inside a field, returns the following field, or the same field when
        // it is the last one.
        FieldPosition field = fieldAt(position);

        if (field != null) {
            int fieldPosition = fieldPositions.indexOf(field) + 1;

            if (fieldPosition < fieldPositions.size()) {
                return (FieldPosition) fieldPositions.get(fieldPosition);
            } else {
                return field;
            }
        } else {
            // From text between fields, scans right one character at a time. It returns null if no
            // field starts before the end of the text.
            while ((field == null) && (position < text.getLength())) {
                field = fieldAt(++position);
            }

            return field;
        }
    }

    /**
     * Returns the field previous to the given position, and by given
     * we could expect either a field position or a text position.
     *
     * @param position Position to search
     *
     * @return Previous field position or the given position if none was found.
     */
    public FieldPosition previousField(int position) {
        // Mirror of nextField: the preceding field, or the same field when it is the first one.
        FieldPosition field = fieldAt(position);

        if (field != null) {
            int fieldPosition = (fieldPositions.indexOf(field) - 1);

            if (fieldPosition >= 0) {
                return (FieldPosition) fieldPositions.get(fieldPosition);
            } else {
                return field;
            }
        }

        // Scans left. fieldAt(-1) matches nothing, so the loop ends and returns null when no field
        // lies to the left.
        while ((field == null) && (position >= 0)) {
            field = fieldAt(--position);
        }

        return field;
    }

    /**
     * The format field id that shows a model field in this mask. An hour may be shown by the
     * one-based id as well as by the zero-based one that modelToFormatField gives.
     */
    private int formatFieldOf(int modelField) {
        for (int i = 0; i < fieldPositions.size(); i++) {
            Integer fieldId = new Integer(((FieldPosition) fieldPositions.get(i)).getField());

            if (formatToModelField.get(fieldId).equals(new Integer(modelField))) {
                return fieldId.intValue();
            }
        }

        return ((Integer) modelToFormatField.get(new Integer(modelField))).intValue();
    }

    /**
     * Find the FieldPosition in this mask of the given format field id.
     *
     * @param fieldId Format field id as returned by SimpleDateFormat
     *
     * @return Field position for the given field id or null if none
     *         could be found.
     */
    public FieldPosition findField(int fieldId) {
        FieldPosition field;

        for (int i = 0; i < fieldPositions.size(); i++) {
            field = (FieldPosition) fieldPositions.get(i);

            if (field.getField() == fieldId) {
                return field;
            }
        }

        return null;
    }

    public FieldPosition findFieldAt(int position, boolean considerEndIndex) {
        FieldPosition field;

        for (int i = 0; i < fieldPositions.size(); i++) {
            field = (FieldPosition) fieldPositions.get(i);

            // A field covers begin through end minus one. When considerEndIndex is false, a caret
            // right after the field, at its end index, also belongs to it. The first field in text
            // order wins.
            if ((field.getBeginIndex() <= position) &&
                    ((position < field.getEndIndex()) ||
                    (!considerEndIndex && (position == field.getEndIndex())))) {
                return field;
            }
        }

        return null;
    }

    /**
     * Returns the field at the requested index. If none is found null is returned.
     * You need to ask before if there's a field at the requested location.
     */
    public FieldPosition fieldAt(int location) {
        // The end index is excluded here, so a position just past a field counts as outside it.
        return findFieldAt(location, true);
    }

    /**
     * Case-insensitive prefix test. Empty text matches any option.
     */
    private boolean anyStartsWith(String text, String[] options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].toLowerCase().startsWith(text.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts any prefix of the AM or PM symbol, so a partly typed marker is valid.
     */
    private boolean matchesAmPm(String text) {
        String am = valueToText(Calendar.AM_PM, Calendar.AM);
        String pm = valueToText(Calendar.AM_PM, Calendar.PM);

        return am.toLowerCase().startsWith(text.toLowerCase()) ||
        pm.toLowerCase().startsWith(text.toLowerCase());
    }

    public boolean isValidValue(String text, int formatFieldId) {
        int modelField = ((Integer) formatToModelField.get(new Integer(formatFieldId))).intValue();

        switch (modelField) {
            case Calendar.MONTH:
                FieldKind kind = (FieldKind) fieldKinds.get(new Integer(formatFieldId));

                // For a textual month field, a prefix of any full month name is accepted. Anything
                // else falls through to the numeric check.
                if (!kind.equals(FieldKind.NUMERIC) &&
                        anyStartsWith(text, ((SimpleDateFormat) getFormat()).getDateFormatSymbols()
                                                                            .getMonths())) {
                    return true;
                }
                break;

            case Calendar.AM_PM:
                return matchesAmPm(text);
        }

        try {
            Date dateValue = getModel().getDate();
            int value = Integer.parseInt(text);

            if (modelField == Calendar.MONTH) {
                // Typed months are one-based but the model stores zero-based months, so "12" is
                // checked as 11.
                value -= 1;
            }

            // The value must lie in the model's allowed range for the current date, and the text
            // must not have more digits than the maximum. With a maximum of 31, "031" is rejected
            // even though it parses to 31.
            return (value >= model.getMinimumAllowed(modelField, dateValue)) &&
            (value <= model.getMaximumAllowed(modelField, dateValue)) && (text.length() <= ((model.getMaximumAllowed(modelField, dateValue) +
            "").length()));
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public boolean isFieldUnset(int formatFieldId) {
        int modelField = ((Integer) formatToModelField.get(new Integer(formatFieldId))).intValue();

        return !model.isSet(modelField);
    }

    /**
     * A single space serves both as the placeholder of an empty field and as the marker that
     * replaceFieldText turns into a clear.
     */
    public String getSeparator() {
        return " ";
    }

    private void applyText(int field, String text) {
        FieldKind kind = (FieldKind) fieldKinds.get((Integer) modelToFormatField.get(
                    new Integer(field)));

        if (field == Calendar.MONTH) {
            try {
                // A typed month number is one-based, so "3" sets the model's month to 2.
                int month = Integer.parseInt(text);
                model.set(Calendar.MONTH, month - 1);
            } catch (Exception ex) {
                // If the text is not a number, the first full month name starting with it is
                // chosen. If none matches, the model is left unchanged.
                String[] months = ((SimpleDateFormat) getFormat()).getDateFormatSymbols()
                                                                      .getMonths();

                for (int i = 0; i < months.length; i++) {
                    if (months[i].toLowerCase().startsWith(text.toLowerCase())) {
                        model.set(Calendar.MONTH, i);

                        return;
                    }
                }
            }
        } else if (field == Calendar.AM_PM) {
            String am = valueToText(Calendar.AM_PM, Calendar.AM);
            String pm = valueToText(Calendar.AM_PM, Calendar.PM);

            // Both checks run, so text that prefixes both symbols, such as empty text, ends up as
            // PM.
            if (am.toLowerCase().startsWith(text.toLowerCase())) {
                model.set(Calendar.AM_PM, Calendar.AM);
            }

            if (pm.toLowerCase().startsWith(text.toLowerCase())) {
                model.set(Calendar.AM_PM, Calendar.PM);
            }
        } else {
            try {
                // Other fields take the number as is. Text that does not parse leaves the model
                // untouched.
                int value = Integer.parseInt(text);
                model.set(field, value);
            } catch (Exception ex) {
                // Ignore value change as it makes no sense
            }
        }
    }

    private String valueToText(int field, int value) {
        FieldKind kind = (FieldKind) fieldKinds.get((Integer) modelToFormatField.get(
                    new Integer(field)));

        if (field == Calendar.AM_PM) {
            if (kind.equals(FieldKind.FULL_TEXT)) {
                if ((format == null) || !(format instanceof SimpleDateFormat)) {
                    // If the format provides no symbols, plain AM and PM strings are used.
                    return (value == Calendar.AM) ? "AM" : "PM";
                } else {
                    return ((SimpleDateFormat) format).getDateFormatSymbols()
                    .getAmPmStrings()[value];
                }
            }
        } else if (field == Calendar.MONTH) {
            if (kind.equals(FieldKind.NUMERIC)) {
                // Model months are zero-based, so 0 is shown as "1".
                return (value + 1) + "";
            } else if (kind.equals(FieldKind.SHORT_TEXT)) {
                return ((SimpleDateFormat) format).getDateFormatSymbols()
                    .getShortMonths()[value];
            } else if (kind.equals(FieldKind.FULL_TEXT)) {
                return ((SimpleDateFormat) format).getDateFormatSymbols()
                    .getMonths()[value];
            }
        }

        // Default rendering for every other field, and for AM/PM when it is not marked FULL_TEXT.
        return value + "";
    }

    /**
     * Turns model events into mask edits. Any failure, such as text that does not parse as a
     * number, is swallowed and leaves the mask as it was.
     */
    class DateModelListener implements DateListener {
        public void dateFieldChanged(DateEvent event) {
            try {
                // Events for fields the model reports as unset are ignored.
                if (model.isSet(event.getField())) {
                    int fieldValue = event.getNewValue();
                    String text = valueToText(event.getField(), fieldValue);
                    int formatField = formatFieldOf(event.getField());

                    String oldText = getFieldText(formatField);
                    FieldKind kind = ((FieldKind) fieldKinds.get(
                                new Integer(formatField)));

                    if (kind.equals(FieldKind.NUMERIC)) {
                        // The text is rewritten only when the numeric value differs, so "05" typed
                        // by the user is kept when the model reports 5. A blanked field has no
                        // value and is always rewritten.
                        if (oldText.equals(getSeparator())
                                || Integer.parseInt(oldText) != Integer.parseInt(text)) {
                            replaceFieldText(formatField, 0, text, 0,
                                oldText.length());
                        }
                    } else if (event.getField() == Calendar.MONTH) {
                        // Autocompletion for a textual month: if the model's name extends what was
                        // typed, the full name is written. For example, "Ja" becomes "January".
                        if (text.toLowerCase().startsWith(oldText.toLowerCase())) {
                            int diff = text.length() - oldText.length();
                            // The end index is taken before the replace moves it. Selecting diff
                            // characters from there highlights the completed tail, "nuary" in the
                            // example.
                            int index = findField(formatField).getEndIndex();
                            replaceFieldText(formatField, 0, text, 0,
                                oldText.length());
                            MaskModel.this.text.select(index, diff);
                        }
                    } else {
                        // Other textual fields, such as AM/PM, are always rewritten.
                        replaceFieldText(formatField, 0, text, 0,
                            oldText.length());
                    }
                }
            } catch (Exception ex) {
            }
        }

        public void dateFieldCleared(DateEvent event) {
            try {
                int formatField = formatFieldOf(event.getField());

                // Fields the pattern does not show have no span, so they need no blanking.
                if (findField(formatField) != null) {
                    String oldText = getFieldText(formatField);
                    replaceFieldText(formatField, 0, getSeparator(), 0,
                        oldText.length());
                }
            } catch (Exception ex) {
            }
        }

        /**
         * The whole date has changed, so the mask is re-created from the
         * current format and date.
         */
        public void dateChanged(DateEvent event) {
            rebuildFields(format, model.getDate());
        }
    }
}
