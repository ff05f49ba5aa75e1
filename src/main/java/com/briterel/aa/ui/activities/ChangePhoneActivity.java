/*
 * Sends an SMS code to a phone number and submits that number with the code to the bind endpoint,
 * in either change mode or bind mode as chosen by the intent's "type" extra. Tapping send code in
 * the normal path first queries the number. Only when the query succeeds is the code sent and a
 * 60-second Rx countdown started, which disables the button. onSubmit posts the number as it
 * currently reads, plus the code. On success the number is written into the cached user and the
 * screen closes.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.ViewIds;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    public TextView phoneInput;
    public TextView codeInput;
    public TextView sendCodeButton;
    // changeType : 1：换绑；0：绑定
    public int changeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_change_phone);

        phoneInput = findViewById(ViewIds.edtPhoneNumber);
        codeInput = findViewById(ViewIds.edtCode);
        sendCodeButton = findViewById(ViewIds.tvSendCode);
        sendCodeButton.setOnClickListener(this);

        // A missing "type" extra defaults to 1, the change mode, which also sets the header title.
        changeType = getIntent().getIntExtra("type", 1);
        if (changeType == 1) {
            setSimpleHeader("修改手机号");
        } else {
            setSimpleHeader("绑定手机号");
        }
    }

    /**
     * Accepts any trimmed input of exactly 11 characters, with no digit check; "1380013800" (10
     * characters) is rejected. The SMS is requested only from the query's success callback, and a
     * failed query shows the server message instead.
     */
    public final void verifyPhone() {
        final String phone = phoneInput.getText().toString().trim();

        // 检查号码
        if (TextUtils.isEmpty(phone)) {
            showToastOnUiThread("请输入手机号");
            return;
        }

        if (phone.length() != 11) {
            showToastOnUiThread("请输入正确的手机号");
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("验证中...");

        Map<String, Object> params = new HashMap<>(1);
        params.put("mobile", phone);
        HttpManager.getInstance().get(ApiEndpoints.queryMobileUrl, params,
                new BaseResponseCallback<DataResponse<String>>(this) {

                    @Override
                    public void onError(int errorCode, int loginStatus, String msg, DataResponse<String> tag) {
                        super.onError(errorCode, loginStatus, msg, tag);
                        loadingDialog.hideLoading();
                        showToastOnUiThread(tag != null ? tag.getMessage() : msg);
                    }

                    @Override
                    public void onSuccess(DataResponse<String> data) {
                        loadingDialog.hideLoading();
                        requestSmsCode(phone);
                    }
                });
    }

    /**
     * Only the code is checked here. The phone is read again from the field at submit time, rather
     * than being taken from the earlier code request.
     */
    public final void submitNewPhone() {
        //首先检查code
        final String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToastOnUiThread("请输入验证码");
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("提交中...");

        String phone = phoneInput.getText().toString().trim();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("newMobile", phone);
        params.put("code", code);
        HttpManager.getInstance().post(ApiEndpoints.bindMobileUrl, params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int errorCode, int loginStatus, String msg, DataResponse<Object> tag) {
                super.onError(errorCode, loginStatus, msg, tag);
                loadingDialog.hideLoading();
                showToastOnUiThread(tag != null ? tag.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<Object> data) {
                handleSubmitSuccess(loadingDialog);
            }
        });
    }

    /**
     * Reads the phone field once more to store it in the saved user, then shows a success toast
     * worded for the current mode.
     */
    public final void handleSubmitSuccess(LoadingDialog loadingDialog) {
        loadingDialog.hideLoading();
        User2 user = UserManager.getInstance().loadUser();
        user.setMobile(phoneInput.getText().toString().trim());
        UserManager.getInstance().saveUser(user);
        showToastOnUiThread(changeType == 1 ? "修改成功" : "绑定成功");
        finish();
    }

    /**
     * Within this class only sendCodeButton is given this listener. For any other view, bind mode
     * (0) sends a code straight away, skipping the 11-character check and the number query; change
     * mode does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            verifyPhone();
        } else {

            if (changeType == 0) {
                // 检查号码
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToastOnUiThread("请输入手机号");
                    return;
                }
                requestSmsCode(phone);
            }
        }
    }

    /**
     * Shared by the checked send path and the direct bind-mode path. On success it moves focus to
     * the code input and starts the countdown.
     */
    public final void requestSmsCode(String phone) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("发送中...");

        Map<String, Object> params = new HashMap<>(1);
        params.put("mobile", phone);
        HttpManager.getInstance().post(ApiEndpoints.sendCodeUrl, params,
                new BaseResponseCallback<DataResponse<String>>(this) {

                    @Override
                    public void onError(int errorCode, int loginStatus, String msg, DataResponse<String> tag) {
                        super.onError(errorCode, loginStatus, msg, tag);
                        loadingDialog.hideLoading();
                        showToastOnUiThread(tag != null ? tag.getMessage() : msg);
                    }

                    @Override
                    public void onSuccess(DataResponse<String> data) {
                        loadingDialog.hideLoading();
                        codeInput.requestFocus();
                        startCountdown();
                    }
                });
    }

    /**
     * Both modes submit the same way. Any other changeType value does nothing.
     */
    public void onSubmit(View view) {
        if (changeType == 1) {
            submitNewPhone();
        } else if (changeType == 0) {
            submitNewPhone();
        }
    }


    public void startCountdown() {
        // interval emits 0,1,2,… each second starting at once; take(61) keeps 0 to 60, and the map
        // turns those into 60 down to 0. The first label therefore appears immediately as 60
        // seconds.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)//初始为0
                .map(last -> 60 - last)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> disableSendButton(disposable))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long value) {
                        // The final 0 is skipped here so that the label goes straight from 1 to
                        // the idle text set in onComplete.
                        if (value != 0) {
                            sendCodeButton.setText(String.format("剩余%s秒", value));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors are only printed to standard output.
                        System.out.println(t.toString());
                    }

                    @Override
                    public void onComplete() {
                        // Re-enables sending after the last value; this is the only place the
                        // button is turned back on.
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                    }
                });
    }

    /**
     * Called through doOnSubscribe before the first value, so the button is already disabled when
     * 60 is shown. The throws clause matches the Rx Consumer signature.
     */
    private void disableSendButton(Disposable d) throws Exception {
        sendCodeButton.setEnabled(false);
    }

}
