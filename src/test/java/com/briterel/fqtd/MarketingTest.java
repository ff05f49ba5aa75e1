package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.briterel.aa.ddshare.DDShareActivity;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.ShareHelperActivity;
import com.briterel.aa.ui.activities.ShareHelperSettingsActivity;
import com.briterel.fqtd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** K1-K9 and the WeChat and DingTalk callbacks: the moments assistant, the business card, the callbacks' broadcasts. */
public class MarketingTest extends AppTestBase {

    @Test
    public void momentsAssistantListsCollectsAndSharesAnArticle() {
        signedIn("agent01");
        open(ShareHelperActivity.class, new Intent());
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("重疾险的三个误区，你中了几个？"));
        assertTrue(texts.contains("30次分享"));

        app.tap("collect").tap("我的收藏");
        assertTrue(app.texts().toString(), app.texts().contains("重疾险的三个误区，你中了几个？"));

        app.tap("保险知识");
        assertTrue(app.texts().toString(), app.texts().contains("医疗险报销的5个细节"));
        app.tap("分享");
        assertTrue(app.texts().toString(), app.texts().contains("文字复制保存成功"));
        app.tap("确定");
        assertTrue(app.top() instanceof ShareActivity);
    }

    @Test
    public void businessCardIsSavedAndReadBackAndRefusesAnEmptyName() {
        signedIn("agent01");
        open(ShareHelperSettingsActivity.class, new Intent());
        assertEquals("张明", ((EditText) app.view("edtName")).getText().toString());

        int toasts = AppDriver.toastCount();
        app.type("edtName", " ").tap("verifySubmit");
        assertEquals(List.of("姓名不能为空"), AppDriver.toastsSince(toasts));
        assertTrue(app.top() instanceof ShareHelperSettingsActivity);

        app.type("edtName", "王五").type("edtPhone", "").tap("verifySubmit");
        assertTrue(AppDriver.toastsSince(toasts).contains("手机号不能为空"));

        app.type("edtPhone", "13900000009").tap("verifySubmit");
        assertTrue(app.stack.isEmpty());

        open(ShareHelperSettingsActivity.class, new Intent());
        assertEquals("王五", ((EditText) app.view("edtName")).getText().toString());
        assertEquals("13900000009", ((EditText) app.view("edtPhone")).getText().toString());
    }

    @Test
    public void weChatAndDingTalkResponsesBecomeLocalBroadcasts() throws Exception {
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter("com.briterel.fqtd.WX_AUTH_RESULT_ACTION");
        filter.addAction("com.briterel.fqtd.DD_AUTH_RESULT_ACTION");
        filter.addAction("com.briterel.fqtd.DD_SHARE_RESULT_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp auth = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        auth.errCode = ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        Bundle bundle = new Bundle();
        auth.toBundle(bundle);
        Intent wx = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", "weixin://sendresp?appid=YOUR_WX_APP_ID")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp?appid=YOUR_WX_APP_ID", 0x27000D00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        open(WXEntryActivity.class, wx);

        open(DDShareActivity.class, new Intent().putExtra(BaseResp.EXTRA_TYPE, SendAuth.Resp.TYPE)
                .putExtra(BaseResp.EXTRA_ERR_CODE, 0).putExtra(SendAuth.Resp.EXTRA_CODE, "dd-code-1"));
        open(DDShareActivity.class, new Intent().putExtra(BaseResp.EXTRA_TYPE, 1).putExtra(BaseResp.EXTRA_ERR_CODE, -2));

        assertEquals(3, received.size());
        JSONObject wxResult = new JSONObject(received.get(0).getStringExtra("wx_auth_result_param"));
        assertEquals("wx-code-1", wxResult.getString("result"));
        JSONObject ddAuth = new JSONObject(received.get(1).getStringExtra("dd_auth_result_param"));
        assertEquals("dd-code-1", ddAuth.getString("message"));
        JSONObject ddShare = new JSONObject(received.get(2).getStringExtra("dd_share_result_param"));
        assertEquals("分享取消", ddShare.getString("result"));
        assertTrue(app.stack.isEmpty());
    }
}
