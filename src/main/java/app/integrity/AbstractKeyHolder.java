package app.integrity;

import static app.integrity.StringDecoder.decode;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

/**
 * Abstract key handler backed by the Android key store.
 */
public abstract class AbstractKeyHolder implements KeyHandler {
    public static final String providerName = decode("9E54A408562B3EB33B6AA6952D9998");
    public final KeyStore keyStore;
    public final KeyConfig config;

    //================================================================
    // region Public methods

    /**
     * Creates a handler for the specified key.
     *
     * @param config   a wrapper around a key alias and keyname.
     * @param keyStore the key store to get the key from
     */
    public AbstractKeyHolder(@NonNull KeyConfig config, @NonNull KeyStore keyStore) {
        this.config = config;
        // A store whose provider name does not match is rejected with IllegalArgumentException, so
        // an instance never holds another provider's store.
        if (isAndroidKeyStore(keyStore)) {
            this.keyStore = keyStore;
        } else {
            throw new IllegalArgumentException(decode("8F5BB3095C267A8D3060809132848F84412F0599C46E0B7E85F0D3"));
        }
    }

    @Override
    public boolean isUsable() throws ThreatException {
        // "Usable" here means only that the alias holds an entry of the expected type. The key is
        // neither loaded nor tested.
        return isKeyValid();
    }

    @Override
    public void deleteKey() throws ThreatException {
        try {
            deleteKeyEntry();
        } catch (KeyStoreException cause) {
            throw createError(decode("9A48B2154B62359B3D668793278FDD874C22499781651D6785F4DF77F58DDDD4AB5BE01C4B2D37D835768C9236848F95"), cause);
        }
    }

    @Override
    public void createKey() throws ThreatException {
        // One date is passed to both builders so the entry and its protection parameter share the
        // same timestamp.
        Date now = new Date();
        KeyStore.Entry entry = createEntry(now);
        KeyStore.ProtectionParameter param = createProtectionParameter(now);
        // KeyStore.setEntry replaces any entry already stored under the alias.
        storeEntry(entry, param);
    }

    @Override
    @NonNull
    public Key getKey() throws ThreatException {
        if (!isKeyValid()) {
            throw createMissingKeyError(null);
        }

        KeyStore.Entry entry = loadEntry();
        Key key = extractKey(entry);
        // initKey returns normally when user authentication is still pending. The returned key may
        // therefore need authentication before use.
        initKey(key);
        return key;
    }
    // endregion

    //================================================================
    // region Inner API

    /**
     * Creates a {@link KeyStore.Entry} to store in the key store.
     *
     * @param currentDate the current date
     * @return a {@link KeyStore.Entry} to be stored in the store
     * @throws ThreatException on error
     */
    @NonNull
    public abstract KeyStore.Entry createEntry(Date currentDate) throws ThreatException;

    /**
     * Creates a protection parameter for the entry.
     *
     * @param now the current date
     * @return {@link KeyStore.ProtectionParameter} for the {@link KeyStore.Entry}
     */
    @NonNull
    public abstract KeyStore.ProtectionParameter createProtectionParameter(@NonNull Date now);

    /**
     * Extracts a {@link Key} from the key store entry.
     *
     * @param entry the entry to extract from
     * @return the extracted {@link Key}
     */
    @NonNull
    public abstract Key extractKey(KeyStore.Entry entry);

