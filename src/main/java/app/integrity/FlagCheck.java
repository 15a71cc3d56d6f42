package app.integrity;

import app.security.ThreatCallback;

/**
 * Base for checks that save a flag and report it.
 */
public abstract class FlagCheck implements ContextInitializer {

    public final ThreatCallback store;
    public final BitFlags settings;

    public static final String FLAG_NAME = StringDecoder.decode("976D9F185821319D3A4C9E843B98899F562E");

    /**
     * Constructor.
     * @param flagSaver receives class holding flags and providing their retrieval
     * @param defaultStore receives callback the status is reported to
     */
    public FlagCheck(BitFlags flagSaver, ThreatCallback defaultStore) {
        settings = flagSaver;
        store = defaultStore;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Save flag.
     * @param suspicious receives flag
     *
     */
    public void saveFlag(boolean suspicious) {
        // The status is sent before the flag is written. notifyStatus runs only when the flag is
        // not suspicious.
        store.onStatus(store.getConfig().getFlagB());
        writeFlag(suspicious);
        if (!suspicious) {
            store.notifyStatus(store.getConfig().getFlagB(), FLAG_NAME);
        }
    }

    /**
     * Write flag internally to shared prefs.
     * @param suspicious receives suspicious flag result
     */
    public final void writeFlag(boolean suspicious) {
        // Stored under FLAG_CHECK; true means suspicious.
        settings.setBitFor(InfoCache.SettingKey.FLAG_CHECK, suspicious);
    }
}
