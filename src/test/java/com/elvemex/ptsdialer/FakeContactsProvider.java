/*
 * Serves contact queries from an in-memory list of phone rows that tests fill with AddPhone.
 */
package com.elvemex.ptsdialer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for the device's contacts provider: it holds phone rows and answers queries of the
 * form "column = ?" by filtering its own rows. Register it with
 * Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * The list is static, so rows added before or after Robolectric creates the provider are
     * visible to every instance; Clear is the only way to empty it.
     */
    private static final List<Map<String, String>> ROWS = new ArrayList<>();

    public static void Clear() {
        ROWS.clear();
    }

    public static void AddPhone(long contactId, String name, String number, int type) {
        Map<String, String> row = new HashMap<>();
        // _ID is one more than the row count, so ids run 1, 2, 3 in insertion order and restart
        // after Clear.
        row.put(ContactsContract.CommonDataKinds.Phone._ID, String.valueOf(ROWS.size() + 1));
        row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, String.valueOf(contactId));
        row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, String.valueOf(type));
        ROWS.add(row);
    }

    @Override
    public boolean onCreate() {
        // No setup is needed, since the rows live in the static list.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the text before the first "=" is used. For example, "contact_id = ?" becomes the
        // column contact_id and is compared with the first selection argument as a string. A null
        // selection returns every row.
        String column = selection == null ? null : selection.split("=")[0].trim();
        for (Map<String, String> row : ROWS) {
            // The URI and the sort order are ignored, so every contacts URI sees the same rows in
            // insertion order.
            if (column == null || row.get(column).equals(selectionArgs[0])) {
                Object[] values = new Object[projection.length];
                // A projection column the row lacks comes back as a null value.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
