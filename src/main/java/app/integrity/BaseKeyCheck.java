package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

/**
 * Güvenlik kontrol görevleri için soyut temel sınıf.
 *
 * <p>{@link #applyResult(RiskFlags)} sonucu kaydeder, ilgili bayrağı ayarlar;
 * sonuç compromise ise kaydı boşaltır, suspicious ise durum bildirimi yapar.</p>
 */
public abstract class BaseKeyCheck extends AbstractEventReporter {
    public static final String LOG_TAG = StringDecoder.decode("BB5FA20F5E");
    public final BitFlags settings;
    public final ThreatCallback stateHolder;

    /**
     * @param logger       log koleksiyonu
     * @param settings     sonuç flag'lerini tutan nesne
     * @param stateHolder  durum bildirimlerini alan nesne
     */
    public BaseKeyCheck(ThreatReporter logger, BitFlags settings, ThreatCallback stateHolder) {
        super(logger);
        this.settings = settings;
        this.stateHolder = stateHolder;
    }

    /** Güncel konfigürasyon değerine göre kullanılabilirliği döner. */
    @Override
    public boolean isAvailable() {
        // Availability follows isPath of the current config value and is read on every call.
        return isPath(this.stateHolder.getConfig().getFlagK());
    }

    /**
     * Sonucu işler: listener'a bildirir, flag kaydeder, gerekirse notify ekler.
     */
    public void applyResult(RiskFlags state) {
        // Progress (2) is reported before the status callback and before any state is written.
        super.notifyProgress(this.stateHolder.getCallbacks(), 2);
        this.stateHolder.onStatus(this.stateHolder.getConfig().getFlagK());
        // The flag is written before the result is saved. A result that is both compromised and
        // suspicious triggers both the flush and notifyStatus.
        syncState(state.isCompromised());
        // The same encoded bytes as LOG_TAG, decoded inline here and below instead of reading the
        // field.
        saveResult(StringDecoder.decode("BB5FA20F5E"), state);
        if (state.isCompromised()) {
            flushIfChanged(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FA20F5E")), this.stateHolder.getConfig().getFlagK(), false);
        }
        if (state.isSuspicious()) {
            this.stateHolder.notifyStatus(this.stateHolder.getConfig().getFlagK(), StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FA20F5E")));
        }
    }

    /** Sonuç bayrağını ayarlara yazar. */
    public final void syncState(boolean state) {
        this.settings.setBitFor(InfoCache.SettingKey.CHECK_RESULT, state);
    }

    /** Başarısız işlem sonucunu kaydeder. */
    public void reportFailure(String failReason) {
        // The reason becomes the key and a fixed encoded text the value, the reverse of how
        // callers of addPrimaryPair elsewhere pass a label and a detail.
        super.addPrimaryPair(failReason, StringDecoder.decode("AB48B51F"));
    }
}