    /**
     * Initializes the cipher with the given key.
     *
     * @param key the key to use in the cipher
     * @throws NoSuchAlgorithmException on unsupported algorithm
     * @throws InvalidKeyException      on invalid or missing key
     * @throws NoSuchPaddingException   on unsupported padding
     */
    public abstract void initCipher(@NonNull Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;

    /**
     * @return the key entry {@link Class}
     */
    @NonNull
    public abstract Class<? extends KeyStore.Entry> getEntryClass();
    // endregion

    //================================================================
    // region Helper methods

    /**
     * Stores the {@link KeyStore.Entry} with the provided {@link KeyStore.ProtectionParameter}
     * to the key store in the selected key's {@link #config}
     *
     * @param entry     the entry to store
     * @param parameter the parameter of the entry
     * @throws ThreatException on error
     */
    public final void storeEntry(@NonNull KeyStore.Entry entry, @Nullable KeyStore.ProtectionParameter parameter) throws ThreatException {
        try {
            // A null protection parameter is passed through unchanged.
            keyStore.setEntry(config.getAlias(), entry, parameter);
        } catch (KeyStoreException cause) {
            throw createError(decode("9A48B2154B62359B3D668793278FDD874C22499781640C6598EBD87EB2C9D8C1BE1AB41519293F812D679A9327"), cause);
        }
    }

    public final boolean isAndroidKeyStore(@NonNull KeyStore store) {
        return decode("9E54A408562B3EB33B6AA6952D9998").equals(store.getProvider().getName());
    }

    @NonNull
    public ThreatException createKeystoreError(@Nullable Exception cause) {
        return new ThreatException(-7773, decode("9A48B2154B62359B3D668793278FDD874C22499781651D7E98EBD36FFBC3DE95B45FB95A502C3C977E75878E2FCB96955D38519DD372"), cause);
    }

    public final boolean isKeyValid() throws ThreatException {
        try {
            return keyExists();
        } catch (KeyStoreException cause) {
            throw createError(decode("9A48B2154B62359B3D668793278FDD874C22499781651D7E98EBD36FFBC3DE95BB5BB41B1924289733339E843B98899F562E"), cause);
        }
    }

    public boolean keyExists() throws KeyStoreException {
        // Both checks are needed because the alias may hold an entry of another type.
        // getEntryClass decides which type counts.
        boolean containsAlias = keyStore.containsAlias(config.getAlias());
        boolean entryInstanceOf = keyStore.entryInstanceOf(config.getAlias(), getEntryClass());
        return containsAlias && entryInstanceOf;
    }

    @NonNull
    public ThreatException invalidatedKeyError() {
        // Carries only code -7779 and no message, so callers must tell it apart by code.
        return new ThreatException(-7779, null);
    }

    @NonNull
    public KeyStore.Entry loadEntry() throws ThreatException {
        try {
            return fetchEntry();
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException | UnsupportedOperationException cause) {
            throw createError(decode("9A48B2154B62359B3D668793278FDD874C22499781651D7E98EBD36FFBC3DE95BB5BB41B1924289733339E843B98899F562E"), cause);
        }
    }

    /**
     * Loads the key entry.
     *
     * @throws KeyStoreException          on error loading the key store
     * @throws NoSuchAlgorithmException   on unsupported algorithm
     * @throws UnrecoverableEntryException on error extracting the key
     * @return entry for the selected key
     */
    @NonNull
    public KeyStore.Entry fetchEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, ThreatException, UnsupportedOperationException {
        KeyStore.Entry entry = keyStore.getEntry(config.getAlias(), null);
        // Null if no entry exists under the alias. It is reported as a missing key (-7778), the
        // same as the validity check in getKey.
        if (entry == null) {
            throw createMissingKeyError(null);
        }
        return entry;
    }

    @NonNull
    public ThreatException createMissingKeyError(@Nullable Exception cause) {
        return new ThreatException(-7778, decode("9A48B2154B62359B3D668793278FDD874C22499781651D7E98EBD36FFBC3DE95BB5BB41B1924289733339E843B98899F562E"), cause);
    }

    public final void deleteKeyEntry() throws KeyStoreException {
        keyStore.deleteEntry(config.getAlias());
    }

    /**
     * Initiates the key and the cipher with given key.
     *
     * @param key {@link Key} to be initialized
     * @throws ThreatException on error
     */
    public final void initKey(@NonNull Key key) throws ThreatException {
        try {
            initCipher(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException cause) {
            throw createKeystoreError(cause);
        } catch (InvalidKeyException cause) {
            // A key that still needs user authentication is not treated as an error here
            if (cause instanceof UserNotAuthenticatedException) {
                return;
            }

            // Both special cases subclass InvalidKeyException, so they must be tested before the
            // generic fallback below.
            if (cause instanceof KeyPermanentlyInvalidatedException) {
                throw invalidatedKeyError();
            }

            throw createError(decode("9A48B2154B62359B3D668793278FDD874C2249978161196683E6D76DFBC3DE95BB5BB41B1924358A33339E843B98899F562E"), cause);
        }
    }

    /**
     * Codes used here: -7772 general key store failure, -7773 unsupported algorithm or padding,
     * -7778 missing key, -7779 permanently invalidated key.
     */
    @NonNull
    public final ThreatException createError(@Nullable String message, @Nullable Exception cause) {
        return new ThreatException(-7772, message, cause);
    }
    // endregion

    //================================================================
    // region Static inner classes

    /** Encapsulates the configuration for a secret key and its alias. */
    public static class KeyConfig {
        public final String alias;
        public final String name;

        /**
         * Constructor for the secret key configuration encapsulation.
         *
         * @param alias identifies the stored key.
         * @param name  the key name.
         */
        public KeyConfig(@NonNull String alias, @NonNull String name) {
            this.alias = alias;
            this.name = name;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @NonNull
        public String getAlias() {
            return alias;
        }
    }
    // endregion
}
