package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.briterel.aa.entry.fans.Message;

import java.util.List;

/**
 * Callback of the chat service (IMsgService), in the shape of an AIDL interface; the service runs in the app's
 * process, so the binder is always local.
 * Messages of one talker fetched from the server that were not known yet, newest first.
 */
public interface MessageListListener extends IInterface {
    String DESCRIPTOR = "com.briterel.aa.services.MessageListListener";

    void onMessagesLoaded(List<Message> messages) throws RemoteException;

    abstract class Stub extends Binder implements MessageListListener {
        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface finds it through
            // queryLocalInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static MessageListListener asInterface(IBinder binder) {
            // Gives the local object only; there is no proxy, so a binder from another process
            // yields null.
            return binder == null ? null : (MessageListListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
