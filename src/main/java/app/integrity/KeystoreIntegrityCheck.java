/*
 * Checks that a recorded package name and a stored public key still agree with the current package
 * and with a private key held in a java.security KeyStore. evaluateKeyState runs the package
 * comparison first, then checkKeyStore. checkKeyStore either regenerates the key pair under a
 * fixed alias or proves it by encrypting a random UUID with the stored public key and decrypting
 * it with the private key. Findings go out through addPrimaryPair, and state is kept in
 * PublicKeyStore, so the first run records the name and key and later runs compare against them.
 * initialize is the entry point, and results reach writeFields as a three-value RiskFlags.
 */
package app.integrity;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.security.ThreatCallback;

/**
 * Kayıtlı paket ismini ve Keystore anahtar çiftini doğrular.
 *
 * <p>Kayıtlı açık anahtar varken Keystore'da alias yoksa anahtar yeniden üretilir.
 * Alias varsa rastgele bir değer açık anahtarla şifrelenip özel anahtarla çözülür;
 * sonuç eşleşmezse uyuşmazlık bildirilir.</p>
 */
public class KeystoreIntegrityCheck extends BaseEvent {

    /** Keystore provider adı. */
    public static final String KEYSTORE_PROVIDER = StringDecoder.xorDecode(StringDecoder.hexToBytes("9E54A408562B3EB33B6AA6952D9998"));

    /** Keystore anahtar alias'ı. */
    public static final String KEY_ALIAS = StringDecoder.decode("8B5BAC095C21189130779C8F25");

    /** Şifreleme transformation'ı. */
    public static final String CIPHER_TRANSFORMATION = StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6981557C0118D70E58B6B273BB9C9440224B95"));

    /** Açık anahtarı ve paket ismini saklar. */
    public final PublicKeyStore storedKeys;

    /** Paket ismi sağlayıcısı. */
    public final DeviceIdentity tokenProvider;

    /**
     * Each instance builds its own PublicKeyStore from the context, and all recorded names and
     * public keys are read from and written to that store.
     */
    public KeystoreIntegrityCheck(ThreatReporter logger, ThreatCallback stateHolder, Context context, DeviceIdentity tokenProvider) {
        super(logger, stateHolder);
        this.storedKeys = new PublicKeyStore(context);
        this.tokenProvider = tokenProvider;
    }

    /**
     * Tüm anahtar durumunu çalıştırır ve risk flag'lerini döndürür.
     */
    private RiskFlags evaluateKeyState(Context context) {
        // RiskFlags values are positive, so true means nothing was found. Example: a stored key
        // whose alias is gone makes checkKeyStore return (false, true), which becomes keyOk=true
        // and integrityOk=false.
        boolean packageOk = !hasMismatchedToken();
        KeyCheckResult result = checkKeyStore(context);
        boolean keyOk = !result.keyInvalid;
        boolean integrityOk = !result.keyRegenerated;
        return new RiskFlags(packageOk, keyOk, integrityOk);
    }

    /**
     * Kayıtlı paket ismini güncel paket ismiyle karşılaştırır; kayıt yoksa güncel ismi kaydeder.
     */
    public final boolean hasMismatchedToken() {
        // A null current name skips the comparison, leaves any record untouched and returns false.
        String currentPackage = this.tokenProvider.getPackageName();
        if (currentPackage == null) return false;
        // With a record present, a different stored name is logged with both values and counted as
        // a mismatch. A null stored name counts too, because equals(null) is false. With no
        // record, the current name is saved, so the first run can never report a mismatch.
        if (this.storedKeys.hasName()) {
            String storedPackage = this.storedKeys.loadName();
            if (!currentPackage.equals(storedPackage)) {
                addPrimaryPair(StringDecoder.decode("BB53A43B572628973777BC8501839C9E432E"), StringDecoder.xorDecode(StringDecoder.hexToBytes("9056A44019")) + storedPackage + StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AAE1F4E787A")) + currentPackage);
                return true;
            }
        } else {
            this.storedKeys.saveName(currentPackage);
        }
        return false;
    }

    @Override
    public void initialize(Context context) {
        scheduleCheck(context);
    }

    @Override
    public boolean isAvailable() {
        // Returns false regardless of any configuration value.
        return false;
    }

    /**
     * Anahtarını Keystore'da bulur.
     *
     * @return {@link KeyStore.PrivateKeyEntry} anahtar yoksa null
     */
    public final KeyStore.PrivateKeyEntry findPrivateKeyEntry(KeyStore keyStore) {
        try {
            // Passes no protection parameter. A missing alias, an entry of another type, or any
            // exception from the lookup yields null, which sends checkKeyStore to regeneration.
            KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return (KeyStore.PrivateKeyEntry) entry;
            }
        } catch (final Exception e) {
            // Hata durumunda null döner.
        }
        return null;
    }

    /**
     * Anahtarı yeniler ve açık anahtarı kaydeder.
     */
    public final void regenerateKeyPair(KeyStore keyStore, Context context) {
        try {
            // The old entry is removed first so the new pair takes the same alias. The literal
            // here is KEY_ALIAS's hex, but it is decoded with xorDecode.
            if (keyStore.containsAlias(KEY_ALIAS)) {
                keyStore.deleteEntry(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")));
            }
            final KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6981")),KEYSTORE_PROVIDER);
            // The pair is 2048-bit, usable for both encrypt and decrypt, and needs no user
            // authentication, so the decrypt step in verifyRoundTrip can run without any user
            // action.
            final KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048).setEncryptionPaddings(StringDecoder.xorDecode(StringDecoder.hexToBytes("8F71832908123B9C3A7A9B86")))
                    .setUserAuthenticationRequired(false).build();
            keyPairGenerator.initialize(keyGenParameterSpec);
            final KeyPair keyPair = keyPairGenerator.generateKeyPair();
            final PublicKey publicKey = keyPair.getPublic();
            // The public key is recorded only if the alias exists after generation. Every
            // exception is swallowed, so if the delete succeeded but generation failed, the old
            // stored key survives without an alias. The next checkKeyStore then takes the
            // missing-alias branch again.
            if (keyStore.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")))) {
                this.storedKeys.savePublicKey(publicKey);
            }
        } catch (final Exception e) {
            // Hata yok sayılır.
        }
    }

