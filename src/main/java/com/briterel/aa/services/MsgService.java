/*
 * Runs as a bound service that keeps a local fans, conversation and message store in step with the
 * server and reports changes through remote listener callbacks. A conversation sync pages through
 * the list endpoint until a page comes back short, then files fans, conversations and latest
 * messages, and resets the category of fans no longer listed. Opening a chat adds its talker to a
 * set that a main-thread poller walks every five seconds; the loop stops once the set is empty.
 * Sending stores the message before any request and stores it again with the server's result.
 */
package com.briterel.aa.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.FansSwap;
import com.briterel.aa.entry.MsgItem;
import com.briterel.aa.entry.MsgSwap;
import com.briterel.aa.entry.fans.Conversation;
import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.entry.fans.Platform;
import com.briterel.aa.entry.fans.Talker;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ApiEndpoints;
import unnamed.ConversationDao;
import unnamed.ConversationUpdateListener;
import unnamed.FansDao;
import unnamed.FansManager;
import unnamed.HttpManager;
import unnamed.IMsgService;
import unnamed.MessageDao;
import unnamed.MessageListListener;
import unnamed.MessageListener;
import unnamed.PlatformManager;
import unnamed.ServiceLocator;

/**
 * The chat service of the WeChat official-account fans. It keeps the local store (fans, conversations,
 * messages) in step with the server: the conversations of a category when a list asks for them, the messages
 * of a fan when a chat opens and every few seconds while it stays open. It sends the agent's messages and files
 * fans into categories, and tells the registered listeners what changed.
 */
public class MsgService extends Service {
    /** How often the messages of an open chat are fetched. */
    public static final long POLL_INTERVAL = 5000;
    /** Messages fetched per chat sync. */
    public static final int MESSAGE_PAGE_SIZE = 50;
    /** Conversations fetched per category sync. */
    public static final int CONVERSATION_PAGE_SIZE = 100;
    /** How long a sync called off the main thread waits for the server. */
    public static final long SYNC_TIMEOUT_SECONDS = 15;
    /** How long a message being sent holds back the agent's messages fetched for the same fan. */
    public static final long SENDING_WINDOW = 60 * 1000;

    /**
     * Bound to the main looper, so the poller and all of its reschedules always run on the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each listener to the talkers it follows; a null array means it follows every talker.
     * All listener maps are synchronized and insertion-ordered, and they are iterated only through
     * snapshot copies, so a callback may register or unregister without breaking the loop.
     */
    public final Map<MessageListener, String[]> messageListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Every registered listener is told about each change. Registering the same listener again
     * replaces its stored flags.
     */
    public final Map<ConversationUpdateListener, Integer> conversationListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Each chat-list listener follows one talker and receives the batches of newly fetched
     * messages for it.
     */
    public final Map<MessageListListener, String> chatListListeners = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Talkers whose chat is open: their new messages are not counted as unread, and the poller
     * syncs each of them.
     */
    public final Set<String> enteredTalkers = Collections.synchronizedSet(new HashSet<>());

    public FansDao fansDao;
    public ConversationDao conversationDao;
    public MessageDao messageDao;

