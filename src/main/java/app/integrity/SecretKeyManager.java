/*
 * Manages a symmetric key in an Android KeyStore, following a KeyConfig that gives the key size in
 * bytes, the algorithm name, the purposes, the block modes and the paddings. The overridden hooks
 * give the base holder the secret-key entry type, a new entry built from the configured size and
 * name, the protection parameters and a check that initialises a cipher for encryption. hasKey
 * goes through getVerifiedKeyInfo. That method fetches the stored key, reads its KeyInfo from a
 * SecretKeyFactory and rejects it unless its purposes, size and algorithm match the config, and
 * hasKey then reports whether the key sits in secure hardware.
 */
package app.integrity;

import android.annotation.SuppressLint;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProtection;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/** Secret key manager. */
public class SecretKeyManager extends AbstractKeyHolder {
  public final KeyConfig secretConfig;

  public SecretKeyManager(KeyConfig config, KeyStore keyStore) {
    super(config, keyStore);
    this.secretConfig = config;
  }

  @NonNull
  @Override
  public Key extractKey(KeyStore.Entry entry) {
    // The cast assumes a SecretKeyEntry, matching getEntryClass. Any other entry type throws
    // ClassCastException.
    return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
  }

  @Override
  public boolean hasKey() throws ThreatException {
    // A key whose info cannot be read, or that does not match the config, surfaces as a
    // ThreatException rather than as false.
    KeyInfo keyInfo = this.getVerifiedKeyInfo();
    return keyInfo.isInsideSecureHardware();
  }

  @SuppressLint("WrongConstant")
  @NonNull
  @Override
  public KeyStore.ProtectionParameter createProtectionParameter(@NonNull Date keyValidity) {
    // Purposes, block modes and paddings all come from the config. The keyValidity argument is not
    // used here.
    return new KeyProtection.Builder(this.secretConfig.getPurposes())
        .setBlockModes(this.secretConfig.getBlockModes())
        .setEncryptionPaddings(this.secretConfig.getEncryptionPaddings())
        .setUserAuthenticationRequired(false)
        .setUserAuthenticationValidityDurationSeconds(Integer.MAX_VALUE)
        .build();
  }

  @Override
  public void initCipher(@NonNull Key key) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
    // Initialising a cipher in encrypt mode checks that the key can be used. The Cipher is not
    // kept, and a failure propagates as one of the declared exceptions.
    Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
    cipher.init(Cipher.ENCRYPT_MODE, key);
  }

  @NonNull
  @Override
  public Class<? extends KeyStore.Entry> getEntryClass() {
    return KeyStore.SecretKeyEntry.class;
  }

  public final KeyInfo readKeyInfo(@NonNull SecretKey key) throws ThreatException {
    try {
      // The factory is looked up for the key's own algorithm from the named provider, so any
      // algorithm the provider lacks ends in the keystore error.
      SecretKeyFactory factory = SecretKeyFactory
          .getInstance(key.getAlgorithm(), StringDecoder.decode(""));
      return (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
    } catch (InvalidKeySpecException e) {
      throw super.createMissingKeyError(e);
    } catch (NoSuchAlgorithmException
             | NoSuchProviderException
             | ProviderException e) {
      throw super.createKeystoreError(e);
    }
  }

  public final void checkKeyInfo(@NonNull Key key, @NonNull KeyInfo keyInfo) throws ThreatException {
    int purposes = keyInfo.getPurposes();
    // KeyInfo reports the size in bits while the config holds bytes. For example, a 256-bit key
    // gives 32, which must equal getKeySize.
    int keySize = keyInfo.getKeySize() / 8;
    String algorithm = key.getAlgorithm();

    // All three must match: purposes as an exact int, size in bytes, and the algorithm name by
    // case-sensitive equals. Any mismatch throws code -7779 with a null message.
    boolean shouldThrow = true;
    if (purposes == this.secretConfig.getPurposes()) {
      if (keySize == this.secretConfig.getKeySize()) {
        if (this.secretConfig.getName().equals(algorithm)) {
          shouldThrow = false;
        }
      }
    }

    if (shouldThrow) {
      throw new ThreatException(-7779, null);
    }
  }

  public KeyInfo getVerifiedKeyInfo() throws ThreatException {
    Key key = this.getKey();
    // The info has to be read before it can be checked, and the cast requires the stored key to be
    // a SecretKey.
    KeyInfo keyInfo = this.readKeyInfo((SecretKey) key);
    this.checkKeyInfo(key, keyInfo);
    return keyInfo;
  }

  @NonNull
  @Override
  public KeyStore.Entry createEntry(Date keyValidity) {
    // The material length is the configured size, so getKeySize is a byte count here as well as in
    // checkKeyInfo.
    byte[] keyMaterial = new byte[this.secretConfig.getKeySize()];
    SecretKeySpec keySpec = new SecretKeySpec(keyMaterial, this.secretConfig.getName());
    return new KeyStore.SecretKeyEntry(keySpec);
  }

  /** Secret key config. */
  public static class KeyConfig extends AbstractKeyHolder.KeyConfig {
    public final int keySize;
    public final int purposes;
    public final String blockModes;
    public final String encryptionPaddings;

    public KeyConfig(
        @NonNull String deviceId,
        int keySize,
        @NonNull String name,
        int purposes,
        String blockModes,
        String encryptionPaddings) {
      super(deviceId, name);

      // Rejects zero or negative sizes at construction, so every KeyConfig holds a positive byte
      // count.
      if (keySize <= 0) {
        throw new IllegalArgumentException(StringDecoder.decode(""));
      }

      this.keySize = keySize;
      this.purposes = purposes;
      this.blockModes = blockModes;
      this.encryptionPaddings = encryptionPaddings;
    }

    public String getBlockModes() {
      return this.blockModes;
    }

    public int getKeySize() {
      return this.keySize;
    }

    public String getEncryptionPaddings() {
      return this.encryptionPaddings;
    }

    public int getPurposes() {
      return this.purposes;
    }
  }
}
