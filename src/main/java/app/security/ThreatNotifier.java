/*
 * Turns status and threat reports into in-process broadcasts through LocalBroadcastManager. Every
 * broadcast uses the ACTION_REPORT action and carries the message or key under EXTRA_MESSAGE_KEY.
 * notifyStatus filters by status code, while notifyThreats always sends and also attaches the app
 * list. Local broadcasts reach only receivers registered in the same process.
 */
package app.security;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aheaditec.talsec_security.security.api.SuspiciousAppInfo;

import app.integrity.StringDecoder;

import java.util.ArrayList;

public class ThreatNotifier implements ThreatCallback {
    public static final String ACTION_REPORT = StringDecoder.decode("8B7B8C297C0105B11055BA");
    public static final String EXTRA_MESSAGE_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("9674863566061BAC1F"));
    public final ConfigSource.IntegerValues config;
    public final ReportContext.ReportCallbacks callbacks;
    public final LocalBroadcastManager broadcaster;

    public ThreatNotifier(
            Context context,
            ConfigSource.IntegerValues config,
            ReportContext.ReportCallbacks callbacks
    ) {
        this.broadcaster = LocalBroadcastManager.getInstance(context);
        this.config = config;
        this.callbacks = callbacks;
    }

    @Override
    public void notifyStatus(Integer status, String message) {
        // A null status always broadcasts the message.
        if (status == null) {
            sendMessage(message);
            return;
        }

        // Status 0 suppresses the message and 1 broadcasts it. Any other value, such as 2, sends
        // nothing.
        switch (status) {
            case 0:
                return;
            case 1:
                sendMessage(message);
                break;

            default:
                StringDecoder.decode("B948A51F6B0309A8");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("8A54AB14563534D82C7694823682929E043F5C82C439"));
                break;
        }
    }

    @Override
    public void onStatus(Integer status) {

    }

    public final void sendMessage(String message) {
        Intent intent = new Intent(ACTION_REPORT);
        intent.putExtra(EXTRA_MESSAGE_KEY, message);
        broadcaster.sendBroadcast(intent);
    }

    public final void sendThreats(String key, ArrayList<SuspiciousAppInfo> threats) {
        final Intent intent = new Intent(ACTION_REPORT);
        intent.putExtra(EXTRA_MESSAGE_KEY, key);
        // The threat list travels under its own extra. putParcelableArrayListExtra requires
        // SuspiciousAppInfo to be Parcelable.
        intent.putParcelableArrayListExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("927B8C2D78101FA7175DB3AE")),
                threats);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public ReportContext.ReportCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void notifyThreats(String key, ArrayList<SuspiciousAppInfo> threats) {
        sendThreats(key, threats);
    }

    @Override
    public ConfigSource.IntegerValues getConfig() {
        return config;
    }
}