    /**
     * Syncs every open talker from a copy of the set, then reschedules itself only while some chat
     * is still open. Once the set is empty the loop ends, and only enterTalker starts it again.
     */
    public final Runnable poller = new Runnable() {
        @Override
        public void run() {
            for (String talker : snapshot(enteredTalkers)) {
                syncTalker(talker);
            }
            if (!enteredTalkers.isEmpty()) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public final IMsgService.Stub binder = new IMsgService.Stub() {
        @Override
        public void registerConversationListener(ConversationUpdateListener listener, int flags) {
            conversationListeners.put(listener, flags);
        }

        @Override
        public void unregisterConversationListener(ConversationUpdateListener listener) {
            if (listener != null) {
                conversationListeners.remove(listener);
            }
        }

        @Override
        public void registerMessageListener(MessageListener listener, String[] talkers) {
            messageListeners.put(listener, talkers);
        }

        @Override
        public void unregisterMessageListener(MessageListener listener) {
            if (listener != null) {
                messageListeners.remove(listener);
            }
        }

        @Override
        public void subscribeChatList(MessageListListener listener, String talker) {
            chatListListeners.put(listener, talker);
        }

        @Override
        public void unsubscribeChatList(MessageListListener listener) {
            if (listener != null) {
                chatListListeners.remove(listener);
            }
        }

        @Override
        public void syncConversations(int category) {
            MsgService.this.syncConversations(category);
        }

        @Override
        public boolean updateFansCategory(String userId, int flags, int category) {
            return MsgService.this.updateFansCategory(userId, flags);
        }

        @Override
        public int undoFansCategory(String userId, int flags, int category) {
            // The category passed in is returned unchanged when the fan is unknown or the server
            // does not agree.
            return MsgService.this.undoFansCategory(userId, category);
        }

        @Override
        public void enterTalker(String talker) {
            MsgService.this.enterTalker(talker);
        }

        @Override
        public void leaveTalker(String talker) {
            // Only removes the talker; the poller sees an empty set on its next run and stops.
            enteredTalkers.remove(talker);
        }

        @Override
        public void syncTalker(String talker) {
            MsgService.this.syncTalker(talker);
        }

        @Override
        public void sendContent(String content, int type, String talker, MessageListener callback) {
            MsgService.this.sendContent(content, type, talker, callback);
        }

        @Override
        public List<Message> fetchMessages(String talker, String lastMsgId, int limit) {
            // Reads the local store only, with no request to the server.
            return messageDao.fetchMessages(talker, lastMsgId, limit);
        }

        @Override
        public void sendConversation(Fans fans, Conversation conversation) {
            // Stores the fan and conversation supplied by the client and puts the fan into
            // FansManager before telling the conversation listeners.
            fansDao.save(fans);
            FansManager.getInstance().putAll(Collections.singletonList(fans));
            conversationDao.save(conversation);
            notifyConversationsChanged();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Looked up once when the service is created; onBind runs after onCreate, so binder calls
        // see these stores already set.
        fansDao = ServiceLocator.get(FansDao.class);
        conversationDao = ServiceLocator.get(ConversationDao.class);
        messageDao = ServiceLocator.get(MessageDao.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued poller run, so the loop does not outlive the service.
        handler.removeCallbacks(poller);
    }

    /**
     * Fetches the fans the agent talks with in the category, with each one's latest message, and files them.
     * Fans filed here before that the server no longer lists in the category are taken out of it.
     */
    public final void syncConversations(final int category) {
        // One latch serves the whole chain of pages: only the last page or an error counts it
        // down.
        final CountDownLatch done = new CountDownLatch(1);
        // Starts at page 1 with an empty accumulator that every page callback shares.
        fetchConversationPage(category, 1, new ArrayList<>(), done);
        // On the main thread this returns at once and the filing happens later in the callback;
        // elsewhere it waits up to SYNC_TIMEOUT_SECONDS.
        awaitOffMainThread(done);
    }

    private void fetchConversationPage(final int category, final int pageNo, final List<FansSwap> fetched,
                                       final CountDownLatch done) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("category", category);
        params.put("pageNo", pageNo);
        params.put("pageSize", CONVERSATION_PAGE_SIZE);
        HttpManager.getInstance().get(ApiEndpoints.fansCustomListUrl, params, new RequestCallback<List<FansSwap>>() {
            @Override
            public void onSuccess(List<FansSwap> data) {
                boolean more = false;
                try {
                    fetched.addAll(data);
                    // A full page means more may follow. For example, pages of 100 and 37 fan
                    // entries fetch pages 1 and 2 and file 137 entries; a list of exactly 100
                    // costs one extra request that comes back empty.
                    more = data.size() >= CONVERSATION_PAGE_SIZE;
                    if (!more) {
                        // Filing happens once, after the last page, so the reset below is checked
                        // against the complete list.
                        fileConversations(category, fetched);
                    }
                } finally {
                    // countDown sits in finally, so a throwing fileConversations still releases a
                    // caller that is waiting.
                    if (!more) {
                        done.countDown();
                    }
                }
                if (more) {
                    // The next page is requested after the latch decision, so the latch stays held
                    // while more pages follow.
                    fetchConversationPage(category, pageNo + 1, fetched, done);
                }
            }

            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                // An error on any page ends the chain without filing: the pages fetched so far are
                // dropped and no fan is reset.
                done.countDown();
            }
        });
    }

    /**
     * Files one category's complete list. For each entry it saves the fan and its platform,
     * creates a default conversation for a new talker and stores the latest message; then it
     * resets the fans of this category that are missing from the list. Listeners are told once,
     * and only when something changed.
     */
    public final void fileConversations(int category, List<FansSwap> data) {
        boolean changed = false;
        Set<String> listed = new HashSet<>();
        for (FansSwap swap : data) {
            Fans fans = swap.toRelatedFans(category);
            String userId = fans.getUserid();
            listed.add(userId);
            PlatformManager.getInstance().addPlatform(swap.toPlatform());
            Fans old = fansDao.find(userId);
            // A fan counts as a change when it is new or its flags differ; re-saving an identical
            // fan does not count.
            if (old == null || old.getFlags() != fans.getFlags()) {
                changed = true;
            }
            fansDao.save(fans);
            FansManager.getInstance().putAll(Collections.singletonList(fans));

            Conversation conversation = conversationDao.find(userId);
            if (conversation == null) {
                Platform platform = PlatformManager.getInstance().getPlatform(fans.getPlatformId());
                // The platform name falls back to an empty string when the platform is not known.
                conversationDao.save(Conversation.makeDefConversation(userId, fans.getFlags(),
                        platform == null ? "" : platform.getName(), fans.getActiveTime()));
                changed = true;
            } else if (category != Fans.FLAGS_RELATED_PEER
                    && (conversation.getTalkerFlags() & Fans.FLAGS_RELATED_MASK) != category) {
                // The category before the peer one is kept here, so that undoing the peer mark can return to it.
                conversation.setTalkerFlags(fans.getFlags());
                conversationDao.save(conversation);
            }
            List<Message> messages = swap.toMessage();
            // storeNewMessages returns 0 for messages it already has, so a repeated sync does not
            // report a change.
            if (messages != null && storeNewMessages(userId, messages) > 0) {
                changed = true;
            }
        }
        // Any fan stored under this category but absent from the complete server list loses its
        // category.
        for (Fans fans : fansDao.queryByCategory(category)) {
            if (!listed.contains(fans.getUserid())) {
                fans.setRelatedUnknown();
                fansDao.save(fans);
                FansManager.getInstance().putAll(Collections.singletonList(fans));
                changed = true;
            }
        }
        if (changed) {
            notifyConversationsChanged();
        }
    }

    /**
     * Stores the messages made from one server message unless it is known already, and files the last one as
     * the conversation's latest when it is newer. Returns how many were stored.
     */
    public final int storeNewMessages(String talker, List<Message> messages) {
        if (messages.isEmpty()) {
            return 0;
        }
        // Only the first message's server id is checked: the list comes from one server message,
        // so all its parts are stored or skipped together.
        String msgSvrId = messages.get(0).getMsgSvrId();
        // A null server id skips the duplicate check; an agent message held back by isSendingEcho
        // is skipped as well.
        if ((msgSvrId != null && messageDao.existsSvrId(msgSvrId)) || isSendingEcho(talker, messages.get(0))) {
            return 0;
        }
        for (Message message : messages) {
            messageDao.save(message);
        }
        Message last = messages.get(messages.size() - 1);
        // Nothing is unread when the last message was sent by the agent or the chat is open;
        // otherwise every stored part counts, so a message in three parts adds 3.
        int unread = last.isSend() || enteredTalkers.contains(talker) ? 0 : messages.size();
        fileLatestMessage(talker, last, unread);
        return messages.size();
    }

    /** Makes the message the conversation's latest (when it is not older) and adds to its unread count. */
    public final void fileLatestMessage(String talker, Message message, int unread) {
        Conversation old = conversationDao.find(talker);
        // An existing conversation with a known type and a later time keeps its latest message,
        // and only its unread count grows; an equal time falls through and is replaced.
        if (old != null && old.getMsgType() != Message.UNKNOWN && old.getConversationTime() > message.getCreateTime()) {
            if (unread > 0) {
                old.setUnread(old.getUnread() + unread);
                conversationDao.save(old);
            }
            return;
        }
        int flags;
        if (old != null) {
            // Flags come from the existing conversation, otherwise from the fan, otherwise 0.
            flags = old.getTalkerFlags();
        } else {
            Fans fans = FansManager.getInstance().findByUserId(talker);
            flags = fans == null ? 0 : fans.getFlags();
        }
        // The message count grows by one per call, not per stored message, so filing a batch of
        // five adds 1; a new conversation starts at 1.
        Conversation conversation = new Conversation(old == null ? 1 : old.getMsgCount() + 1, flags,
                (old == null ? 0 : old.getUnread()) + unread, message);
        // Keeps the previous server id when the new message has none yet, as with a message that
        // is still being sent.
        String lastMsgSvrId = message.getMsgSvrId() != null ? message.getMsgSvrId() : old == null ? null : old.getLastMsgSvrId();
        conversationDao.save(Conversation.makeLastMsgSvrIdConversation(conversation, lastMsgSvrId));
    }

    /** Fetches the talker's latest messages; those not known yet are stored and handed to the listeners. */
    public final void syncTalker(final String talker) {
        // Splits the talker into the subscription, app and open ids the request needs.
        Talker id = new Talker(talker);
        Map<String, Object> params = new ArrayMap<>();
        params.put("subscriptionId", id.getSubscriptionId());
        params.put("appid", id.getAppId());
        params.put("openid", id.getOpenId());
        // Only the newest page is requested on each sync.
        params.put("pageNo", 1);
        params.put("pageSize", MESSAGE_PAGE_SIZE);
        HttpManager.getInstance().get(ApiEndpoints.fansChatListUrl, params, new RequestCallback<List<MsgSwap>>() {
            @Override
            public void onSuccess(List<MsgSwap> data) {
                fileTalkerMessages(talker, data);
            }
        });
    }

    public final void fileTalkerMessages(String talker, List<MsgSwap> data) {
        List<MsgSwap> swaps = new ArrayList<>(data);
        // Sorted oldest first, on a copy, so the messages are saved in time order and the last one
        // added is the newest.
        Collections.sort(swaps, (a, b) -> Long.compare(a.createTime, b.createTime));
        List<Message> added = new ArrayList<>();
        for (MsgSwap swap : swaps) {
            // Messages already stored under the same server id are skipped one swap at a time.
            if (swap.msgId != null && messageDao.existsSvrId(swap.msgId)) {
                continue;
            }
            List<Message> messages = MsgSwap.makeMessage(swap);
            if (!messages.isEmpty() && isSendingEcho(talker, messages.get(0))) {
                continue;
            }
            for (Message message : messages) {
                messageDao.save(message);
                added.add(message);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        int unread = 0;
        // Unread counts only the fan's messages, and only while the chat is closed: 2 fan messages
        // and 1 agent message give 2.
        if (!enteredTalkers.contains(talker)) {
            for (Message message : added) {
                if (!message.isSend()) {
                    unread++;
                }
            }
        }
        Message newest = added.get(added.size() - 1);
        fileLatestMessage(talker, newest, unread);
        // Reversed after the newest is picked, so list listeners receive the batch newest first.
        Collections.reverse(added);
        for (Map.Entry<MessageListListener, String> entry : snapshot(chatListListeners)) {
            if (TextUtils.equals(entry.getValue(), talker)) {
                try {
                    entry.getKey().onMessagesLoaded(added);
                } catch (RemoteException ignored) {
                }
            }
        }
        // Message listeners receive only the newest message, not every message added.
        notifyMessage(talker, newest, null, null);
        notifyConversationsChanged();
    }

    /**
     * Stores the message as being sent, shows it to the listeners, then sends it: a picture taken on this
     * device is uploaded, anything else goes to the send endpoint. The listeners then get its new state.
     */
    public final void sendContent(String content, int type, final String talker, final MessageListener callback) {
        // Built and stored before any network call, so listeners see the message at once.
        final Message message = new Message(type, talker, content);
        messageDao.save(message);
        fileLatestMessage(talker, message, 0);
        notifyMessage(talker, message.clone(), null, callback);
        notifyConversationsChanged();

        // The parsed content item; its type decides below between an upload and a plain send.
        Object item = new MsgItem<>(message).item;
        RequestCallback<MsgSwap> result = new RequestCallback<MsgSwap>() {
            @Override
            public void onSuccess(MsgSwap sent) {
                String sentContent = message.getContent();
                // For a picture, the content is rebuilt with the server's picUrl while keeping the
                // media id, local path and size.
                if (item instanceof MsgItem.ImageItem && sent != null && !TextUtils.isEmpty(sent.picUrl)) {
                    MsgItem.ImageItem image = (MsgItem.ImageItem) item;
                    sentContent = new MsgItem.ImageItem(image.mediaId, sent.picUrl, image.localPath, image.width, image.height).toContent();
                }
                // Keeps the local msgId and create time, adds the server id when the reply has
                // one, and marks the message as sent and successful.
                Message updated = new Message(message.getMsgId(), sent == null ? null : sent.msgId, message.getType(),
                        Message.STATUS_SUCCESS, true, message.getCreateTime(), talker, sentContent);
                messageDao.save(updated);
                fileLatestMessage(talker, updated, 0);
                // The updated message goes in the sentMessage slot, with the message slot null.
                notifyMessage(talker, null, updated, callback);
                notifyConversationsChanged();
            }

            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                // On failure the content and ids stay the same; only the status changes to failed.
                Message failed = message.clone();
                failed.setStatus(Message.STATUS_FAILED);
                messageDao.save(failed);
                fileLatestMessage(talker, failed, 0);
                notifyMessage(talker, null, failed, callback);
                notifyConversationsChanged();
            }
        };
        // Upload happens only for a picture with no media id and a local path; a picture that
        // already has a media id goes to the plain send endpoint.
        if (item instanceof MsgItem.ImageItem && TextUtils.isEmpty(((MsgItem.ImageItem) item).mediaId)
                && !TextUtils.isEmpty(((MsgItem.ImageItem) item).localPath)) {
            Talker id = new Talker(talker);
            Map<String, Object> params = new ArrayMap<>();
            params.put("subscriptionId", id.getSubscriptionId());
            params.put("appid", id.getAppId());
            params.put("openid", id.getOpenId());
            Map<String, File> files = new ArrayMap<>();
            files.put("file", new File(((MsgItem.ImageItem) item).localPath));
            HttpManager.getInstance().upload(ApiEndpoints.wechatSendImageUrl, params, new ArrayMap<>(), files, result);

        } else {
            HttpManager.getInstance().post(ApiEndpoints.wechatSendUrl, MsgSwap.makeMsgSwap(message).toMap(), result);
        }
    }

    /**
     * An agent's message fetched while one of the agent's messages to the fan is still being sent may be that
     * very message, whose server id is not known yet; it is left for a later fetch.
     */
    public final boolean isSendingEcho(String talker, Message message) {
        // A fan's own messages are never held back. An agent message is held back while the store
        // reports a sending message for this fan newer than 60 seconds.
        return message.isSend() && messageDao.hasSending(talker, System.currentTimeMillis() - SENDING_WINDOW);
    }

    /** The chat of the talker is open: its messages are read, and they are fetched until it is left. */

    public final void enterTalker(String talker) {
        // Read before adding, so only the first open chat starts the poller, while later chats
        // reuse the running loop.
        boolean polling = !enteredTalkers.isEmpty();
        enteredTalkers.add(talker);
        Conversation conversation = conversationDao.find(talker);
        // Opening a chat clears its unread count, and listeners are told only when the count was
        // above zero.
        if (conversation != null && conversation.getUnread() > 0) {
            conversation.setUnread(0);
            conversationDao.save(conversation);
            notifyConversationsChanged();
        }
        if (!polling) {
            // Drops any queued run first, so at most one poller run is queued after this.
            handler.removeCallbacks(poller);
            handler.postDelayed(poller, POLL_INTERVAL);
        }
    }

    /**
     * Deletes the fan from the agent's conversations (flags without a category) or marks it as a peer (flags
     * with the peer category), first on the server. Returns whether it was done.
     */
    public final boolean updateFansCategory(String userId, int flags) {
        Fans fans = FansManager.getInstance().findByUserId(userId);
        if (fans == null) {
            return false;
        }
        Talker id = new Talker(userId);
        Map<String, Object> params = new ArrayMap<>();
        params.put("subscriptionId", id.getSubscriptionId());
        params.put("openid", id.getOpenId());
        // Operation "2" when the new flags have no category bits, "3" otherwise.
        params.put("operation", (flags & Fans.FLAGS_RELATED_MASK) == 0 ? "2" : "3");
        // Local state changes only after the server agrees. Called on the main thread,
        // requestOperation does not wait, so it returns false unless the reply has already
        // arrived.
        if (!requestOperation(params)) {
            return false;
        }
        // Changes a clone and saves that, so the object FansManager returned stays as it was until
        // putAll replaces it.
        Fans updated = fans.clone();
        updated.setFlags(flags);
        fansDao.save(updated);
        FansManager.getInstance().putAll(Collections.singletonList(updated));
        notifyConversationsChanged();
        return true;
    }

    /**
     * Takes the fan out of the peer category, back to the category its conversation was filed under before
     * (new conversations when there is none). Returns the category it is in afterwards.
     */
    public final int undoFansCategory(String userId, int category) {
        Fans fans = FansManager.getInstance().findByUserId(userId);
        if (fans == null) {
            return category;
        }
        Conversation conversation = conversationDao.find(userId);
        // The category bits of the conversation's stored flags, or 0 when there is no
        // conversation.
        int previous = conversation == null ? 0 : conversation.getTalkerFlags() & Fans.FLAGS_RELATED_MASK;
        // Anything other than invited, chatting or missing, such as 0 or the peer category, falls
        // back to invited.
        if (previous != Fans.FLAGS_RELATED_INVITED && previous != Fans.FLAGS_RELATED_CHATTING
                && previous != Fans.FLAGS_RELATED_MISSING) {
            previous = Fans.FLAGS_RELATED_INVITED;
        }
        Talker id = new Talker(userId);
        Map<String, Object> params = new ArrayMap<>();
        params.put("subscriptionId", id.getSubscriptionId());
        params.put("openid", id.getOpenId());
        params.put("operation", "4");
        params.put("category", previous);
        if (!requestOperation(params)) {
            return category;
        }
        Fans updated = fans.clone();
        updated.addAndSetCategory(previous);
        fansDao.save(updated);
        FansManager.getInstance().putAll(Collections.singletonList(updated));
        notifyConversationsChanged();
        return previous;
    }

    /** Sends a fans operation and waits for the answer (when off the main thread); true when the server agreed. */
    public final boolean requestOperation(Map<String, Object> params) {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array, so the anonymous callback can set the result.
        final boolean[] agreed = new boolean[1];
        HttpManager.getInstance().request(ApiEndpoints.fansOperationUrl, params, new BaseResponseCallback<DataResponse<Object>>() {
            @Override
            public void onSuccess(DataResponse<Object> resp) {
                // Any success reply counts as agreement; the response body is not inspected.
                agreed[0] = true;
                done.countDown();
            }

            @Override
            public void onError(int id, int code, String msg, DataResponse<Object> resp) {
                done.countDown();
            }
        });
        awaitOffMainThread(done);
        return agreed[0];
    }

    public final void notifyMessage(String talker, Message message, Message sentMessage, MessageListener callback) {
        boolean callbackTold = false;
        for (Map.Entry<MessageListener, String[]> entry : snapshot(messageListeners)) {
            String[] talkers = entry.getValue();
            // A null talker array follows every talker.
            boolean wanted = talkers == null;
            if (talkers != null) {
                for (String item : talkers) {
                    if (TextUtils.equals(item, talker)) {
                        wanted = true;
                        break;
                    }
                }
            }
            if (wanted) {
                // Records whether the caller's own callback is also a registered listener for this
                // talker, so it is not told twice.
                callbackTold |= entry.getKey() == callback;
                try {
                    // A listener whose call fails is skipped and stays registered.
                    entry.getKey().onMessageChanged(talker, message, sentMessage);
                } catch (RemoteException ignored) {
                }
            }
        }
        // The caller's callback is told even when it is not registered for this talker.
        if (callback != null && !callbackTold) {
            try {
                callback.onMessageChanged(talker, message, sentMessage);
            } catch (RemoteException ignored) {
            }
        }
    }

    public final void notifyConversationsChanged() {
        for (Map.Entry<ConversationUpdateListener, Integer> entry : snapshot(conversationListeners)) {
            try {
                entry.getKey().onConversationChanged();
            } catch (RemoteException ignored) {
            }
        }
    }

    private static void awaitOffMainThread(CountDownLatch done) {
        // Never blocks the main thread; callers there continue with whatever state exists when
        // this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        try {
            // The timeout result is not checked, so after 15 seconds the caller continues as if
            // the work were done.
            done.await(SYNC_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private static <K, V> List<Map.Entry<K, V>> snapshot(Map<K, V> map) {
        // Copies the entries under the map's own lock, which iterating a synchronized map
        // requires; the callbacks then run without the lock held.
        synchronized (map) {
            List<Map.Entry<K, V>> list = new ArrayList<>();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                // Each entry is copied into a SimpleEntry, so the list holds no link to the live
                // map.
                list.add(new java.util.AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
            }
            return list;
        }
    }

    private static List<String> snapshot(Set<String> set) {
        // Same as the map version: the set is copied under its lock, and then syncing runs without
        // the lock.
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }
}
