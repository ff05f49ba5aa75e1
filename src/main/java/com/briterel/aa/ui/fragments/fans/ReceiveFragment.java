/*
 * Shows one paged list of fans, chosen by the "type" argument (0 or 1), and accepts a fan when it
 * is tapped. loadFans asks the server for a page and turns each FansSwap into a Fans. For type 0
 * it also marks the fan online, then saves the batch to FansDao and passes it to showFans.
 * showFans reads page 1 back from the local cache instead of using the server list. Before each
 * loadFans call, onResume, onRefresh and onLoadMoreRequested set the shared pageNo and reloadAll.
 * Accepting a fan posts to one operation endpoint and then binds MsgService through a one-shot
 * MsgServiceConnection.
 */
package com.briterel.aa.ui.fragments.fans;

import android.app.Activity;
import unnamed.ApiEndpoints;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.FansSwap;
import com.briterel.aa.entry.MsgSwap;
import com.briterel.aa.entry.fans.Conversation;
import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.entry.fans.Platform;
import com.briterel.aa.entry.fans.Talker;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.services.MsgService;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.FansAdapter;
import unnamed.FansDao;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.IMsgService;
import unnamed.OnLoad;
import unnamed.PlatformManager;
import unnamed.ServiceLocator;
import unnamed.BaseQuickAdapter;
import unnamed.ListDividerDecoration;

/**
 *
 * 接入
 */


