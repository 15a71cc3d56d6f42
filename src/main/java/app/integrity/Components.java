package app.integrity;

import android.content.Context;

/**
 * Holder for two stores created from the same context.
 */
public class Components {

    public final InstallIdStore primaryStore;
    public final SystemPropertyChecker secondaryStore;

    /**
     * Initializes both store instances using the given context.
     *
     * @param context the Android context
     */
    public Components(Context context) {
        // Both stores get the same context and are created once. The fields are final, so the
        // getters always return these same instances.
        this.primaryStore = new InstallIdStore(context);
        this.secondaryStore = new SystemPropertyChecker(context);
    }

    /** Returns the secondary store. */
    public SystemPropertyChecker getSecondaryStore() {
        return secondaryStore;
    }

    /** Returns the primary store. */
    public InstallIdStore getPrimaryStore() {
        return primaryStore;
    }
}
