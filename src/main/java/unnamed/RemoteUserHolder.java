/*
 * Wraps an Android MediaSessionManager.RemoteUserInfo as a RemoteUserIdentity, built from an
 * existing info or from package name, pid and uid.
 */
package unnamed;

import android.media.session.MediaSessionManager;

public final class RemoteUserHolder implements RemoteUserIdentity {

    public final MediaSessionManager.RemoteUserInfo userInfo;

    public RemoteUserHolder(MediaSessionManager.RemoteUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RemoteUserHolder(String packageName, int pid, int uid) {
        this.userInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof RemoteUserHolder)) {
            return false;
        }
        RemoteUserHolder other = (RemoteUserHolder) obj;
        // Equality follows the wrapped info, and hashCode hashes that same info, so both methods
        // agree.
        return this.userInfo.equals(other.userInfo);
    }

    @Override
    public int hashCode() {
        return HashCodes.hash(this.userInfo);
    }
}
