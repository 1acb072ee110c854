/*
 * Looks a phone number up through the contacts provider's phone lookup, takes the first matching
 * contact's id, and decodes that contact's photo stream into a Bitmap.
 */
package com.pelrerio.mobile.android.mall.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the photo of the contact that owns a phone number; null when there is no such contact,
 * no photo, or no contacts permission.
 */
public class ContactAvatarLoader {

    public static Bitmap loadAvatar(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Cursor cursor = null;
        InputStream in = null;
        try {
            // The number is URL-encoded because it becomes a path segment of the filter URI. Only
            // the _ID column is asked for, so it is column 0 below.
            Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = context.getContentResolver().query(lookup,
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact);
            // decodeStream itself returns null when the bytes are not an image.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (SecurityException e) {
            return null;
        } finally {
            // This runs on every return path, including the early nulls, so the cursor and stream
            // are always closed.
            if (cursor != null) {
                cursor.close();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
