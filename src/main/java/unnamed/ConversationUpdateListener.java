package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of the chat service (IMsgService), in the shape of an AIDL interface; the service runs in the app's
 * process, so the binder is always local.
 * A conversation of the categories a listener registered for has changed.
 */
public interface ConversationUpdateListener extends IInterface {
    String DESCRIPTOR = "com.briterel.aa.services.ConversationUpdateListener";

    void onConversationChanged() throws RemoteException;

    abstract class Stub extends Binder implements ConversationUpdateListener {
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static ConversationUpdateListener asInterface(IBinder binder) {
            // There is no proxy: a binder from another process or under another descriptor yields
            // null.
            return binder == null ? null : (ConversationUpdateListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
