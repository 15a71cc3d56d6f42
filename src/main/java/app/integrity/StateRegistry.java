package app.integrity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maintains an associative array of {@link StateItem} entries,
 * providing updates and retrieval operations.
 */
public class StateRegistry {
    /**
     * Guarded by this instance's lock through the synchronized methods. Direct use of this public
     * map bypasses that lock.
     */
    public final Map<String, StateItem> entries;

    /**
     * Creates an empty registry with a preallocated container.
     */
    public StateRegistry() {
        entries = new HashMap<>(10);
    }

    /**
     * Retrieves the stored state as a JSON object.
     *
     * @return the JSON representation of this instance
     * @throws JSONException if serialization fails
     */
    public synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, StateItem> entry : entries.entrySet()) {
            json.put(entry.getKey(), entry.getValue().toJson());
        }
        return json;
    }

    public final void dispatchUpdate(@NonNull StateItem entry,
                              @NonNull StateItem.Severity status,
                              @Nullable Long timestamp) {
        // A null timestamp changes only the severity, through setSeverity.
        if (timestamp != null) {
            entry.updateWithTime(status, timestamp);
        } else {
            entry.setSeverity(status);
        }
    }

    /**
     * Updates the entry for the specified key or creates a new one
     * if it does not yet exist.
     *
     * @param key       the key identifying the entry; must not be {@code null}
     * @param status    the new status to assign; must not be {@code null}
     * @param timestamp an optional timestamp to attach
     */
    public synchronized void updateEntry(@NonNull String key,
                                         @NonNull StateItem.Severity status,
                                         @Nullable Long timestamp) {
        // An existing key is updated in place, so repeated calls never create a second entry. A
        // new entry takes the timestamp as given, even null.
        final StateItem existing = entries.get(key);
        if (existing != null) {
            dispatchUpdate(existing, status, timestamp);
        } else {
            final StateItem freshEntry = new StateItem(status, timestamp);
            entries.put(key, freshEntry);
        }
    }
}
