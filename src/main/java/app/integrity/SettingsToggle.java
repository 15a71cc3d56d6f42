/*
 * Turns two boolean settings into bits in a shared BitFlags store and reports changes through the
 * ThreatCallback, using flag values taken from its config.
 */
package app.integrity;

import static app.integrity.StringDecoder.decode;
import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.xorDecode;

import app.security.ThreatCallback;

public abstract class SettingsToggle implements ContextInitializer {
    public final BitFlags store;
    public final ThreatCallback log;

    public static final String FIRST_FLAG_KEY = decode("AF5BB3095A2D3E9D01609095");
    public static final String SECOND_FLAG_KEY = xorDecode(hexToBytes("AF5BB3095A2D3E9D01709D802C8C9894"));

    public SettingsToggle(BitFlags persistentStorage, ThreatCallback logger) {
        this.store = persistentStorage;
        this.log = logger;
    }

    /**
     * Stores the bit before logging and notifies only when enabling; the argument is returned
     * unchanged.
     */
    public boolean enableAndLog(boolean enable) {
        setFirstFlag(enable);
        if (enable) {
            log.notifyStatus(log.getConfig().getFlagI(), decode("AF5BB3095A2D3E9D01709D802C8C9894"));
        }
        return enable;
    }
    
    public boolean disableAndLog(boolean disable) {
        // onStatus fires on every call, before the bit is stored, while notifyStatus fires only
        // when disable is false.
        log.onStatus(log.getConfig().getFlagD());
        setSecondFlag(disable);
        if (!disable) {
            log.notifyStatus(log.getConfig().getFlagD(), decode("AF5BB3095A2D3E9D01609095"));
        }
        return disable;
    }

    public final void setFirstFlag(boolean en) {
        store.setBitFor(InfoCache.SettingKey.FIRST_FLAG, en);
    }

    public final void setSecondFlag(boolean en) {
        store.setBitFor(InfoCache.SettingKey.SECOND_FLAG, en);
    }
}
