/*
 * Answers whether a key store holds an entry under the configured alias and whether that entry is
 * exactly the class the base manager expects. Missing configuration and key store failures both
 * surface as KeyStoreException.
 */
package app.integrity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

public class KeyStoreCheck extends SecretKeyManager {
    public final AbstractKeyHolder.KeyConfig keyConfig;
    public final KeyStore keyStore;

    public KeyStoreCheck(SecretKeyManager.KeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
        this.keyConfig = config;
        this.keyStore = keyStore;
    }

    @Override
    public boolean keyExists() throws KeyStoreException {
        // The fields come from the constructor unchecked, so a null config or null store is caught
        // only here.
        if (keyConfig == null || keyStore == null) {
            throw new KeyStoreException(StringDecoder.decode("945FB9094D2D289D7E7C87C1298E84D0542A5793CC64586399A2D86CFEC197"));
        }
        // Checking containsAlias first avoids fetching an entry that does not exist; false here
        // simply means the alias is absent.
        if (!keyStore.containsAlias(keyConfig.getAlias())) {
            return false;
        }
        KeyStore.Entry entry;
        try {
            // No protection parameter is passed, so a store that requires one fails with one of
            // the exceptions in the first catch.
            entry = keyStore.getEntry(keyConfig.getAlias(), null);
            // Exact class comparison means a subclass of the expected entry type counts as a
            // mismatch.
            return entry.getClass() == getEntryClass();
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | UnsupportedOperationException e) {
            throw new KeyStoreException(StringDecoder.decode("9A48B2154B62359B3D668793278FDD874C2249978174106F89E9DF77F58DD0D3FF51A5034A36358A3B33968E2C9F9C994A380597CF630A73C4"));
        } catch (NullPointerException e) {
            throw new KeyStoreException(StringDecoder.decode("9654B41F4B2C3B947E7A8692378EDD994A6B519AC437136F93F1C276E0C899D7B654A41F4B623E9D2A769695278FD3"), e);
        }
    }
}
