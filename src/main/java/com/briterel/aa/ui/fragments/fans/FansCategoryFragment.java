/*
 * Shows the conversations of one fan category in a list, loading them from the local database and
 * from a bound message service, and offers long-press actions that change a fan's category.
 * onStart shows a loading dialog and binds the service. Once connected, the fragment registers
 * listeners whose callbacks hop to the UI thread and trigger a reload. Each reload runs on a
 * background executor, and its results are pushed back to the UI thread by showConversations. The
 * service field is shared by the lifecycle methods, the binder callbacks and the background tasks,
 * so each task copies it into a local before use.
 */
package com.briterel.aa.ui.fragments.fans;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.event.ShowRedView;
import com.briterel.aa.entry.fans.Conversation;
import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.services.MsgService;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.ChatActivity;
import com.briterel.fqtd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.BackgroundExecutor;
import unnamed.ConversationAdapter;
import unnamed.ConversationDao;
import unnamed.ConversationUpdateListener;
import unnamed.FansDao;
import unnamed.FansManager;
import unnamed.IMsgService;
import unnamed.LoadingDialog;
import unnamed.MessageListener;
import unnamed.ServiceLocator;
import unnamed.ListDividerDecoration;
import unnamed.BaseQuickAdapter;

public class FansCategoryFragment extends BaseFragment {
    public RecyclerView recyclerView;
    /**
     * Shown in place of recyclerView whenever updateList receives a null or empty list.
     */
    public View emptyLayout;
    public ViewGroup contentLayout;

    /**
     * Its data list is cleared and refilled on the UI thread by updateList for every result set.
     */
    public ConversationAdapter adapter;

    /**
     * Set in onServiceConnected and cleared on disconnect, binder death and detach, so any reader
     * must handle null.
     */
    public IMsgService service;

    /**
     * Read from the "category" argument, default 0. It picks the flag value used for queries and
     * listener registration: 0 maps to 512, 1 to 1024, 2 to 2048 and 3 to 4096. Any other value
     * loads like 0 but gets no long-press menu.
     */
    public int category;

    /**
     * Holds the result of bindService; onDetach unbinds only when this is true.
     */
    public boolean serviceBound;

    /**
     * Created in onStart and dismissed and nulled by the first list update that follows.
     */
    public LoadingDialog loadingDialog;

    /**
     * onStart 中已开始加载时，紧接着的 onResume 不再重复刷新
     */
    public boolean loaded;

    /**
     * Binding callbacks that attach and detach the listeners on the remote service.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder so the service's remote methods can be called on it.
            FansCategoryFragment.this.service = IMsgService.Stub.asInterface(service);
            try {
                // 分类对应的会话标志位
                int flags = 512;
                if (category == 1) {
                    flags = 1024;
                } else if (category == 2) {
                    flags = 2048;
                } else if (category == 3) {
                    flags = 4096;
                }
                // The calls run in order, so a RemoteException here skips the remaining
                // registrations and the death link, but the reload below still runs.
                FansCategoryFragment.this.service.registerConversationListener(conversationCallback, flags);
                FansCategoryFragment.this.service.registerMessageListener(messageCallback, null);
                FansCategoryFragment.this.service.asBinder().linkToDeath(deathRecipient, 0);
            } catch (final RemoteException ignored) {
            }
            // The reload is posted to the UI thread, which then hands the actual loading to the
            // background executor.
            requireActivity().runOnUiThread(() -> reloadOnUi());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Binder death may already have cleared the service, leaving nothing to unregister.
            if (service == null) {
                return;
            }
            try {
                final IBinder binder = service.asBinder();
                if (binder != null) {
                    binder.unlinkToDeath(deathRecipient, 0);
                }
                service.unregisterConversationListener(conversationCallback);
                service.unregisterMessageListener(messageCallback);
            } catch (RemoteException ignored) {
            }
            // With the fields nulled, onDetach finds no service and skips its own unregister
            // calls.
            messageCallback = null;
            conversationCallback = null;
            service = null;

        }

        private void reloadOnUi() {
            FansCategoryFragment.this.reloadConversations();
        }
    };

    /**
     * When the service process dies, the link is dropped and the fragment binds again, which leads
     * to a fresh onServiceConnected and reload.
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            if (service == null) {
                return;
            }
            final IBinder binder = service.asBinder();
            if (binder != null) {
                binder.unlinkToDeath(deathRecipient, 0);
            }
            // Cleared before rebinding so fetchConversations and the menu actions stop calling the
            // dead binder.
            service = null;

            FansCategoryFragment.this.bindMsgService();
        }
    };

    /**
     * Posts a ShowRedView event on the default EventBus; called after every list update and on
     * every incoming message.
     */
    public static void postShowRedView() {
        EventBus.getDefault()
                .post(new ShowRedView());
    }

