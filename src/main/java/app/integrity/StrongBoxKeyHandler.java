/*
 * KeyStoreCheck variant whose protection parameter copies purposes, block modes and paddings from
 * the key config and requests a StrongBox-backed key.
 */
package app.integrity;

import android.security.keystore.KeyProtection;

import androidx.annotation.NonNull;

import java.security.KeyStore;
import java.util.Date;

/**
 * Key handler for Android 12 and newer: the key is kept in StrongBox.
 */
public class StrongBoxKeyHandler extends KeyStoreCheck {
    public StrongBoxKeyHandler(SecretKeyManager.KeyConfig config, KeyStore keyStore) {
        super(config, keyStore);
    }

    @NonNull
    @Override
    public KeyStore.ProtectionParameter createProtectionParameter(@NonNull Date keyValidity) {
        // keyValidity is not used here, so this method sets no validity dates on the key.
        return new KeyProtection.Builder(secretConfig.getPurposes())
                .setBlockModes(secretConfig.getBlockModes())
                .setEncryptionPaddings(secretConfig.getEncryptionPaddings())
                .setIsStrongBoxBacked(true)
                .build();
    }
}
