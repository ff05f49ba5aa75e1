/*
 * Loads the agent's service configuration from mechanConfigUrl and shows whether WeChat
 * consultation is on. openWechatSettings sends serviceAuth.clone() to ServiceAuthWXActivity under
 * "param" with REQUEST_WECHAT. On RESULT_OK, saveConfig posts the edited fields to
 * updateMechanConfigUrl and, on success, shows the edited object as the current configuration.
 * openWechatSettings reads serviceAuth, which is set only once a load or save has succeeded.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.ServiceAuth;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;

/**
 * Service settings (route fqtd://serviceSetting): reads the agent's service configuration, opens
 * ServiceAuthWXActivity to edit the WeChat consultation part and saves what it returns.
 */
public class ServiceAuthActivity extends BaseActivity {
    /**
     * Request code paired with onActivityResult; only this code leads to a save.
     */
    public static final int REQUEST_WECHAT = 1;

    public ViewGroup container;
    public TextView wechatState;
    /**
     * The last configuration loaded or saved, replaced by showConfig.
     */
    public ServiceAuth serviceAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_auth);
        setSimpleHeader(getString(R.string.service_auth_title));
        container = findViewById(R.id.service_auth_container);
        wechatState = findViewById(R.id.service_auth_wechat_state);
        findViewById(R.id.service_auth_wechat).setOnClickListener(v -> openWechatSettings());
        loadConfig();
    }

    @OnLoad
    public final void loadConfig() {
        // Covers the container view with a loading state that switches to the error text on
        // failure.
        LoadingDialog dialog = new LoadingDialog(this, container, this);
        dialog.show(getString(R.string.loading));
        HttpManager.getInstance().get(ApiEndpoints.mechanConfigUrl, null, new RequestCallback<ServiceAuth>(this) {
            @Override
            public void onSuccess(ServiceAuth data) {
                dialog.dismiss();
                showConfig(data);
            }

            @Override
            public void onError(int id, int code, String msg, String needLogin) {
                super.onError(id, code, msg, needLogin);
                dialog.showError(msg);
            }
        });
    }

    public final void showConfig(ServiceAuth data) {
        serviceAuth = data;
        // isWechat 1 shows the "on" string; any other value shows "off".
        wechatState.setText(data.isWechat == 1 ? R.string.service_auth_on : R.string.service_auth_off);
    }

    public final void openWechatSettings() {
        Intent intent = new Intent(this, ServiceAuthWXActivity.class);
        // The editing screen gets serviceAuth.clone() under "param", and the edited result comes
        // back under the same key.
        intent.putExtra("param", serviceAuth.clone());
        startActivityForResult(intent, REQUEST_WECHAT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or any other request code, saves nothing and leaves the shown state
        // unchanged.
        if (requestCode == REQUEST_WECHAT && resultCode == RESULT_OK) {
            ServiceAuth edited = data.getParcelableExtra("param");
            saveConfig(edited);
        }
    }

    public final void saveConfig(ServiceAuth edited) {
        // Unlike loadConfig's dialog, this one is built without a container, and it is dismissed
        // on both success and error.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show(getString(R.string.service_auth_saving));
        // Only these five fields are posted; id identifies which configuration record to update.
        Map<String, Object> params = new HashMap<>();
        params.put("id", edited.id);
        params.put("isWechat", edited.isWechat);
        params.put("wechatNo", edited.wechatNo);
        params.put("wechatGuide", edited.wechatGuide);
        params.put("wechatQrcode", edited.wechatQrcode);
        HttpManager.getInstance().post(ApiEndpoints.updateMechanConfigUrl, params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                dialog.dismiss();
                // On success the edited object becomes serviceAuth and the state text is updated
                // without reloading from the server.
                showConfig(edited);
                showToast(getString(R.string.service_auth_saved));
            }

            @Override
            public void onError(int id, int code, String msg, DataResponse<Object> response) {
                super.onError(id, code, msg, response);
                dialog.dismiss();
                // Prefers the server's message from the response body and falls back to msg when
                // there is no response.
                showToast(response != null ? response.getMessage() : msg);
            }
        });
    }
}