    /**
     * Both callbacks hold the fragment weakly, so a pending binder call never keeps a destroyed
     * fragment alive.
     */
    public MessageListener.Stub messageCallback = new MessageCallback(this);
    public ConversationUpdateListener.Stub conversationCallback = new UpdateCallback(this);

    /**
     * Safe to call from any thread; the database and service work happens off the UI thread.
     */
    public final void reloadConversations() {
        BackgroundExecutor.getInstance().execute(FansCategoryFragment.this::loadConversations);
    }

    /**
     * Trace for category 2: loadUndoConversations queries flag 2048. If the database has 3 rows,
     * those 3 are shown, then the service syncs and the list is shown again. If it has 0 rows, the
     * sync runs first and the list is shown only once.
     */
    private void loadConversations() {
        long start = System.currentTimeMillis();
        List<Conversation> conversations = new ArrayList<>();
        boolean foundInDb;
        if (category == 1) {
            foundInDb = loadRemoveConversations(conversations);
        } else if (category == 2) {
            foundInDb = loadUndoConversations(conversations);
        } else if (category == 3) {
            foundInDb = loadPeerConversations(conversations);
        } else {
            foundInDb = loadAllConversations(conversations);
        }

        long end = System.currentTimeMillis();
        Log.d("FansCategoryFragment", "get conversation data spent time : " + (end - start));
        showConversations(conversations);
        // A second pass happens only when the database already had rows; otherwise the first list
        // already came from a sync.
        if (foundInDb) {
            // 先显示数据库中的对话，再从远程同步后刷新
            if (category == 1) {
                showConversations(fetchRemovedConversations());
            } else if (category == 2) {
                showConversations(fetchUndoConversations());
            } else if (category == 3) {
                showConversations(fetchPeerConversations());
            } else {
                showConversations(fetchAllConversations());
            }
        }
    }

    /**
     * Appends either the database rows or, when there are none, the synced rows to the given list,
     * and returns whether the database rows were used.
     */
    private boolean loadAllConversations(List<Conversation> conversations) {
        boolean foundInDb = true;
        List<Conversation> conversationBlock = queryAllConversations();
        Log.d("FansCategoryFragment", "getConversation size " + conversationBlock.size());
        if (conversationBlock.size() == 0) {
            foundInDb = false;
            conversationBlock = fetchAllConversations();
            Log.d("FansCategoryFragment", "conversationBlock size " + conversationBlock.size());
        }
        conversations.addAll(conversationBlock);
        return foundInDb;
    }

    /**
     * Same pattern as loadAllConversations for flag 4096.
     */
    private boolean loadPeerConversations(List<Conversation> conversations) {
        boolean foundInDb;
        List<Conversation> conversationBlock;
        conversationBlock = queryPeerConversations();
        if (conversationBlock.size() == 0) {
            foundInDb = false;
            conversationBlock = fetchPeerConversations();
        } else {
            foundInDb = true;
        }
        conversations.addAll(conversationBlock);
        return foundInDb;
    }

    /**
     * Same pattern as loadAllConversations for flag 2048.
     */
    private boolean loadUndoConversations(List<Conversation> conversations) {
        boolean foundInDb;
        List<Conversation> conversationBlock;
        conversationBlock = queryUndoConversations();
        if (conversationBlock.size() == 0) {
            foundInDb = false;
            conversationBlock = fetchUndoConversations();
        } else {
            foundInDb = true;
        }
        conversations.addAll(conversationBlock);
        return foundInDb;
    }

    /**
     * Same pattern as loadAllConversations for flag 1024.
     */
    private boolean loadRemoveConversations(List<Conversation> conversations) {
        boolean foundInDb;
        List<Conversation> conversationBlock;
        conversationBlock = queryRemovedConversations();
        if (conversationBlock.size() == 0) {
            foundInDb = false;
            conversationBlock = fetchRemovedConversations();
        } else {
            foundInDb = true;
        }
        conversations.addAll(conversationBlock);
        return foundInDb;
    }

    private List<Conversation> queryAllConversations() {
        return queryConversations(512);
    }

    private List<Conversation> queryPeerConversations() {
        return queryConversations(4096);
    }

    private List<Conversation> queryUndoConversations() {
        return queryConversations(2048);
    }

