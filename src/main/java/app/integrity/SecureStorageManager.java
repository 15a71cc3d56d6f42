/*
 * Keeps three HashedPrefStore instances in static fields, built once by init from a Context, each
 * with its own decoded name and an array of 32 decoded strings. The primary store holds long
 * values as decimal text, which AppThreatScanner uses to cache clean packages by name and
 * lastUpdateTime. The secondary store is only tested for key presence or cleared. The marker store
 * holds at most one key after each markSeen. Every accessor dereferences the static fields, so
 * init must run first; otherwise a NullPointerException follows.
 */
package app.integrity;

import android.content.Context;

import java.util.Objects;

/** Manager for storage operations */
public final class SecureStorageManager {

    /**
     * Static, so every SecureStorageManager instance and every caller in the process shares the
     * same three stores.
     */
    public static HashedPrefStore primaryStore;
    public static HashedPrefStore secondaryStore;
    public static HashedPrefStore markerStore;
    /**
     * Set only after all three stores are built. If a store constructor throws, the flag stays
     * false and the next init rebuilds all three.
     */
    public static boolean initialized;
    public static final SecureStorageManager INSTANCE = new SecureStorageManager();

    /**
     * Initializes storage components using provided context
     */
    public final synchronized void init(Context context) {
        // Synchronized on the instance, so concurrent init calls on INSTANCE build the stores
        // once; later calls return immediately.
        if (initialized) {
            return;
        }

        // Each store receives the context, its decoded name and 32 decoded strings.
        primaryStore = new HashedPrefStore(
                context,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("857BB4355A0820931B58")),
                new String[]{
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB44B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB44B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB44B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB44B")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A944B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A944B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A944B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A944B")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB448")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A9448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A9448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A9448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A9448")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB449")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A9449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A9449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A9449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A9449")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4AB44E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4AB44E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6AB44E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6AB44E")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("AD4A944E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D4A944E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AD6A944E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6A944E"))
                });

        secondaryStore = new HashedPrefStore(
                context,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("857D94207313369E3051")),
                new String[]{
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B44B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B44B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B44B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B44B")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A856944B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8856944B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A876944B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8876944B")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B448")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A8569448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("88569448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A8769448")), StringDecoder.xorDecode(StringDecoder.hexToBytes("88769448")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B449")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A8569449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("88569449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A8769449")), StringDecoder.xorDecode(StringDecoder.hexToBytes("88769449")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A856B44E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8856B44E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A876B44E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8876B44E")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("A856944E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8856944E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("A876944E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("8876944E"))
                });

        markerStore = new HashedPrefStore(
                context,
                StringDecoder.xorDecode(StringDecoder.hexToBytes("8E71B512612C3CAD3A71")),
                new String[]{
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB24B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB24B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB24B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB44B")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C924B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9948964B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C924B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996C924B")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB248")), StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB248")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB248")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB448")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C9248")), StringDecoder.xorDecode(StringDecoder.hexToBytes("99489648")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C9248")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996C9248")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB249")), StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB249")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB249")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB449")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C9249")), StringDecoder.xorDecode(StringDecoder.hexToBytes("99489649")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C9249")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996C9249")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94CB24E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("994CB24E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96CB24E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996CB44E")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B94C924E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9948964E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B96C924E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("996C924E"))
                });

        // Set last, so a partly failed init is retried.
        initialized = true;
    }

    /**
     * Puts a long value into the primary storage
     * @param key The key
     * @param value The long value
     */
    public final void putLong(String key, long value) {
        // Stored as decimal text. For example, putLong("p", 42) stores "42", which
        // matchesLong("p", 42) later finds equal.
        primaryStore.putValue(key, String.valueOf(value));
    }

    /**
     * Retrieves a string from the marker store
     * @param key The key
     * @return The stored string
     */
    public final String getString(String key) {
        // Returns whatever the marker store reads for the key; after markSeen only the latest
        // marked key can be found.
        return markerStore.readValue(key);
    }

    /**
     * Clears all data from the primary storage
     */
    public final void flushPrimary() {
        primaryStore.clear();
    }

    /**
     * Checks if a key exists in the primary storage with matching long value
     * @param key The key
     * @param value The expected long value
     * @return True if key exists and matches the value
     */
    public final boolean matchesLong(String key, long value) {
        // String.valueOf never returns null, so an absent key, read back as null, yields false.
        // matchesLong("p", 43) after putLong("p", 42) is also false.
        return Objects.equals(primaryStore.readValue(key), String.valueOf(value));
    }

    /**
     * Clears all data from the secondary storage
     */
    public final void flushSecondary() {
        secondaryStore.clear();
    }

    /**
     * Checks if a key exists in the secondary storage
     * @param key The key
     * @return True if the key exists
     */
    public final boolean hasSecondary(String key) {
        // Tests presence only; the stored value is ignored.
        return secondaryStore.hasKey(key);
    }

    /**
     * Marks a key in the marker store (clears all previous entries first)
     * @param key The key to mark
     */
    public final void markSeen(String key) {
        // Clearing comes first, so the store keeps only the newest key; in the reverse order the
        // new key would be erased.
        markerStore.clear();
        markerStore.putValue(key, StringDecoder.xorDecode(StringDecoder.hexToBytes("EE")));
    }
}
