/*
 * Persists a certificate name and a public key in a HashedPrefStore. The key is stored as Base64
 * of its encoded form and rebuilt through KeyFactory with an X509EncodedKeySpec.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Helper class for saving and retrieving a name and a public key.
 */
public class PublicKeyStore {

    public final HashedPrefStore prefs;

    public static final String KEY_NAME = StringDecoder.decode("BD53AE1E502C3DA73F7D91932D8299AF4D2F");

    public static final String PUBLIC_KEY_NAME = StringDecoder.xorDecode(StringDecoder.hexToBytes("BD53AE1E502C3DA72E66978D2B88A29B4132"));

    public PublicKeyStore(Context context) {
        this.prefs = new HashedPrefStore(context);
    }

    public void saveName(@NonNull String certName) {
        prefs.putValue(KEY_NAME, certName);
    }

    /**
     * The getEncoded output is Base64-encoded without line breaks so it fits in a single string
     * preference.
     */
    public void savePublicKey(@NonNull PublicKey publicKey) {
        String key = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
        prefs.putValue(StringDecoder.decode("BD53AE1E502C3DA72E66978D2B88A29B4132"), key);
    }

    public boolean hasName() {
        return prefs.hasKey(KEY_NAME);
    }

    /**
     * Returns null when no name has been saved, without calling readValue for the missing key.
     */
    public String loadName() {
        return !prefs.hasKey(KEY_NAME) ? null : prefs.readValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD53AE1E502C3DA73F7D91932D8299AF4D2F")));
    }

    /**
     * Returns null both when nothing is stored and when the stored bytes cannot be turned into a
     * key.
     */
    public PublicKey loadPublicKey() {
        if (!prefs.hasKey(StringDecoder.decode("BD53AE1E502C3DA72E66978D2B88A29B4132"))) {
            return null;
        } else {
            String savedPairName = prefs.readValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD53AE1E502C3DA72E66978D2B88A29B4132")));
            byte[] key = Base64.decode(savedPairName, Base64.NO_WRAP);

            try {
                KeyFactory kf = KeyFactory.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6981")));
                EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
                return kf.generatePublic(keySpec);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