    private List<Conversation> queryRemovedConversations() {
        return queryConversations(1024);
    }

    /**
     * The parameter shadows the field: it is a flag value such as 512, not the category index. The
     * Fans records of every talker are loaded into FansManager so that showItemMenu can find them
     * later. For example, three conversations where one has an empty talker give two ids to look
     * up.
     */
    public final List<Conversation> queryConversations(int category) {
        ConversationDao conversationDao = ServiceLocator.get(ConversationDao.class);
        FansDao dao = ServiceLocator.get(FansDao.class);
        List<Conversation> conversation = conversationDao.queryByCategory(category);
        List<String> userIds = new ArrayList<>();
        for (int index = 0; index < conversation.size(); ++index) {
            Conversation item = conversation.get(index);
            if (!TextUtils.isEmpty(item.getTalker())) {
                userIds.add(item.getTalker());
            }
        }
        String[] ids = userIds.toArray(new String[userIds.size()]);
        List<Fans> fans = dao.queryByUserIds(ids);
        FansManager.getInstance().putAll(fans);
        return conversation;
    }

    private List<Conversation> fetchAllConversations() {
        return fetchConversations(512);
    }

    private List<Conversation> fetchPeerConversations() {
        return fetchConversations(4096);
    }

    private List<Conversation> fetchUndoConversations() {
        return fetchConversations(2048);
    }

    private List<Conversation> fetchRemovedConversations() {
        return fetchConversations(1024);
    }

    /**
     * Asks the service to sync the given flag value and then re-reads the database. If the service
     * is null or the sync throws, the result is just the current database contents.
     */
    public final List<Conversation> fetchConversations(int category) {
        if (service != null) {
            try {
                service.syncConversations(category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return queryConversations(category);
    }

    /**
     * Receives message notifications over the binder, off the UI thread.
     */
    public static class MessageCallback extends MessageListener.Stub {
        public WeakReference<FansCategoryFragment> fragment;

        public MessageCallback(FansCategoryFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onMessageChanged(String talker, Message message, Message sentMessage) throws RemoteException {
            // The weak reference is empty once the fragment has been collected, and the event is
            // then ignored.
            final FansCategoryFragment fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }

            fragment.requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached by the time this runnable runs on the UI
                    // thread.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    fragment.reloadConversations();
                    // This posts the red-view event right away, and updateList posts it again when
                    // the reload finishes.
                    postShowRedView();
                }
            });
        }
    }

    /**
     * Like MessageCallback, but only reloads the list and posts no event.
     */
    public static class UpdateCallback extends ConversationUpdateListener.Stub {
        public WeakReference<FansCategoryFragment> fragment;

        public UpdateCallback(FansCategoryFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onConversationChanged() throws RemoteException {
            final FansCategoryFragment fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }

            fragment.requireActivity().runOnUiThread(() -> {
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.reloadConversations();
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before any loading; onStart, which triggers loading, runs after
        // onViewCreated.
        category = getArguments().getInt("category", 0);
        initViews(view);
    }

    /**
     * Sets up the list with a divider after every row, including the last, plus click and
     * long-click handlers on the adapter.
     */
    public final void initViews(View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ListDividerDecoration.Builder dividerBuilder = new ListDividerDecoration.Builder(requireContext());
        dividerBuilder.colorResId(R.color.divider);
        dividerBuilder.sizeResId(R.dimen.dp_05);
        dividerBuilder.showLastDivider();
        recyclerView.addItemDecoration(dividerBuilder.build());
        emptyLayout = view.findViewById(R.id.empty_layout);

        adapter = new ConversationAdapter(requireContext());
        adapter.setOnItemClickListener(this::openChat);
        adapter.setOnItemLongClickListener((baseAdapter, view1, position) -> showItemMenu(baseAdapter, view1, position));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the chat screen for the tapped row, identified by its talker.
     */
    private void openChat(BaseQuickAdapter baseAdapter, View view, int position) {
        Conversation conversation = adapter.getData().get(position);
        Intent intent = new Intent(requireActivity(), ChatActivity.class);
        intent.putExtra("talker", conversation.getTalker());
        startActivity(intent);
    }

    /**
     * The menu depends on the category: 1 and 2 share menu0, 0 uses menu1 and 3 uses menu2. Rows
     * whose fan is not cached in FansManager get no menu. Every path returns false.
     */
    private boolean showItemMenu(BaseQuickAdapter baseAdapter, View view, int position) {
        Conversation conversation = adapter.getItem(position);
        if (conversation == null) {
            return false;
        }
        Fans fans = FansManager.getInstance().findByUserId(conversation.getTalker());
        if (fans == null) {
            return false;
        }
        if (category == 1 || category == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.operation);
            builder.setItems(R.array.fans_shortcut_menu0,
                    (dialog, which) -> handleMenu0(fans, dialog, which));
            builder.create().show();
        } else if (category == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.operation);
            builder.setItems(R.array.fans_shortcut_menu1,
                    (dialog, which) -> handleMenu1(fans, dialog, which));
            builder.create().show();
        } else if (category == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.operation);
            builder.setItems(R.array.fans_shortcut_menu2,
                    (dialog, which) -> handleMenu2(fans, dialog, which));
            builder.create().show();
        }
        return false;
    }

