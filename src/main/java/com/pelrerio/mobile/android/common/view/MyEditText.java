/*
 * Keeps the "#topic#" and "@name " runs of the input in the link colour. Insertions go through
 * insertAtCursor, which puts the text at the cursor, recolours the whole text with changeColor and
 * moves the cursor past the insert. changeColor removes every ForegroundColorSpan first and then
 * colours each match of LINKS, so it can be called after any edit to bring the colours back in
 * line with the text.
 */
package com.pelrerio.mobile.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Post input that shows "#topic#" and "@nick name " mentions in the link colour. Topics and
 * mentions are inserted at the cursor.
 */
public class MyEditText extends EditText {
    private static final int LINK_COLOR = Color.parseColor("#f08c1d");
    private static final Pattern LINKS = Pattern.compile("#[^#\\n]+#|@[^@\\s]+ ");

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inserts a mention such as "@nick name " at the cursor and colours it. */
    public void addSpan(String text) {
        insertAtCursor(text);
    }

    /** Inserts a topic such as "#topic#" at the cursor and colours it. */
    public void insertTopic(String topic) {
        insertAtCursor(topic);
    }

    /** Colours every topic and mention of the current text; content is that text. */
    public void changeColor(String content) {
        Editable text = getText();
        // All foreground colour spans are removed, including any not set by this class.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Matcher matcher = LINKS.matcher(content);
        // Match offsets come from content but are applied to the editor's text; the length check
        // stops a match from running past the text's end when the two differ.
        while (matcher.find() && matcher.end() <= text.length()) {
            text.setSpan(new ForegroundColorSpan(LINK_COLOR), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void insertAtCursor(String insert) {
        if (TextUtils.isEmpty(insert)) {
            return;
        }
        Editable text = getText();
        // getSelectionStart returns -1 when there is no selection, so the clamp inserts at 0; it
        // also keeps the cursor within the text.
        int cursor = Math.max(0, Math.min(getSelectionStart(), text.length()));
        text.insert(cursor, insert);
        changeColor(text.toString());
        setSelection(Math.min(cursor + insert.length(), getText().length()));
    }
}
