package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface DemoActivity's service connection talks to, in the shape of an AIDL interface; a service of the
 * app's own process hands its Stub, so the binder is local.
 */
public interface DemoAidlInterface extends IInterface {
    String DESCRIPTOR = "com.briterel.aa.DemoAidlInterface";

    void sendNumber(int number) throws RemoteException;

    void sendValues(String first, String second, int number) throws RemoteException;

    abstract class Stub extends Binder implements DemoAidlInterface {
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static DemoAidlInterface asInterface(IBinder binder) {
            // There is no proxy: a binder from another process or under another descriptor yields
            // null.
            return binder == null ? null : (DemoAidlInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
