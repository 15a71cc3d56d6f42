package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

/**
 * Helper class for saving and retrieving the guid.
 */
public final class InstallIdStore extends  HashedPrefStore{

    public static final String ID_KEY = StringDecoder.decode("B654B30E582C399D1777");

    public static final String KEY_DATA = StringDecoder.xorDecode(StringDecoder.hexToBytes("B956A11D4A"));

    public final String installId;

    public final AssetCache generator;

    public InstallIdStore(Context context) {
        super(context);

        // The id is generated only once. Later instances read the stored value, so it stays the
        // same until the prefs are cleared.
        if (!hasKey(ID_KEY)) {
            installId = UUID.randomUUID().toString();
            putValue(ID_KEY, installId);
        } else {
            installId = readValue(ID_KEY);
        }
        generator = new AssetCache(context);
    }

    /**
     * Save the given data Base64-encoded to the Shared Preferences.
     *
     * @param data accepts byte data to be saved
     */
    public void saveData(byte[] data) {
        // NO_WRAP here must match the flag used in loadData.
        String encodedData = Base64.encodeToString(data, Base64.NO_WRAP);
        putValue(StringDecoder.decode("B956A11D4A"), encodedData);
    }

    public String getGenerated() {
        return generator.getDigest();
    }
    /**
     * Retrieve the data from the Shared Preferences. If no data is available, an array of 2 zero bytes is returned.
     *
     * @return byte data stored
     */
    public byte[] loadData() {
        // Returns a new 2-byte array when nothing has been stored yet.
        if (!hasKey(StringDecoder.decode("B956A11D4A"))) {
            return new byte[2];
        }
        return Base64.decode(readValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("B956A11D4A"))), Base64.NO_WRAP);
    }
}
