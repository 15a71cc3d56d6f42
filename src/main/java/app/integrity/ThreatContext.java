/*
 * Holds, for the whole process, the values that the integrity code reports with: an app id, a
 * version name, an installer name, an ActionConfig, a session key and a DeviceIdentity, plus its
 * own StateRegistry. create builds the single instance once, using double-checked locking on a
 * volatile field, and returns that instance afterwards. The Provider getters only return the
 * stored fields.
 */
package app.integrity;

import android.content.Context;

import app.config.ArrayProvider;
import app.security.ConfigSource;

public class ThreatContext implements Provider {
	public static volatile ThreatContext instance;

	public final StateRegistry storage;
	public final ActionConfig appInfo;
	public final DeviceIdentity identity;
	public final String sessionKey;
	public final String appId;
	public final String versionName;
	public final String installerName;

	public ThreatContext(String appId, String versionName, String installerName, ActionConfig appInfo, String sessionKey, DeviceIdentity identity) {
		this.appId = appId;
		this.versionName = versionName;
		this.installerName = installerName;
		this.appInfo = appInfo;
		this.sessionKey = sessionKey;
		this.identity = identity;
		// Each instance creates its own registry here, and every caller of getStateRegistry shares
		// it.
		this.storage = new StateRegistry();
	}

	/**
	 * Gets the ThreatContext singleton instance, creating it on first use
	 *
	 * @param components         Component holder
	 * @param arrayProvider      Provides the session key
	 * @param applicationContext Application context
	 * @param options            Config options
	 * @return context instance
	 */
	public static ThreatContext create(Components components, ArrayProvider arrayProvider, Context applicationContext, ConfigSource.ArrayValues options) {
		// The volatile field makes the fully built instance visible to other threads. The second
		// null check inside the lock stops two threads from both building one. Later calls return
		// the first instance and ignore their arguments.
		if (instance == null) {
			synchronized(ThreatContext.class) {
				if (instance == null) {
					String sessionId = SessionId.getSessionId();

					// The loader is stored as the instance's DeviceIdentity.
					ConfigLoader deviceIdentity = ConfigLoader.factory.create(applicationContext);

					String installerPackageName = Provider.getInstallerPackageName(applicationContext);
					String signatureHash = Provider.getSignature(applicationContext);

					// The installer package name and the signature hash go only into the
					// ActionConfig.
					ActionConfig appInfo = new ActionConfig(applicationContext.getPackageName(), options, installerPackageName, signatureHash);

					InstallIdStore installIdStore = components.getPrimaryStore();
					// The constructor arguments are positional: the install id becomes appId, the
					// secondary store's property value becomes versionName, and the session id
					// becomes installerName.
					instance = new ThreatContext(installIdStore.installId, components.getSecondaryStore().readPropertyValue(), sessionId, appInfo, arrayProvider.getSessionKey(), deviceIdentity);
				}
			}
		}

		return instance;
	}

	@Override
	public StateRegistry getStateRegistry() {
		return this.storage;
	}

	@Override
	public ActionConfig getAppInfo() {
		return this.appInfo;
	}

	@Override
	public String getSessionKey() {
		return this.sessionKey;
	}

	@Override
	public DeviceIdentity getIdentity() {
		return this.identity;
	}

	@Override
	public String getAppId() {
		return this.appId;
	}

	@Override
	public String getVersionName() {
		return this.versionName;
	}

	@Override
	public String getInstallerName() {
		return this.installerName;
	}
}
