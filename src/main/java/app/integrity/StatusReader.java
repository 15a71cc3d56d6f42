/*
 * Counts how many binary names exist in at least one suspicious path, joining path and name by
 * plain concatenation. With two names, finding one gives PARTLY_FOUND, both give FOUND and none
 * gives NOT_FOUND.
 */
package app.integrity;

import android.content.Context;

import java.io.File;

/**
 * Looks for the root binaries in the suspicious paths; not available without the native library.
 */
public final class StatusReader {
    /**
     * The context is not kept.
     */
    public StatusReader(Context context) {
    }

    public Status read() {
        if (!NativeBridge.isNativeReady()) {
            return Status.NOT_AVAILABLE;
        }
        int found = 0;
        for (String name : ConfigStrings.BINARY_NAMES) {
            for (String path : ConfigStrings.SUSPICIOUS_PATHS) {
                if (new File(path + name).exists()) {
                    found++;
                    // Stops at the first path holding this name, so each name counts once however
                    // many paths have it.
                    break;
                }
            }
        }
        if (found == 0) {
            return Status.NOT_FOUND;
        }
        return found == ConfigStrings.BINARY_NAMES.length ? Status.FOUND : Status.PARTLY_FOUND;
    }

    public enum Status {
        FOUND,
        PARTLY_FOUND,
        NOT_FOUND,
        NOT_AVAILABLE
    }
}