public class ReceiveFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    // Page size of both the server query and the local cache query.
    private static final int PAGE_SIZE = 20;

    /**
     * These views are looked up and wired in initViews, which must run before any load or showFans
     * call.
     */
    public ViewGroup contentLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public View emptyLayout;
    public FansAdapter adapter;

    /**
     * 1-based number of the last page asked for; the load-more path raises it before the request
     * and the error path lowers it again.
     */
    public int pageNo = 1;
    public int type = 0;
    /**
     * When true, loadFans fetches pages 1 to pageNo in one request; onResume sets it, and refresh
     * and load-more clear it.
     */
    public boolean reloadAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must exist; a missing "type" falls back to 0.
        this.type = getArguments().getInt("type", 0);
        this.initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With pageNo at 1, this fills the list from the local cache before any network reply
        // arrives.
        this.showFans(null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set so the request made on returning covers every page already loaded, not only the last
        // one.
        this.reloadAll = true;
        this.loadFans();
    }

    public final Map<String, Object> buildDefaultParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageSize", PAGE_SIZE);
        params.put("pageNo", this.pageNo);
        // Only type 1 adds "status" 2 to the query, in both parameter builders.
        if (this.type == 1) {
            params.put("status", 2);
        }
        return params;
    }

    /**
     * Same keys as buildDefaultParams, but with explicit values, so the reload path can ask for
     * several pages as one.
     */
    public final Map<String, Object> buildPageParams(int pageNo, int pageSize) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        if (this.type == 1) {
            params.put("status", 2);
        }
        return params;
    }

    // 初始化View层.
    public final void initViews(View view) {
        this.contentLayout = view.findViewById(R.id.content_layout);

        this.swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setRefreshing(false);

        this.recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        this.recyclerView.setLayoutManager(layoutManager);

        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(requireContext());
        builder.sizeResId(R.dimen.dp_05);
        builder.margin(getResources().getDimensionPixelSize(R.dimen.dp_15));
        builder.colorResId(R.color.divider);
        this.recyclerView.addItemDecoration(builder.build());

        this.emptyLayout = view.findViewById(R.id.empty_layout);
        this.adapter = new FansAdapter(requireContext());
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnLoadMoreListener(this, this.recyclerView);
        this.adapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        this.pageNo = 1;
        // A pull-to-refresh starts again at page 1 with a normal single-page request.
        this.reloadAll = false;
        this.loadFans();
    }

    @Override
    public void onLoadMoreRequested() {
        // The error callback undoes this increment, so a failed page is asked for again next time.
        this.pageNo += 1;
        this.reloadAll = false;
        this.loadFans();
    }

    // 加载粉丝.
    @OnLoad
    public final void loadFans() {
        LoadingDialog dialog = null;
        // The blocking dialog appears only while the list is empty; otherwise the refresh spinner
        // or load-more footer shows progress.
        if (this.adapter.getData().size() == 0) {
            dialog = new LoadingDialog(getActivity(), this.contentLayout, this);
            dialog.show(getString(R.string.loading));
        }

        Map<String, Object> params2 = null;
        if (this.reloadAll) {
            // Example: with pageNo 3 this requests page 1 with pageSize 60, covering all three
            // loaded pages.
            params2 = this.buildPageParams(1, this.pageNo * PAGE_SIZE);
        }
        final Map<String, Object> params = params2 == null ? this.buildDefaultParams() : params2;
        final LoadingDialog g = dialog;
        // h is non-null only for the reload path; showFans uses it to replace the list and
        // recompute pageNo.
        final Map<String, Object> h = params2;
        HttpManager.getInstance().request(ApiEndpoints.baseUrl + "/wechatthirdplat/fans/read/customQueryList", params, new RequestCallback<List<FansSwap>>(this) {
            @Override
            public void onSuccess(List<FansSwap> fansSwaps) {
                super.onSuccess(fansSwaps);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (g != null) {
                    g.dismiss();
                }

                List<Fans> fansArray = new ArrayList<Fans>();
                for (FansSwap fs : fansSwaps) {
                    Fans fans = fs.toUnrelatedFans();
                    // Only the type 0 list marks its fans as online.
                    fans.setOnline(type == 0);
                    fansArray.add(fans);
                }

                // The batch is saved before showFans so that the page-1 cache query there already
                // sees it.
                ServiceLocator.get(FansDao.class).saveAll(fansArray);
                showFans(fansArray, h);
            }

            @Override
            public void onError(int status, int category, String desc, String extra) {
                super.onError(status, category, desc, extra);
                // Undoes the increment from onLoadMoreRequested so the same page is retried, and never
                // drops below 1.
                if (pageNo > 1) {
                    pageNo -= 1;
                }
                else {
                    pageNo = 1;
                }
                if (g != null) {
                    g.showError(desc);
                }
                else {
                    // A null g means the list already had items, so the failure is reported
                    // through the load-more footer.
                    adapter.loadMoreFail();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter holder, View itemView, int position) {
        this.acceptFan((Fans) this.adapter.getData().get(position), position);
    }

    // 接入粉丝.
    public final void acceptFan(final Fans i, final int h) {

        // A fan without a user id is dropped from the list only; the local store keeps it.
        if (TextUtils.isEmpty(i.getUserid())) {
            showToastSafely("粉丝数据异常");
            adapter.remove(h);
            return;
        }

        final Context context = requireContext();
        // The context is cast to Activity, so the fragment must be attached to an Activity.
        final LoadingDialog g = new LoadingDialog((Activity) context);
        g.show(context.getString(R.string.loading));

        ArrayMap<String, Object> params = new ArrayMap<>();
        Talker talker = new Talker(i);
        params.put("subscriptionId", talker.getSubscriptionId());
        params.put("openid", talker.getOpenId());
        params.put("operation", "1");

        // Both types send the same parameters to the same endpoint; they differ in how the reply
        // is parsed and what is passed to the service.
        if (type == 0) {
            HttpManager.getInstance().request(ApiEndpoints.baseUrl + "/wechatthirdplat/fans/fansOperation", params, new BaseResponseCallback<DataResponse<Object>>(this) {
                @Override
                public void onSuccess(DataResponse<Object> response) {
                    super.onSuccess(response);
                    g.dismiss();
                    adapter.remove(h);

                    Context context2 = ReceiveFragment.this.requireActivity();
                    context2.bindService(new Intent(ReceiveFragment.this.getActivity(), MsgService.class),
                            new MsgServiceConnection(i, context2, null),
                            Context.BIND_AUTO_CREATE);
                }

                @Override
                public void onError(int httpCode, int status, String desc, DataResponse<Object> response) {
                    super.onError(httpCode, status, desc, response);
                    // Only status 100001 drops the fan from both the list and the local store; any
                    // other error keeps it in place so it can be tapped again.
                    if (100001 == status) {
                        adapter.remove(h);
                        ServiceLocator.get(FansDao.class).remove(i.getUserid());
                    }
                    g.dismiss();
                    // The server's message is preferred when a body came back; otherwise desc is
                    // shown.
                    ReceiveFragment.this.showToastSafely(response != null ? response.getMessage() : desc);
                }
            });
        }
        else if (type == 1) {
            HttpManager.getInstance().request(ApiEndpoints.baseUrl + "/wechatthirdplat/fans/fansOperation", params, new RequestCallback<MsgSwap>(this) {
                @Override
                public void onSuccess(MsgSwap msgSwap) {
                    super.onSuccess(msgSwap);
                    g.dismiss();
                    adapter.remove(h);
                    List<Message> msgArray = MsgSwap.makeMessage(msgSwap);
                    // The last message returned is used, or null when there are none, which makes
                    // the connection build a default conversation.
                    Message message = msgArray != null && msgArray.size() > 0 ? msgArray.get(msgArray.size() - 1) : null;
                    Context context2 = ReceiveFragment.this.requireActivity();
                    context2.bindService(new Intent(ReceiveFragment.this.getActivity(), MsgService.class),
                            new MsgServiceConnection(i, context2, message),
                            Context.BIND_AUTO_CREATE);
                    ReceiveFragment.this.showToastSafely("接入成功");
                }

                @Override
                public void onError(int status, int category, String desc, String extra) {
                    super.onError(status, category, desc, extra);
                    // This branch checks category against 100001, whereas the type 0 branch checks
                    // status.
                    if (100001 == category) {
                        adapter.remove(h);
                        ServiceLocator.get(FansDao.class).remove(i.getUserid());
                    }
                    g.dismiss();
                    ReceiveFragment.this.showToastSafely(desc);
                }
            });
        }
    }

    /**
     * On page 1 the passed list is ignored and a page is read from FansDao, using query code 4 for
     * type 1 and 2 for type 0. On later pages a reload (params non-null) replaces the list and
     * derives pageNo from its size, rounding up. For example 45 fans give (45 + 19) / 20 = 3, and
     * 0 fans give max(1, 0) = 1. Otherwise the new fans are appended.
     */
    public final void showFans(List<Fans> fans, Map<String, Object> params) {

        FansDao dao = ServiceLocator.get(FansDao.class);
        if (this.pageNo == 1) {
            fans = this.type == 1 ?
                    dao.queryFans(4, PAGE_SIZE, this.pageNo) :
                    dao.queryFans(2, PAGE_SIZE, this.pageNo);
        }
        else if (fans == null) {
            fans = new ArrayList<>();
        }

        if (this.pageNo == 1) {
            this.adapter.setNewData(fans);
        }
        else if (params != null) {
            this.pageNo = Math.max(1, (fans.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            this.adapter.setNewData(fans);
        }
        else {
            this.adapter.addData(fans);
        }

        // A full page means more may follow; a short one, such as 12 of 20, ends load-more.
        if (fans.size() >= PAGE_SIZE) {
            this.adapter.loadMoreComplete();
        }
        else {
            this.adapter.loadMoreEnd();
        }

        // The empty view replaces the whole refresh layout, so pull-to-refresh is hidden while
        // there are no fans.
        if (this.adapter.getData().size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.swipeRefreshLayout.setVisibility(View.GONE);
        }
        else {
            this.emptyLayout.setVisibility(View.GONE);
            this.swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lives for a single bind: on connect it sends one conversation for the fan and then unbinds
     * itself.
     */
    public static class MsgServiceConnection implements ServiceConnection {
        public final Context context;
        public final Fans fans;
        public final Message message;
        public MsgServiceConnection(Fans fans, Context context, Message message) {
            // This is called on the fan that was passed in, so the getFlags reads in
            // onServiceConnected see the fan after this call.
            fans.addAndSetCategory(512);
            this.fans = fans;
            this.context = context;
            this.message = message;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMsgService binder = IMsgService.Stub.asInterface(service);
            try {
                if (this.message == null) {
                    Platform platform = PlatformManager.getInstance().getPlatform(this.fans.getPlatformId());
                    // A platform id with no known platform gives an empty name.
                    String platformName = platform == null ? "" : platform.getName();
                    Conversation conversation = Conversation.makeDefConversation(fans.getUserid(),
                            this.fans.getFlags(),
                            platformName);
                    binder.sendConversation(this.fans, conversation);
                }
                else {
                    Conversation conversation = new Conversation(1, this.fans.getFlags(), 0, this.message);
                    binder.sendConversation(this.fans, conversation);
                }
            } catch (RemoteException ignored) {
            }
            // Unbinding runs whether or not the send threw, so each bind made in acceptFan is
            // released after one send attempt.
            this.context.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
