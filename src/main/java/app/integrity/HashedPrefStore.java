/*
 * A preference-file store that hashes key names before writing them, built on PrefsFileStore with
 * a fixed store name and a list of alias keys. Writes always go under the hash of the key. Reads
 * try the hashed key first and fall back to the plain name, so values stored under plain keys
 * still resolve. The single-argument constructor also deletes a leftover file beside the app's
 * files directory and removes one hashed key, while the three-argument constructor skips that
 * cleanup.
 */
package app.integrity;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import kotlin.text.Charsets;

public class HashedPrefStore extends PrefsFileStore {
    /**
     * The store name and file suffix are kept encoded and decoded when the class loads.
     */
    public static final String STORE_NAME = StringDecoder.decode("9E728212501503B42D59B0B3068ABFC8540C6795D7473C49DFCAF72CE586C9E3A649B82F7C0D32C93D61CDDC");
    public static final String FILE_SUFFIX = StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C2105AB0E"));

    public static final String[] ALIAS_KEYS = new String[]{
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D48")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D48")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D49")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D49")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C55AD4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC75AD4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C75AD4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC558D4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C558D4E")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BC758D4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4E")), StringDecoder.xorDecode(StringDecoder.hexToBytes("9C758D4E"))
    };

    public HashedPrefStore(Context context) {
        super(context, STORE_NAME, ALIAS_KEYS);
        // Cleanup runs after super has set up the store. removeKey receives the already hashed
        // form because that is the form putValue writes.
        removeStaleFile(context);
        removeKey(hashKey(StringDecoder.decode("975BB3125C26059537748780368E99")));
    }

    /**
     * Hashes the UTF-8 bytes and Base64-encodes them with NO_WRAP, so the key is a single line.
     * The same input always yields the same key, which keeps reads and writes in step.
     */
    public static String hashKey(@NonNull String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("8C7281570B776C"));
            byte[] hash = digest.digest(key.getBytes(Charsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // If the digest algorithm is unavailable, the plain key is used instead, so writes and
            // reads still agree with each other.
            return key;
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void putValue(String keyName, String keyValue) {
        // Only the key name is hashed; the value is stored as given.
        super.putValue(hashKey(keyName), keyValue);
    }

    @Override
    public boolean hasKey(String keyName) {
        // Relies on readValue, so a key stored only under its plain name still counts as present.
        return readValue(keyName) != null;
    }

    @Override
    public String readValue(String keyName) {
        String hashedKey = hashKey(keyName);
        // When the hashed key is absent, the plain name is read instead; if neither exists, the
        // result is whatever the base store returns for a missing key.
        return prefs.contains(hashedKey) ? super.readValue(hashedKey) : super.readValue(keyName);
    }


    public final void removeStaleFile(Context context) {
        try {
            // The path joins the parent of the files directory, markerDir from the base class, and
            // two decoded parts.
            File legacyFile = new File(context.getFilesDir().getParent() + markerDir + StringDecoder.decode("8B5BAC095C2105AB0E")
                    + StringDecoder.decode("F142AD16"));
            if (legacyFile.exists()) {
                // Files.delete throws on failure, which lands in the catch below. Older versions
                // use File.delete, which only returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(legacyFile.toPath());
                } else if (!legacyFile.delete()) {
                    // The exception is constructed but not thrown, so construction continues
                    // whether or not the delete succeeded.
                    new ThreatException(-7774, StringDecoder.decode("9C55B5165D2C7D8C7E77908D279F98D04B2741D2D1651D6C8FF0D377F1C899D3B656A5"));
                }
            }
        } catch (Exception exc) {
            // Any error during cleanup is also absorbed here without being rethrown.
            new ThreatException(-7774, StringDecoder.decode("9A42A31F4936339730339194308293970424499681670A6F8CE7C47CFCCEDCC6FF48A51756343B9470"), exc);
        }
    }

    public HashedPrefStore(@NonNull Context context, @NonNull String storeName, @NonNull String[] aliasKeys) {
        super(context, storeName, aliasKeys);
    }
}
