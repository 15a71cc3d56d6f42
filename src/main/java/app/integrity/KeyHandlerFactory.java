/*
 * Opens the Android key store and picks a KeyHandler implementation by platform version, with
 * every handler sharing one fixed alias and the same key configuration. Each createKeyHandler call
 * opens and loads a fresh KeyStore instance before choosing the handler.
 */
package app.integrity;

import static app.integrity.StringDecoder.decode;
import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.xorDecode;

import android.os.Build;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeyHandlerFactory {
    public static final String providerName = xorDecode(hexToBytes("9E7F93"));
    public static final String keyAlias = decode("EC0BA31F0E703CC9382693D0758E99931C7B17CB9926416FDAE4D77BAB9A8186BC59F04A0E7A62C13C2BC78373DDC5C115721CC3902F1D6CDEE4842CA7988D86");
    @NonNull
    public static KeyHandler createKeyHandler() throws ThreatException {
        KeyStore store = openKeyStore();

        // API 31 (S) and newer get the StrongBox handler, API 28 to 30 get KeyStoreCheck and
        // anything older gets SecretKeyManager; a device on API 29, for example, takes the middle
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return createStrongBoxHandler(keyAlias, store);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return createAndroid9Handler(keyAlias, store);
        } else {
            return createLegacyHandler(keyAlias, store);
        }
    }

    /**
     * Legacy key handler for Android versions below 9
     */
    @NonNull
    public static KeyHandler createLegacyHandler(@NonNull String keyAlias, @NonNull KeyStore keyStore) {
        SecretKeyManager.KeyConfig config = createKeyConfig(keyAlias);
        return new SecretKeyManager(config, keyStore);
    }

    @NonNull
    public static SecretKeyManager.KeyConfig createKeyConfig(@NonNull String keyAlias) {
        // Every branch builds its config here, so changing these arguments changes the key
        // settings on all platform versions.
        return new SecretKeyManager.KeyConfig(keyAlias, 16, decode("9E7F93"), KeyProperties.PURPOSE_ENCRYPT,
                xorDecode(hexToBytes("9C7883")),
                xorDecode(hexToBytes("9155901B5D26339639"))
        );
    }

    @NonNull
    public static KeyHandler createAndroid9Handler(@NonNull String keyAlias, @NonNull KeyStore keyStore) {
        SecretKeyManager.KeyConfig config = createKeyConfig(keyAlias);
        return new KeyStoreCheck(config, keyStore);
    }

    /**
     * Get Android Key Store
     *
     * @return Android Key Store
     * @throws ThreatException on error
     */
    @NonNull
    public static KeyStore openKeyStore() throws ThreatException {
        try {
            KeyStore keyStore = KeyStore.getInstance(decode("9E54A408562B3EB33B6AA6952D9998"));
            // A KeyStore must be loaded before it can be queried; the Android key store takes no
            // input stream or password.
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException cause) {
            // Failures are wrapped with code -7772, the same code AbstractKeyHolder.createError
            // uses for key store errors.
            throw new ThreatException(-7772, decode("9A48B2154B622D90377F90C12E849C944D2542D2E05C2B"), cause);
        }
    }

    @NonNull
    /**
     * Key handler for Android 12 and newer
     */
    public static KeyHandler createStrongBoxHandler(@NonNull String keyAlias, @NonNull KeyStore keyStore) {
        SecretKeyManager.KeyConfig config = createKeyConfig(keyAlias);
        return new StrongBoxKeyHandler(config, keyStore);
    }
}
