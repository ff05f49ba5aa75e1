/*
 * Shows five do-not-disturb switches, for order, subscription, work-order, goods and system
 * notices, and keeps them in step with a config stored behind one server endpoint. onCreate binds
 * the views and then calls loadConfig, which fetches the config, selects each switch whose close
 * flag equals 1, and keeps the record id and mechanUserId. A tap flips one switch locally and
 * calls saveConfig. saveConfig posts all five flags together with those two ids, and the server's
 * reply then overwrites every switch. The per-switch toast appears only when the save succeeds.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.briterel.aa.entry.NotifyConfig;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.LoadingDialog;
import unnamed.StringResources;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {
    public ViewGroup container;
    public View orderNoticeToggle;
    /**
     * Filled only by a successful loadConfig and sent back in every save, so the server updates
     * the same record; a save made before any successful load puts null for both.
     */
    public String mechanUserId;
    public String configId;
    public View subscribeNoticeToggle;
    public View workOrderNoticeToggle;
    public View goodsNoticeToggle;
    public View systemNoticeToggle;

    /**
     * saveConfig reports true after the server returned the config and false after an error; it
     * skips the report when the callback is null.
     */
    public interface SaveCallback {
        void onResult(boolean success);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMessageSetting);
        initViews();
        loadConfig();
    }

    public final void initViews() {
        setSimpleHeader("勿扰模式");
        container = findViewById(ViewIds.noticeContainer);
        orderNoticeToggle = findViewById(ViewIds.orderNoticeSwitch);
        workOrderNoticeToggle = findViewById(ViewIds.workOrderNoticeSwitch);
        subscribeNoticeToggle = findViewById(ViewIds.subscribeNoticeSwitch);
        goodsNoticeToggle = findViewById(ViewIds.goodsNoticeSwitch);
        systemNoticeToggle = findViewById(ViewIds.systemNoticeSwitch);

        orderNoticeToggle.setOnClickListener(this);
        workOrderNoticeToggle.setOnClickListener(this);
        subscribeNoticeToggle.setOnClickListener(this);
        goodsNoticeToggle.setOnClickListener(this);
        systemNoticeToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The switch is flipped before saving because saveConfig reads every flag from the
        // switches' selected state; a selected switch means that kind of notice is silenced and is
        // sent as 1.
        if (v == orderNoticeToggle) {
            orderNoticeToggle.setSelected(!orderNoticeToggle.isSelected());
            saveConfig(hasChanged -> toastOrderNoticeState(hasChanged));
        } else if (v == subscribeNoticeToggle) {
            subscribeNoticeToggle.setSelected(!subscribeNoticeToggle.isSelected());
            saveConfig(hasChanged -> toastSubscribeNoticeState(hasChanged));
        } else if (v == workOrderNoticeToggle) {
            workOrderNoticeToggle.setSelected(!workOrderNoticeToggle.isSelected());
            saveConfig(hasChanged -> toastWorkOrderNoticeState(hasChanged));
        } else if (v == goodsNoticeToggle) {
            goodsNoticeToggle.setSelected(!goodsNoticeToggle.isSelected());
            saveConfig(hasChanged -> toastGoodsNoticeState(hasChanged));
        } else if (v == systemNoticeToggle) {
            systemNoticeToggle.setSelected(!systemNoticeToggle.isSelected());
            saveConfig(hasChanged -> toastSystemNoticeState(hasChanged));
        }
    }

    /**
     * Runs only from the save callback, after the server reply has already set the switches, so
     * the message describes the saved state; when hasChanged is false nothing is shown here
     * because saveConfig already displayed the error text.
     */
    private void toastOrderNoticeState(boolean hasChanged) {
        if (hasChanged) {
            String message = orderNoticeToggle.isSelected() ? "订单提醒勿扰模式已开启" : "订单提醒勿扰模式已关闭";
            showToastOnUiThread(message);
        }
    }

    private void toastSubscribeNoticeState(boolean hasChanged) {
        if (hasChanged) {
            String message = subscribeNoticeToggle.isSelected() ? "预约提醒勿扰模式已开启" : "预约提醒勿扰模式已关闭";
            showToastOnUiThread(message);
        }
    }

    private void toastWorkOrderNoticeState(boolean hasChanged) {
        if (hasChanged) {
            String message = workOrderNoticeToggle.isSelected() ? "工单提醒勿扰模式已开启" : "工单提醒勿扰模式已关闭";
            showToastOnUiThread(message);
        }
    }

    private void toastGoodsNoticeState(boolean hasChanged) {
        if (hasChanged) {
            String message = goodsNoticeToggle.isSelected() ? "商品公告勿扰模式已开启" : "商品公告勿扰模式已关闭";
            showToastOnUiThread(message);
        }
    }

    private void toastSystemNoticeState(boolean hasChanged) {
        if (hasChanged) {
            String message = systemNoticeToggle.isSelected() ? "系统通知勿扰模式已开启" : "系统通知勿扰模式已关闭";
            showToastOnUiThread(message);
        }
    }

    public final void loadConfig() {
        // Unlike the dialog in saveConfig, this one is built with the container, and on error it
        // is not dismissed; showError is passed the message instead.
        LoadingDialog dialog = new LoadingDialog(this, container, MessageSettingActivity.this);
        dialog.show(getString(StringResources.loading));
        // The load sends no parameters; the same endpoint is posted to by saveConfig.
        HttpManager.getInstance().request(ApiEndpoints.msgNoticeConfigUrl, null, new DataWrapperCallback<NotifyConfig>(MessageSettingActivity.this) {

            @Override
            public void onError(int httpCode, int errCode, String errMsg, String errType) {
                super.onError(httpCode, errCode, errMsg, errType);
                dialog.showError(errMsg);

            }

            @Override
            public void onSuccess(NotifyConfig config) {
                super.onSuccess(config);
                dialog.dismiss();
                // A flag of exactly 1 selects the switch and any other value leaves it unselected;
                // for example, closeOrderNotice = 1 turns the order switch on, which means order
                // do-not-disturb is enabled.
                orderNoticeToggle.setSelected(config.closeOrderNotice == 1);
                subscribeNoticeToggle.setSelected(config.closeSubscribeNotice == 1);
                workOrderNoticeToggle.setSelected(config.closeWorkOrderNotice == 1);
                goodsNoticeToggle.setSelected(config.closeGoodsNotice == 1);
                systemNoticeToggle.setSelected(config.closeSystemNotice == 1);
                // These two values are needed by saveConfig, which sends them so the update
                // targets this config record.
                configId = config.id;
                mechanUserId = config.mechanUserId;
            }
        });
    }

    public final void saveConfig(SaveCallback callback) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("修改中...");
        Map<String, Object> data = new HashMap();
        data.put("mechanUserId", mechanUserId);
        data.put("id", configId);
        // Each flag is 1 when its switch is selected and 0 otherwise, and all five go in every
        // save, so one tap resends the whole config; for example, only the goods switch selected
        // gives 0,0,0,1,0.
        data.put("closeOrderNotice", orderNoticeToggle.isSelected() ? 1 : 0);
        data.put("closeSubscribeNotice", subscribeNoticeToggle.isSelected() ? 1 : 0);
        data.put("closeWorkOrderNotice", workOrderNoticeToggle.isSelected() ? 1 : 0);
        data.put("closeGoodsNotice", goodsNoticeToggle.isSelected() ? 1 : 0);
        data.put("closeSystemNotice", systemNoticeToggle.isSelected() ? 1 : 0);
        HttpManager.getInstance().post(ApiEndpoints.msgNoticeConfigUrl, data, new DataWrapperCallback<NotifyConfig>(MessageSettingActivity.this) {

            @Override
            public void onError(int httpCode, int errCode, String errMsg, String errType) {
                // On failure the error text is shown and the callback gets false, so the
                // per-switch toasts stay silent.
                super.onError(httpCode, errCode, errMsg, errType);
                dialog.dismiss();
                showToastOnUiThread(errMsg);
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onSuccess(NotifyConfig config) {
                super.onSuccess(config);
                dialog.dismiss();
                // The reply, not the local tap, decides the final state: the switches are set from
                // the returned flags before callback.onResult(true) builds its toast from them.
                orderNoticeToggle.setSelected(config.closeOrderNotice == 1);
                subscribeNoticeToggle.setSelected(config.closeSubscribeNotice == 1);
                workOrderNoticeToggle.setSelected(config.closeWorkOrderNotice == 1);
                goodsNoticeToggle.setSelected(config.closeGoodsNotice == 1);
                systemNoticeToggle.setSelected(config.closeSystemNotice == 1);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }
}
