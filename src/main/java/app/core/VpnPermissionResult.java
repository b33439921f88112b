/*
 * Login event value that holds one boolean flag, with equality, hash and text all derived from it.
 */
package app.core;

import com.torbevio.cbplayer.feature.login.LoginEvent;

public final class VpnPermissionResult implements LoginEvent {
    public final boolean granted;

    public VpnPermissionResult(boolean granted) {
        this.granted = granted;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpnPermissionResult)) {
            return false;
        }
        return this.granted == ((VpnPermissionResult) obj).granted;
    }

    @Override
    public final int hashCode() {
        // These are the same values Boolean.hashCode gives, 1231 for true and 1237 for false,
        // which keeps the hash consistent with equals.
        return this.granted ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        return new StringBuilder("VpnPermissionResult(granted=").append(this.granted).append(')').toString();
    }
}
