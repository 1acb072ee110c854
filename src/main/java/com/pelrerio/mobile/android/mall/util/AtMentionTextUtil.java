/*
 * Works out, from the text before and after one edit and the offset where the edit began, what was
 * typed or erased. Callers get the deleted text from getDeletedText, then pass it to updateAtUsers
 * with the same start and the old text, so the mention list stays in step with the input. The
 * other helpers act on an EditText or the focused view, and the extra method names are plain
 * aliases.
 */
package com.pelrerio.mobile.android.mall.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.ArrayList;

/**
 * Text helpers for "@user" mentions typed into an input: what a text change inserted or deleted
 * (diffed from the text before the change and the start offset), which mentioned users lose their
 * "@nick name" text to a deletion, and removing characters the mention picker replaces.
 */
public class AtMentionTextUtil {

    /** The text a change inserted at start, or "" when the text did not grow. */
    public static String getInsertedText(int start, String before, String after) {
        // Only the length difference is used, so the edit is taken to be a pure insertion at
        // start. For example, start 1, before "ab" and after "aXYb" give added 2 and return "XY".
        // A positive difference means after is non-null.
        int added = length(after) - length(before);
        if (added <= 0 || start < 0 || start + added > after.length()) {
            return "";
        }
        return after.substring(start, start + added);
    }

    public static String getInsertStr(int start, String before, String after) {
        return getInsertedText(start, before, after);
    }

    /** The text a change deleted at start, or "" when the text did not shrink. */
    public static String getDeletedText(int start, String before, String after) {
        // This mirrors getInsertedText: start 3, before "hi @Ann" and after "hi " give removed 4
        // and return "@Ann".
        int removed = length(before) - length(after);
        if (removed <= 0 || start < 0 || start + removed > before.length()) {
            return "";
        }
        return before.substring(start, start + removed);
    }

    public static String getDeleteStr(int start, String before, String after) {
        return getDeletedText(start, before, after);
    }

    /**
     * Drops each user one of whose "@nick name" mentions in the text before the change overlaps the
     * deleted range [start, start + deleted.length()). Returns the list, changed in place.
     */
    public static ArrayList<SnsUser> updateAtUsers(int start, String deleted, String before, ArrayList<SnsUser> atUsers) {
        if (TextUtils.isEmpty(deleted) || TextUtils.isEmpty(before) || atUsers == null) {
            return atUsers;
        }
        int end = start + deleted.length();
        // Walking the list backwards means remove(u) only shifts entries already checked.
        for (int u = atUsers.size() - 1; u >= 0; u--) {
            SnsUser user = atUsers.get(u);
            if (user == null || TextUtils.isEmpty(user.getNickName())) {
                continue;
            }
            String mention = "@" + user.getNickName();
            // Every occurrence is tested, stepping one character on, and the user goes on the
            // first overlap. For example, before "hi @Ann x" with start 5 and deleted "n" gives
            // end 6, and "@Ann" at 3 overlaps since 3 < 6 and 7 > 5.
            for (int i = before.indexOf(mention); i >= 0; i = before.indexOf(mention, i + 1)) {
                if (i < end && i + mention.length() > start) {
                    atUsers.remove(u);
                    break;
                }
            }
        }
        return atUsers;
    }

    public static ArrayList<SnsUser> removeDeletedAtUsers(int start, String deleted, String before, ArrayList<SnsUser> atUsers) {
        return updateAtUsers(start, deleted, before, atUsers);
    }

    /** After a mention came back from the user picker, the input gets the soft keyboard again. */
    public static void onAtUserInserted(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view there is nothing to show the keyboard for, so nothing happens.
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, 0);
        }
    }

    public static void afterAtUserInserted(Activity activity) {
        onAtUserInserted(activity);
    }

    public static void handleInsertedText(Activity activity) {
        onAtUserInserted(activity);
    }

    /** Removes up to count characters before the cursor. */
    public static void deleteBeforeCursor(EditText editText, int count) {
        // getSelectionStart is -1 with no selection, which this check also stops. Cursor 5 with
        // count 3 removes [2, 5), and count 8 is clamped to [0, 5).
        int cursor = editText.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        editText.getText().delete(Math.max(0, cursor - count), cursor);
    }

    /** Removes up to count characters at the end of the text. */
    public static void deleteLastChars(EditText editText, int count) {
        Editable text = editText.getText();
        if (text.length() > 0) {
            // Length 4 with count 2 removes [2, 4); a count past the length empties the text.
            text.delete(Math.max(0, text.length() - count), text.length());
        }
    }

    private static int length(String s) {
        return s == null ? 0 : s.length();
    }
}
