/*
 * Queries the phone data rows of the contacts provider, so a contact with two numbers yields two
 * entries sharing one name.
 */
package com.pelrerio.mobile.android.mall.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.pelrerio.mobile.android.sns.normalbean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts: one entry per phone number, with the contact's display name, in
 * name order. Without the contacts permission the list is empty.
 */
public class ContactsLoader {

    public static List<ContactsInfo> load(Context context) {
        List<ContactsInfo> contacts = new ArrayList<ContactsInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            // A null cursor ends the loop at once, giving an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection order: name, then number.
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (phone != null) {
                    // Only spaces and hyphens go: "138 0013-8000" becomes "13800138000", while
                    // other marks such as "+" or brackets stay.
                    phone = phone.replace(" ", "").replace("-", "");
                }
                contacts.add(new ContactsInfo(name == null ? "" : name, phone));
            }
        } catch (SecurityException e) {
            // Rows read before the exception stay in the returned list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
