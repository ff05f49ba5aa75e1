package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.briterel.aa.entry.fans.Conversation;
import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Message;

import java.util.List;

/**
 * The binder interface of the chat service com.briterel.aa.services.MsgService, in the shape of an AIDL
 * interface; the service runs in the app's process, so the binder is always local.
 */
public interface IMsgService extends IInterface {
    /**
     * attachInterface and queryLocalInterface both use this key. It must stay the same for
     * asInterface to find the stub.
     */
    String DESCRIPTOR = "com.briterel.aa.services.IMsgService";

    /** Tells the listener when a conversation of the category (512, 1024, 2048 or 4096) changes. */
    void registerConversationListener(ConversationUpdateListener listener, int flags) throws RemoteException;

    /**
     * Pass the same listener object that was registered.
     */
    void unregisterConversationListener(ConversationUpdateListener listener) throws RemoteException;

    /** Tells the listener about messages of the talkers, or of every talker when talkers is null. */
    void registerMessageListener(MessageListener listener, String[] talkers) throws RemoteException;

    /**
     * Pass the same listener object that was registered.
     */
    void unregisterMessageListener(MessageListener listener) throws RemoteException;

    /** Tells the listener about messages of the talker fetched from the server. */
    void subscribeChatList(MessageListListener listener, String talker) throws RemoteException;

    /**
     * Pass the same listener object that was subscribed.
     */
    void unsubscribeChatList(MessageListListener listener) throws RemoteException;

    /**
     * Fetches the conversations of a category from the server into the local store; waits for the answer unless
     * called on the main thread.
     */
    void syncConversations(int category) throws RemoteException;

    /** Moves a fan out of its category (deleted) or into the peer category; true when the server agreed. */
    boolean updateFansCategory(String userId, int flags, int category) throws RemoteException;

    /**
     * Takes a fan out of the peer category back to its former one; returns the new category, or category when
     * it failed.
     */
    int undoFansCategory(String userId, int flags, int category) throws RemoteException;

    /** The chat of the talker is open: its messages count as read and are fetched while it stays open. */
    void enterTalker(String talker) throws RemoteException;

    /**
     * Ends what enterTalker started for the talker.
     */
    void leaveTalker(String talker) throws RemoteException;

    /** Fetches the talker's latest messages from the server. */
    void syncTalker(String talker) throws RemoteException;

    /** Sends a message (content as MsgItem.toContent gives it) to the talker. */
    void sendContent(String content, int type, String talker, MessageListener callback) throws RemoteException;

    /** Stored messages of the talker older than lastMsgId (the newest when null), newest first. */
    List<Message> fetchMessages(String talker, String lastMsgId, int limit) throws RemoteException;

    /** Stores a fan just taken over from the pool with its first conversation. */
    void sendConversation(Fans fans, Conversation conversation) throws RemoteException;

    abstract class Stub extends Binder implements IMsgService {
        public Stub() {
            // Registers this stub under DESCRIPTOR, so that asInterface on its own binder returns
            // it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgService asInterface(IBinder binder) {
            // Only a binder in this process is found. A binder from another process gives null, as
            // no proxy class exists.
            return binder == null ? null : (IMsgService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }
    }
}
