/*
 * Asks the server whether a new app version exists and, depending on the update strategy in the
 * reply, opens UpdateActivity on whatever activity is on top when the answer arrives. checkUpdate
 * posts an empty body and parses the result as Upgrade. A strategy of -1 (forced) always opens the
 * screen, 0 does nothing, and any other value opens it at most once every twelve hours, using a
 * timestamp kept in PreferenceStore2. showUpdateDialog is a separate, self-contained prompt whose
 * button only closes the dialog.
 */
package com.briterel.aa.util.update;

import android.app.Activity;
import unnamed.ApiEndpoints;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.http.RequestCallback;

import java.util.HashMap;

import unnamed.ActivityTracker;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.PreferenceStore2;
import unnamed.ViewIds;

public class CheckUpdate {
    /**
     * 检查app是否更新
     */
    public static void checkUpdate(FragmentActivity act){
            // The request carries no parameters; the server decides from the call alone.
            HashMap<String, Object> map = new HashMap<>();
            HttpManager.getInstance().post(ApiEndpoints.baseUrl + "/app/content/slient", map, new RequestCallback<Upgrade>(act) {
                @Override
                public void onError(int code, int codeReason, String msg, String detail) {
                    super.onError(code, codeReason, msg, detail);
                }

                @Override
                public void onSuccess(Upgrade upgrade) {
                    // A reply without appVersion means there is nothing to offer, so no screen is
                    // shown.
                    if (upgrade.appVersion!=null){
                        // The top activity is looked up again because the reply may arrive after
                        // act has been left or destroyed; starting an activity from a finishing
                        // one is skipped.
                        Activity actv = ActivityTracker.getInstance().getTopActivity();
                        if (actv == null || actv.isDestroyed() || actv.isFinishing()){
                            return;
                        }
                        if (upgrade.updateStrategy==-1){//强制更新
                            Intent i = new Intent(actv, UpdateActivity.class);
                            i.putExtra("APP_VERSION", upgrade);
                            actv.startActivity(i);
                        }else if (upgrade.updateStrategy == 0){//不更新

                        }else {
                            // Defaults to 0, so the first optional prompt always passes the
                            // interval check.
                            long dialogTime = PreferenceStore2.getInstance().getLong("updateDialogTime",0);
                            long nowTime = System.currentTimeMillis();
                            // 12 * 60 * 60 * 1000 is 43,200,000 ms; if the last prompt was stored
                            // 10 hours ago (36,000,000 ms) nothing is shown, and after 13 hours it
                            // is.
                            if (nowTime - dialogTime> 12 * 60 * 60 * 1000){
                                // The time is stored before the screen opens, so the next optional
                                // prompt waits another twelve hours whatever the user does in it.
                                PreferenceStore2.getInstance().putLong("updateDialogTime",nowTime);
                                Intent i = new Intent(actv, UpdateActivity.class);
                                i.putExtra("APP_VERSION", upgrade);
                                actv.startActivity(i);
                            }
                        }
                    }
                }
            });
    }
    /**
     * 更新提示框
     */
    public static void showUpdateDialog(FragmentActivity act){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        View view=View.inflate(act, LayoutRes.dialogUpdate,null);
        builder.setView(view);
        // show() builds the dialog, so its window exists when its size is changed below.
        final AlertDialog dialog = builder.show();
        TextView updateBtn=view.findViewById(ViewIds.updateButton);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        // 获取Dialog布局对象属性
        Window window = dialog.getWindow() ;
        WindowManager.LayoutParams params = window.getAttributes();
        // 宽度设置
        params.width = (int) (DensityUtils.getScreenWidth(act)*0.8);
        window.setAttributes(params) ;
        window.setBackgroundDrawableResource(android.R.color.transparent);//设置透明背景
        ViewGroup.LayoutParams layoutParams = updateBtn.getLayoutParams();
        // The button is 80% of the dialog width, so on that 1080 px screen it is about 691 px.
        layoutParams.width= (int) (params.width*0.8);
        updateBtn.setLayoutParams(layoutParams);
    }
}
