/*
 * Runs a chat screen with one fan. It finds the fan from the "talker" argument, binds to
 * MsgService, and once connected registers a message callback and a list callback, enters the
 * conversation and asks for a sync. History is paged 50 at a time into a reversed RecyclerView,
 * from the remote service when connected or from MessageDao otherwise. Input-bar events become
 * Message objects sent through sendMessage, which needs a live connection. Two static Binder
 * callbacks hold the fragment weakly and post their updates to the UI thread; onDetach unregisters
 * them and unbinds.
 */
package com.briterel.aa.ui.fragments.fans;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.briterel.aa.entry.GraphicMaterialBean;
import com.briterel.aa.entry.MsgItem;
import com.briterel.aa.entry.PictureMaterialBean;
import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.entry.fans.Platform;
import com.briterel.aa.entry.fans.Talker;
import com.briterel.aa.services.MsgService;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.widget.ChatInputBar;
import com.briterel.fqtd.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.BaseQuickAdapter;
import unnamed.ChatAdapter;
import unnamed.FansManager;
import unnamed.IMsgService;
import unnamed.MessageDao;
import unnamed.MessageListListener;
import unnamed.MessageListener;
import unnamed.NotificationHelper;
import unnamed.PlatformManager;
import unnamed.ServiceLocator;

/**
 * As the input bar's listener, the fragment receives every send action from the bar in one of the
 * overrides below.
 */
public class ChatFragment extends BaseFragment implements ChatInputBar.OnInputEventListener {
    private Fans fans;

    private IMsgService service;
    private RecyclerView recyclerView;
    private LinearLayout contentLayout;
    private FrameLayout messageLayout;
    private ChatInputBar inputBar;
    private ChatAdapter adapter;
    private View loadingView;
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;

    /**
     * 连接服务
     */
    private boolean bound;
    /**
     * Runs after bindService succeeds. It reads fans, so fans must be assigned before the bind
     * call in onViewCreated.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = IMsgService.Stub.asInterface(iBinder);
            try {
                // 订阅新消息
                service.registerMessageListener(messageCallback, new String[]{fans.getUserid()});
                service.subscribeChatList(listCallback, fans.getUserid());
                // 进入会话
                service.enterTalker(fans.getUserid());
                // 同步消息
                service.syncTalker(fans.getUserid());
            } catch (RemoteException ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // From here on, sends show a toast and history loads fall back to MessageDao until a
            // new connection arrives.
            service = null;
        }
    };

    /**
     * 新消息回调
     */
    private MessageListener.Stub messageCallback = new MessageUpdateCallback(this);

    /**
     * 消息列表回调
     */
    private MessageListCallback listCallback = new MessageListCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing or empty talker, or one that FansManager does not know, closes the host
        // activity, and no binding or view setup happens.
        String talker = getArguments().getString("talker");
        if (TextUtils.isEmpty(talker)) {
            requireActivity().finish();
            return;
        }
        Fans fans = FansManager.getInstance().findByUserId(talker);
        if (fans == null) {
            requireActivity().finish();
            return;
        }
        this.fans = fans;