    /**
     * Anahtar çiftinin geçerli olduğunu doğrulamak için
     * rastgele bir değeri şifreyip çözer.
     *
     * @return true = doğrulandı, false = uyuşmazlık
     */
    public final boolean verifyRoundTrip(PublicKey storedPublicKey, KeyStore.PrivateKeyEntry storedPrivateKey, String randomKeyName) {
        try {
            // Only a matching pair turns the UUID text back into itself. Padding or block-size
            // failures return false. Any other exception, such as an unavailable transformation or
            // a rejected key, returns true, so setup errors are never counted as a mismatch.
            final Cipher encryptCipher = Cipher.getInstance(StringDecoder.decode("8D6981557C0118D70E58B6B273BB9C9440224B95"));
            encryptCipher.init(Cipher.ENCRYPT_MODE, storedPublicKey);
            byte[] encryptedKey = encryptCipher.doFinal(randomKeyName.getBytes(StandardCharsets.UTF_8));
            Cipher decryptCipher = Cipher.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("8D6981557C0118D70E58B6B273BB9C9440224B95")));
            decryptCipher.init(Cipher.DECRYPT_MODE, storedPrivateKey.getPrivateKey());
            byte[] decryptedKey = decryptCipher.doFinal(encryptedKey);
            String decryptedKeyName = new String(decryptedKey, StandardCharsets.UTF_8);
            return randomKeyName.equals(decryptedKeyName);
        } catch (BadPaddingException | IllegalBlockSizeException mismatch) {
            // Şifre çözülemezse anahtarlar uyuşmuyor sayılır.
            return false;
        } catch (Exception ignored) {
            // Diğer hata durumlarında doğrulanmış sayılır.
            return true;
        }
    }

    /**
     * Anahtar durumunu kontrol eder, bulunamazsa veya geçersizse yeniler.
     *
     * @return KeyCheckResult — yapılan tespitleri döndürür
     */
    public final KeyCheckResult checkKeyStore(Context context) {
        try {
            final KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode("9E54A408562B3EB33B6AA6952D9998"));
            // A KeyStore must be loaded before aliases can be queried, and calls on an unloaded
            // store throw KeyStoreException.
            keyStore.load(null);
            PublicKey storedPublicKey = this.storedKeys.loadPublicKey();
            // Without a stored public key, as on a first run or after the record is cleared,
            // control falls through to regeneration and nothing is reported.
            if (storedPublicKey != null) {
                // A stored key without its alias is logged and regenerated, and reported as
                // (false, true).
                if (!keyStore.containsAlias(StringDecoder.xorDecode(StringDecoder.hexToBytes("8B5BAC095C21189130779C8F25")))) {
                    addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB53A4315C3B098C316190A22A8A939741")),StringDecoder.xorDecode(StringDecoder.hexToBytes("BE56A91B4A6234972A33938E378599")));
                    regenerateKeyPair(keyStore, context);
                    return new KeyCheckResult(false, true);
                }
                KeyStore.PrivateKeyEntry entry = findPrivateKeyEntry(keyStore);
                // An alias that can't be read as a private-key entry also falls through to
                // regeneration, with no finding.
                if (entry != null) {
                    String randomKeyName = UUID.randomUUID().toString();
                    if (!verifyRoundTrip(storedPublicKey, entry, randomKeyName)) {
                        // A failed round trip returns (true, false) without regenerating, so the
                        // same mismatch appears again on later runs until the stored key or the
                        // entry changes.
                        addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB53A4315C3B098C316190A22A8A939741")), StringDecoder.xorDecode(StringDecoder.hexToBytes("B45FB90A582B28D8337A868C239F9E98")));
                        return new KeyCheckResult(true, false);
                    }

                    return new KeyCheckResult(false, false);
                }

            }

            regenerateKeyPair(keyStore, context);
            return new KeyCheckResult(false, false);

        } catch (Exception ignored) {
            // Any exception from getInstance, load or the alias lookups gives a result with no
            // findings.
            return new KeyCheckResult(false, false);
        }
    }

    /**
     * Keystore doğrulamasını çalıştırır.
     */
    public void scheduleCheck(Context context) {
        super.writeFields(measure(() -> evaluateKeyState(context)));
    }

    /**
     * checkKeyStore()'dan dönen sonuç sınıfı.
     * Hangi tespitlerin yapıldığını tutar.
     *
     * @param keyInvalid      true = şifreleme doğrulaması uyuşmadı
     * @param keyRegenerated  true = anahtar yok, yeniden üretildi
     */
    public static class KeyCheckResult {
        /**
         * In any result that checkKeyStore builds, at most one field is true: keyInvalid for a
         * failed round trip, or keyRegenerated for a missing alias.
         */
        public final boolean keyInvalid;
        public final boolean keyRegenerated;
        public KeyCheckResult(boolean keyInvalid, boolean keyRegenerated) {
            this.keyInvalid = keyInvalid;
            this.keyRegenerated = keyRegenerated;
        }
    }
}
