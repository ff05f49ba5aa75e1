package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.briterel.aa.entry.fans.Message;

/**
 * Callback of the chat service (IMsgService), in the shape of an AIDL interface; the service runs in the app's
 * process, so the binder is always local.
 * New or changed messages of the talkers a listener registered for: message is a message that has just arrived
 * or been created, sentMessage the new state of a message this device sent (null when neither applies).
 */
public interface MessageListener extends IInterface {
    String DESCRIPTOR = "com.briterel.aa.services.MessageListener";

    void onMessageChanged(String talker, Message message, Message sentMessage) throws RemoteException;

    abstract class Stub extends Binder implements MessageListener {
        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface finds it through
            // queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static MessageListener asInterface(IBinder binder) {
            // Gives the local object only; there is no proxy, so a binder from another process
            // yields null.
            return binder == null ? null : (MessageListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
