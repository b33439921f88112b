/*
 * Holds the settings' server details as an immutable value: the constructor sets every field once,
 * and the getters return them unchanged. Nothing is checked, so any string field may be null if
 * the caller passes null.
 */
package app.core;

/** The server details the settings show for the active account (SettingsSuspendLambda mode 4). */
public final class ServerInfo {
    private final String deviceId;
    private final String appVersion;
    private final String supportContact;
    private final String panelContact;
    private final String expiration;
    private final boolean active;
    private final String planName;
    private final boolean trial;
    private final String status;
    private final String notice;

    /**
     * Arguments are assigned by position; active and trial are the two booleans, and a caller must
     * pass them in this order.
     */
    public ServerInfo(String deviceId, String appVersion, String supportContact, String panelContact, String expiration,
                      boolean active, String planName, boolean trial, String status, String notice) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.supportContact = supportContact;
        this.panelContact = panelContact;
        this.expiration = expiration;
        this.active = active;
        this.planName = planName;
        this.trial = trial;
        this.status = status;
        this.notice = notice;
    }

    public String getDeviceId() { return deviceId; }
    public String getAppVersion() { return appVersion; }
    public String getSupportContact() { return supportContact; }
    public String getPanelContact() { return panelContact; }
    public String getExpiration() { return expiration; }
    public boolean isActive() { return active; }
    public String getPlanName() { return planName; }
    public boolean isTrial() { return trial; }
    public String getStatus() { return status; }
    public String getNotice() { return notice; }
}
