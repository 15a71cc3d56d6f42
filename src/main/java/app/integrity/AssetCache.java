/*
 * Computes a SHA-256 over the bytes of every file directly under the assets root, read in sorted
 * name order, and returns it as Base64 without line breaks. getDigest caches the result behind a
 * synchronized flag, a null result included. Concurrent callers wait, and the assets are read at
 * most once per instance.
 */
package app.integrity;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Digest of the files at the root of the app's assets, computed once. Null when the app ships
 * none there.
 */
public final class AssetCache {
    public final AssetManager assets;
    public String digest;
    public boolean computed;

    public AssetCache(Context context) {
        this.assets = context.getAssets();
    }

    public synchronized String getDigest() {
        if (!computed) {
            digest = computeDigest();
            computed = true;
        }
        return digest;
    }

    public final String computeDigest() {
        try {
            String[] names = assets.list("");
            if (names == null) {
                return null;
            }
            // Sorting makes the digest independent of the order in which list returns names.
            Arrays.sort(names);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            boolean any = false;
            byte[] buffer = new byte[8192];
            for (String name : names) {
                // Directories cannot be opened and are left out.
                try (InputStream in = assets.open(name)) {
                    // All files feed one running digest with no separator, so the result depends
                    // on the concatenated bytes in name order.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        digest.update(buffer, 0, n);
                    }
                    any = true;
                } catch (IOException notAFile) {
                    // skipped
                }
            }
            // any stays false when every name was a directory or failed to open; that gives null
            // rather than the hash of no bytes.
            return any ? Base64.encodeToString(digest.digest(), Base64.NO_WRAP) : null;
        } catch (Exception e) {
            // Any other failure, such as no SHA-256 provider, also gives null, and getDigest then
            // caches that null.
            return null;
        }
    }
}
