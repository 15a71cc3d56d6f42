/*
 * Reports whether the active network carries a VPN transport. runCheck evaluates buildOutcome
 * inside measure and passes the result to reportResult. Only the first RiskFlags value can be
 * false; the other two are always true. Each stage of the lookup returns false without recording
 * when a service, network or capability object is null.
 */
package app.integrity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.security.ThreatCallback;

public class VpnCheck extends ResultReporter {
    // --- コンストラクタ ---
    public VpnCheck(ThreatReporter scanEnv, ThreatCallback callbackObject) {
        super(scanEnv, callbackObject);
    }

    private RiskFlags buildOutcome(Context ctx) {
        boolean isCompromised = hasVpnTransport(ctx);
        return new RiskFlags(!isCompromised, true, true);
    }

    @Override
    public void initialize(final Context context) {
        this.runCheck(context);
    }

    @Override
    public boolean isAvailable() {
        // Returns false unconditionally, without consulting any device or network state.
        return false;
    }

    public void runCheck(Context context) {
        super.reportResult(measure(
                () -> buildOutcome(context)
        ));
    }

    /**
     * Only the active network is inspected, so a VPN attached to some other network is not
     * detected. A hit is recorded with a fixed decoded token.
     */
    public final boolean hasVpnTransport(Context context) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        boolean result = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        if (result) {
            addPrimaryPair(StringDecoder.decode("B649960A57102F96307A9B86"), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
        }
        return result;
    }
}
