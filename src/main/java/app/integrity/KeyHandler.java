package app.integrity;

import androidx.annotation.NonNull;

import java.security.Key;

/**
 * Interface for handling the secret key
 */
public interface KeyHandler {
    /**
     * Provides the secret key
     *
     * @return the secret {@link Key}
     */
    @NonNull Key getKey() throws ThreatException;

    /**
     * Checks if secret key is generated
     *
     * @return <code>true</code> if the key is already generated, otherwise <code>false</code>
     */
    boolean hasKey() throws ThreatException;

    /**
     * Checks if the key is present and usable
     *
     * @return <code>true</code> if the key can be used, otherwise <code>false</code>
     */
    boolean isUsable() throws ThreatException;

    /**
     * Generate a new Secret Key
     */
    void createKey() throws ThreatException;

    /**
     * Delete secret key
     */
    void deleteKey() throws ThreatException;
}
