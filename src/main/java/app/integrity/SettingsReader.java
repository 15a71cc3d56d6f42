/*
 * Queries Settings.Global for the name and value columns through the context's ContentResolver and
 * copies every row into a TreeMap. Entries come back sorted by name, and a repeated name keeps its
 * last value.
 */
package app.integrity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reads every global setting of the device as name and value.
 */
public final class SettingsReader {
    public final ContentResolver resolver;

    public SettingsReader(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Empty when the settings provider cannot be queried.
     */
    public Map<String, String> readAll() {
        Map<String, String> values = new TreeMap<>();
        // try-with-resources closes the cursor and skips the close when query returned null.
        try (Cursor cursor = resolver.query(Settings.Global.CONTENT_URI,
                new String[]{Settings.NameValueTable.NAME, Settings.NameValueTable.VALUE}, null, null, null)) {
            // A null cursor leaves the map empty.
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is the name and column 1 the value, in projection order. A null value
                // is stored as null.
                values.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // provider missing or refused
        }
        return values;
    }
}