        Intent intent = new Intent(getActivity(), MsgService.class);
        // bound records whether bindService returned true; onDetach unbinds only in that case.
        bound = requireActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        initViews(view);
        inputBar.setup(messageLayout, contentLayout, recyclerView);
        // An unfollowed fan takes precedence: when both flags are set, only the first notice is
        // shown.
        if (fans.isUnfollow()) {
            inputBar.showNotice(false, "访客已失效\n粉丝已取消关注");
        } else if (fans.isNonreply()) {
            inputBar.showNotice(false, "粉丝已失效\n粉丝已超过48小时未回复");
        }
    }

    private void initViews(View view) {
        Platform platform = PlatformManager.getInstance().getPlatform(fans.getPlatformId());
        // The subtitle falls back to a fixed placeholder when the platform id does not resolve.
        getHeader().setupSimple(view, onClickListener, fans.getNickname(), "公众号:" + (platform == null ? "未知" : platform.getName()), true);
        contentLayout = view.findViewById(R.id.content_layout);

        messageLayout = view.findViewById(R.id.message_layout);
        inputBar = view.findViewById(R.id.chatInputBar);
        inputBar.setOnInputEventListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadingView = getLayoutInflater().inflate(R.layout.layout_chat_loading, null);

        // A press on the message area closes any open input panels. Returning false lets the touch
        // go on to the views underneath.
        messageLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                inputBar.hideAllPanels();
            }
            return false;
        });

        // The list closes panels on finger-up rather than down, and returns false so scrolling
        // still works.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                inputBar.hideAllPanels();
            }
            return false;
        });

        adapter = new ChatAdapter(this);
        // reverseLayout is true, so position 0 sits at the bottom. Scrolling to 0 therefore shows
        // the newest edge, and appended items grow upward.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations stops items from flashing when the adapter updates them in
        // place.
        animator.setSupportsChangeAnimations(false);

        loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page load waits 200 ms and passes loadMore=true, so the scroll position is
                // kept instead of jumping back to position 0.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreMessages(true);
                    }
                }, 200);
            }
        };
    }

    private boolean isServiceConnected() {
        return service != null;
    }

    public IMsgService getService() {
        return service;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The first time the page becomes visible it loads the first page (no cursor) and scrolls
        // to the newest message.
        loadMoreMessages(false);
    }

    /**
     * Runs on BackgroundExecutor when several pictures are chosen. The 50 ms sleep spaces the
     * sends out without blocking the UI thread.
     */
    private void sendPictures(ArrayList<PictureMaterialBean> pictures) {
        for (PictureMaterialBean materialBean : pictures) {
            sendMessage(new Message(2, fans.getUserid(), new MsgItem.ImageItem(materialBean.getId(), materialBean.getUrl(), null, materialBean.getImageWidth(), materialBean.getImageHeight()).toContent()));
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendTemplate(String sign, String title, String datetime, long date, String remark, String[] keyword, String urls) {
        sendMessage(new Message(7, fans.getUserid(), new MsgItem.TemplateItem(sign, title, datetime, date, remark, keyword, urls).toContent()));
    }

    @Override
    public void sendArticles(String platformId, ArrayList<GraphicMaterialBean.Article> articles) {
        // Each article becomes one entry of a single message, so N articles produce one send, not
        // N.
        List<MsgItem.GZHItem.GZH> list = new ArrayList<>();
        for (GraphicMaterialBean.Article article : articles) {
            list.add(new MsgItem.GZHItem.GZH(article.getThumb_url(), article.getTitle(), article.getUrl()));
        }
        sendMessage(new Message(6, fans.getUserid(), new MsgItem.GZHItem(platformId, list).toContent()));
    }

    @Override
    public void onImagesSelected(ArrayList<String> paths) {
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds decodes only the header into outWidth and outHeight, so the image
            // size is known without loading pixels.
            options.inJustDecodeBounds = true;
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(path);
                BitmapFactory.decodeStream(inputStream, null, options);
                sendMessage(new Message(2, fans.getUserid(), new MsgItem.ImageItem(null, null, path, options.outWidth, options.outHeight).toContent()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void onPicturesSelected(ArrayList<PictureMaterialBean> pictures) {
        // Two or more pictures go to the background, paced sender. A single picture is sent
        // directly, and an empty list sends nothing.
        if (pictures.size() > 1) {
            BackgroundExecutor.getInstance().execute(() -> sendPictures(pictures));
        } else {
            for (PictureMaterialBean materialBean : pictures) {
                sendMessage(new Message(2, fans.getUserid(), new MsgItem.ImageItem(materialBean.getId(), materialBean.getUrl(), null, materialBean.getImageWidth(), materialBean.getImageHeight()).toContent()));
            }
        }
    }

    @Override
    public void onTextSubmit(String text) {
        // The connection check comes before the empty-text check, so an empty submit while
        // disconnected still shows the toast.
        if (!isServiceConnected()) {
            showToastSafely("发送点击过快");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendMessage(new Message(1, fans.getUserid(), text));
    }

    @Override
    public void sendLink(String url, String title, String summary, String image) {
        sendMessage(new Message(5, fans.getUserid(), new MsgItem.LinkItem(image, url, title, summary).toContent()));
    }

    @Override
    public String getSubscriptionId() {
        // The id is taken from a Talker built on the current fan rather than stored on the
        // fragment.
        return new Talker(fans).getSubscriptionId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to the input bar after the base handling.
        inputBar.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        inputBar.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        // Leaving the page clears notifications and leaves the conversation; onUserVisible enters
        // it again when the page returns.
        NotificationHelper.getInstance().clear();
        try {
            if (service != null) {
                service.leaveTalker(fans.getUserid());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        try {
            if (service != null) {
                service.enterTalker(fans.getUserid());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The two unregister calls are guarded separately, so a failure in the first does not
            // skip the second.
            if (service != null) {
                service.unregisterMessageListener(messageCallback);

            }
        } catch (RemoteException ignored) {
        }

        try {
            if (service != null) {
                service.unsubscribeChatList(listCallback);
            }
        } catch (RemoteException ignored) {
        }
        // service is cleared before unbinding, so later calls on this fragment take the
        // disconnected paths.
        service = null;
        if (bound) {
            requireActivity().unbindService(serviceConnection);
        }
        // The callbacks are dropped after unregistering. A sendMessage call after this point
        // returns early, because service is null.
        messageCallback = null;
        listCallback = null;
    }

    private void sendMessage(Message message) {
        // Copying service into a local means a disconnect between the null check and the call
        // cannot turn it into a null dereference.
        IMsgService msgService = service;
        if (msgService == null) {
            showToastSafely("发送点击过快");
            return;
        }

        try {
            // The message is wrapped in MsgItem for the content string, while its type and talker
            // are also passed on their own, together with messageCallback.
            msgService.sendContent(new MsgItem<>(message).toContent(), message.getType(), message.getTalker(), messageCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            showToastSafely("App出现异常");
        }
    }


    private void loadMoreMessages(boolean loadMore) {
        List<MsgItem> items = adapter.getItems();
        // The cursor is the msgId of the last adapter item, which sits at the top of the reversed
        // list. An empty adapter gives null, which asks for the first page.
        String messageId = items.size() > 0 ? items.get(items.size() - 1).getMsgId() : null;
        loadMessages(messageId, 50, loadMore);
    }

    /**
     * The service and MessageDao branches apply the same paging rules, so history still loads from
     * the local store before the service connects.
     */
    private void loadMessages(String messageId, int limit, boolean loadMore) {
        if (service != null) {
            try {
                List<Message> messages = service.fetchMessages(fans.getUserid(), messageId, limit);
                // A short page ends paging. For example, 12 results set no-more-data and remove
                // the load-more listener, while exactly 50 re-attach it for another page. The
                // check compares against 50 regardless of limit.
                if (messages.size() < 50) {
                    adapter.setNoMoreData(true);
                    adapter.bindLoadMore(null, recyclerView);
                } else {
                    adapter.clearNoMoreData();
                    adapter.bindLoadMore(loadMoreListener, recyclerView);
                }
                if (messages.size() > 0) {
                    // Older messages are appended at the end of the adapter, which in the reversed
                    // layout adds them above what is already shown.
                    adapter.appendMessages(messages);
                }
                if (!loadMore) {
                    // Only the first load jumps to position 0; load-more pages keep the user's
                    // position.
                    recyclerView.scrollToPosition(0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            List<Message> messages = ServiceLocator.get(MessageDao.class).fetchMessages(fans.getUserid(), messageId, limit);
            if (messages.size() < 50) {
                adapter.setNoMoreData(true);
                adapter.bindLoadMore(null, recyclerView);
            } else {
                adapter.clearNoMoreData();
                adapter.bindLoadMore(loadMoreListener, recyclerView);
            }
            if (messages.size() > 0) {
                adapter.appendMessages(messages);
            }
            if (!loadMore) {
                recyclerView.scrollToPosition(0);
            }
        }

    }

    public void displayMessages(String messageId, List<Message> list) {
        // Under 50 messages are inserted at index 0, the newest edge. For example, 3 synced
        // messages are added at the bottom. A batch of 50 or more instead replaces the whole list
        // with a fresh 50-message page fetched from messageId, which is null when called from
        // MessageListCallback.
        if (list.size() < 50) {
            // 消息补全
            adapter.addMessages(0, list);
        } else {
            if (service != null) {
                try {
                    list = service.fetchMessages(fans.getUserid(), messageId, 50);
                    adapter.clearMessages();
                    adapter.appendMessages(list);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                list = ServiceLocator.get(MessageDao.class).fetchMessages(fans.getUserid(), messageId, 50);
                adapter.clearMessages();
                adapter.appendMessages(list);
            }
        }
    }

    /**
     * Binder calls arrive off the main thread, so the list is handed to displayMessages through
     * runOnUiThread. Nothing is done once the fragment has been collected.
     */
    public static class MessageListCallback extends MessageListListener.Stub {
        private WeakReference<ChatFragment> fragmentRef;

        public MessageListCallback(ChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onMessagesLoaded(List<Message> messages) {
            ChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requireActivity().runOnUiThread(() -> fragment.displayMessages(null, messages));
        }
    }

    public static class MessageUpdateCallback extends MessageListener.Stub {
        private WeakReference<ChatFragment> fragmentRef;

        public MessageUpdateCallback(ChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onMessageChanged(String talker,
                                     Message message,
                                     Message oldMessage) throws RemoteException {
            ChatFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requireActivity().runOnUiThread(() -> {
                // With no oldMessage, message is added as new; otherwise oldMessage is what gets
                // passed to the adapter.
                if (oldMessage == null) {
                    // 新消息
                    fragment.adapter.addMessage(message);
                } else {
                    fragment.adapter.addMessage(oldMessage);
                }
                // The view scrolls to position 0 for a brand-new message, or whenever the list can
                // still scroll in the positive direction.
                if ((message != null && oldMessage == null) || fragment.recyclerView.canScrollVertically(1)) {
                    fragment.recyclerView.scrollToPosition(0);
                }
            });
        }
    }
}