    /**
     * Item 0 deletes and item 1 marks as peer; any other index only closes the dialog.
     */
    private void handleMenu0(Fans fans, DialogInterface dialog, int which) {
        switch (which) {
            case 0: // 删除
                delete(fans.clone());
                break;
            case 1: // 同行
                markAsPeer(fans.clone());
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Every item of this menu deletes, whatever its index.
     */
    private void handleMenu1(Fans fans, DialogInterface dialog, int which) {
        dialog.dismiss();
        delete(fans.clone());
    }

    /**
     * Item 0 deletes and item 1 undoes the fan's category.
     */
    private void handleMenu2(Fans fans, DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                delete(fans.clone());
                break;
            case 1:
                // 撤销
                undo(fans.clone());
                break;
            default:
                break;
        }
    }

    /**
     * The mask keeps bits 8 to 15 of the flags, e.g. 0x1203 becomes 0x1200. Without a service
     * nothing happens and no dialog is shown.
     */
    public final void undo(Fans fans) {
        if (service != null) {
            int flags = fans.getFlags() & 0xff00;
            LoadingDialog loadingDialog = new LoadingDialog((Activity) requireContext());
            loadingDialog.show(getString(R.string.loading_undo));
            BackgroundExecutor.getInstance().execute(() -> undoInBackground(flags, fans, loadingDialog));
        }
    }

    /**
     * A returned value equal to the original masked flags counts as failure. Example: flags 0x1000
     * and a reply of 0x0800 update the cached fan with 0x0800 and show no toast. A null service or
     * a RemoteException leaves ret equal to flags, which also counts as failure.
     */
    private void undoInBackground(int flags, Fans fans, LoadingDialog loadingDialog) {
        int ret = flags;
        IMsgService msgService = service;
        try {
            ret = msgService == null ? flags : msgService.undoFansCategory(fans.getUserid(), fans.getFlags(), flags);
            if (ret != flags) {
                Fans newFans = FansManager.getInstance().findByUserId(fans.getUserid());
                if (newFans != null) {
                    newFans.addAndSetCategory(ret);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // If the fragment is detached by now, the UI step, toast and dialog dismissal included, is
        // skipped.
        Activity activity = getActivity();
        boolean finalRet = ret == flags;
        if (activity != null) {
            activity.runOnUiThread(() -> finishUndo(finalRet, loadingDialog));
        }
    }

    /**
     * The boolean is true on failure; the dialog is closed in both cases.
     */
    private void finishUndo(boolean finalRet, LoadingDialog loadingDialog) {
        if (finalRet) {
            showToastSafely("撤销失败");
        }
        loadingDialog.dismiss();
    }

    /**
     * The mask is taken before the clone is deleted, so the service gets the flags as they are
     * after the delete together with the masked flags from before it. Only the clone changes here;
     * the cached fan changes only after the service reports success.
     */
    public final void delete(Fans fans) {
        int flags = fans.getFlags() & 0xff00;
        fans.delete();
        if (service != null) {
            LoadingDialog loadingDialog = new LoadingDialog((Activity) requireContext());
            loadingDialog.show(getString(R.string.loading_delete));
            BackgroundExecutor.getInstance().execute(() -> deleteInBackground(fans, flags, loadingDialog));
        }
    }

    /**
     * A null service or a RemoteException leave ret false, which counts as failure.
     */
    private void deleteInBackground(Fans fans, int flags, LoadingDialog loadingDialog) {
        boolean ret = false;
        IMsgService msgService = service;
        try {
            ret = msgService != null && msgService.updateFansCategory(fans.getUserid(), fans.getFlags(), flags);
            if (ret) {
                Fans newFans = FansManager.getInstance().findByUserId(fans.getUserid());
                if (newFans != null) {
                    newFans.delete();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Activity activity = getActivity();
        // Inverted so that true means failure, as finishDelete expects.
        boolean finalRet = !ret;
        if (activity != null) {
            activity.runOnUiThread(() -> finishDelete(finalRet, loadingDialog));
        }
    }

    private void finishDelete(boolean ret, LoadingDialog loadingDialog) {
        if (ret) {
            showToastSafely("删除失败");
        }
        loadingDialog.dismiss();
    }

    /**
     * Same order as delete: the mask comes first, then the clone is given category 4096 before the
     * remote update.
     */
    public final void markAsPeer(Fans fans) {
        int flags = fans.getFlags() & 0xff00;
        fans.addAndSetCategory(4096);
        if (service != null) {
            LoadingDialog loadingDialog = new LoadingDialog((Activity) requireContext());
            loadingDialog.show(getString(R.string.loading_peer));
            BackgroundExecutor.getInstance().execute(() -> markAsPeerInBackground(fans, flags, loadingDialog));
        }
    }

    /**
     * On success the cached fan also gets category 4096, so later menus see the new category.
     */
    private void markAsPeerInBackground(Fans fans, int flags, LoadingDialog loadingDialog) {
        boolean ret = false;
        IMsgService msgService = service;
        try {
            ret = msgService != null && msgService.updateFansCategory(fans.getUserid(), fans.getFlags(), flags);
            if (ret) {
                Fans newFans = FansManager.getInstance().findByUserId(fans.getUserid());
                if (newFans != null) {
                    newFans.addAndSetCategory(4096);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Activity activity = getActivity();
        boolean finalRet = !ret;
        if (activity != null) {
            activity.runOnUiThread(() -> finishMarkAsPeer(finalRet, loadingDialog));
        }
    }

    private void finishMarkAsPeer(boolean ret, LoadingDialog loadingDialog) {
        if (ret) {
            showToastSafely("标记同行失败");
        }
        loadingDialog.dismiss();
    }

    /**
     * Called from the background loader; results are dropped if the fragment no longer has an
     * activity.
     */
    public final void showConversations(List<Conversation> conversations) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> updateList(conversations));
    }

    /**
     * The list is cleared before the null check, so an empty result also clears the rows from the
     * previous load. Each update closes any pending loading dialog and refreshes the whole list.
     */
    private void updateList(List<Conversation> conversations) {
        adapter.getData().clear();
        if (conversations == null || conversations.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.addData(conversations);
            emptyLayout.setVisibility(View.GONE);
        }
        dismissLoadingOnUi();
        adapter.notifyDataSetChanged();
        postShowRedView();
    }

    /**
     * The loading dialog covers the content layout until the first update. On the first start the
     * service is still null, so the reload comes from onServiceConnected. On a later start with
     * the service still set, it reloads at once.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadingDialog = new LoadingDialog((Activity) requireContext(), contentLayout, this);
        loadingDialog.show(getString(R.string.loading));
        bindMsgService();
        if (service != null) {
            reloadConversations();
        }
        loaded = true;
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed, and the result is recorded for onDetach.
     */
    public final void bindMsgService() {
        Intent intent = new Intent(getActivity(), MsgService.class);
        serviceBound = requireActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Posts to the UI thread because updateList is not its only possible caller.
     */
    public final void dismissLoadingOnUi() {
        if (loadingDialog == null) {
            return;
        }
        requireActivity().runOnUiThread(this::dismissLoading);
    }

    /**
     * Checks again because the field may have been cleared between the post and this run.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Skips the reload right after onStart, since onStart has already started one, and then
     * handles any pending chat request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            reloadConversations();
        }
        loaded = false;
        openPendingChat();
    }

    /**
     * The "talker" argument is removed before opening the chat, so the chat opens only once and
     * not on every later resume.
     */
    public final void openPendingChat() {
        String talker = getArguments().getString("talker");
        if (!TextUtils.isEmpty(talker)) {
            getArguments().remove("talker");
            Intent intent = new Intent(requireActivity(), ChatActivity.class);
            intent.putExtra("talker", talker);
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Listeners are removed before the unbind, while the binder is still usable.
        try {
            if (service != null) {
                service.unregisterConversationListener(conversationCallback);
                service.unregisterMessageListener(messageCallback);
            }
        } catch (RemoteException ignored) {
        }
        messageCallback = null;
        conversationCallback = null;
        service = null;

        // Only a successful bindService needs a matching unbindService.
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
        }
    }
}
