/*
 * Collects and submits a user registration form, with the industry, user type, province and city
 * each picked in a chooser screen opened for a result. onCreate fills the industry and user-type
 * lists from stored configuration JSON and the province list from a bundled asset.
 * onActivityResult writes each pick back into its label and index field and shows or hides the
 * extra media and enterprise rows. A handler keeps re-running checkFormRunnable, so the submit
 * button's look and click listener follow whether the required fields are filled. The code button
 * is armed only while the mobile field holds a valid number, and a successful code request starts
 * a 60-second countdown.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.RegisterRegion;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.JsonHelper;
import unnamed.LoadingDialog;
import unnamed.PreferenceStore2;
import unnamed.Router;

/**
 * This activity is the click listener for every tappable view, and onClick tells them apart by
 * identity; submit and tvCode get the listener only while their enabling conditions hold, which is
 * how they are made inert.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_industry)
    public LinearLayout llIndustry;

    @BindView(R.id.tv_industry)
    public TextView tvIndustry;

    @BindView(R.id.ll_userType)
    public LinearLayout llUserType;

    @BindView(R.id.tv_userType)
    public TextView tvUserType;

    @BindView(R.id.ll_province)
    public LinearLayout llProvince;

    @BindView(R.id.tv_province)
    public TextView tvProvince;

    @BindView(R.id.ll_city)
    public LinearLayout llCity;

    @BindView(R.id.tv_city)
    public TextView tvCity;

    @BindView(R.id.realName)
    public EditText realName;

    @BindView(R.id.et_mobile)
    public EditText etMobile;

    @BindView(R.id.tv_code)
    public TextView tvCode;

    @BindView(R.id.et_code)
    public EditText etCode;

    @BindView(R.id.et_password)
    public EditText etPassword;

    @BindView(R.id.submit)
    public TextView submit;

    @BindView(R.id.login)
    public TextView login;

    @BindView(R.id.xieyi)
    public TextView xieyi;

    @BindView(R.id.tv1)
    public TextView tv1;
    @BindView(R.id.tv2)
    public TextView tv2;
    @BindView(R.id.tv3)
    public TextView tv3;
    @BindView(R.id.tv4)
    public TextView tv4;
    @BindView(R.id.tv5)
    public TextView tv5;
    @BindView(R.id.tv6)
    public TextView tv6;
    @BindView(R.id.tv7)
    public TextView tv7;

    // 行业
    @BindView(R.id.ll_mediaName)
    public LinearLayout llMediaName;
    @BindView(R.id.et_mediaName)
    public EditText etMediaName;
    @BindView(R.id.ll_mediaPlatform)
    public LinearLayout llMediaPlatform;
    @BindView(R.id.et_mediaPlatform)
    public EditText etMediaPlatform;
    @BindView(R.id.ll_enterpriseName)
    public LinearLayout llEnterpriseName;
    @BindView(R.id.et_enterpriseName)
    public EditText etEnterpriseName;

    // 倒计时定时器
    public Disposable countdownDisposable;

    /**
     * Province tree parsed from the city.json asset in onCreate; provinceNames, provinceIndex and
     * getCityNames all index into it in the same order.
     */
    public ArrayList<RegisterRegion> regions;

    @BindView(R.id.ivEye)
    public ImageView mIvEye;

    @BindView(R.id.llEye)
    public LinearLayout mLlEye;

    /**
     * Flipped by each tap on the eye area; true means the password is shown as plain text.
     */
    public boolean passwordVisible = false;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which chooser
     * returned; they only need to differ from each other.
     */
    public int industryRequestCode = 100;
    public int userTypeRequestCode = 101;
    public int provinceRequestCode = 102;
    public int cityRequestCode = 103;

    /**
     * Filled in onCreate with one name per entry of regions, so position i here is the province at
     * regions.get(i).
     */
    public ArrayList<String> provinceNames = new ArrayList<>();

    // 行业名称与 id 列表
    public ArrayList<String> industryNames = new ArrayList<>();
    /**
     * Filled alongside industryNames from the same map, so industryIds.get(i) is the id of
     * industryNames.get(i); submitRegister depends on that pairing when it turns industryIndex
     * into an id.
     */
    public ArrayList<Integer> industryIds = new ArrayList<>();
    // 用户类型名称与 id 列表
    public ArrayList<String> userTypeNames = new ArrayList<>();
    /**
     * Paired by position with userTypeNames in the same way; the id at userTypeIndex is what
     * submitRegister sends as mainType.
     */
    public ArrayList<Integer> userTypeIds = new ArrayList<>();

    // 行业
    public int industryIndex = -1;
    // 用户类型
    public int userTypeIndex = -1;
    // 省份索引
    public int provinceIndex = -1;
    // 城市索引
    public int cityIndex = -1;

    /**
     * Order matters here: views must be bound before any listener is set, the lists must be filled
     * before a chooser can open, and the form check is first posted with a 1 s delay, after which
     * it keeps rescheduling itself through updateSubmitButton.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setSimpleHeader("注册");

        // Both values are read as JSON objects mapping numeric-string ids to display names, e.g.
        // {"3":"A","7":"B"} yields names [A, B] and ids [3, 7].
        String mechanType = PreferenceStore2.getStore("ConfigUtils").getString("MECHAN_TYPE", "");
        String mainType = PreferenceStore2.getStore("ConfigUtils").getString("MAIN_TYPE", "");
        try {
            // The values() and keySet() views of one map iterate in the same order, which keeps
            // names and ids aligned by position. Any exception, from parsing or from parseInt on a
            // non-numeric key, ends the whole block, so later ids and the user-type map are
            // skipped and the lists stay as far as they got.
            Map mechanTypeMap = JsonHelper.getInstance().fromJson(mechanType, Map.class);
            industryNames.addAll(mechanTypeMap.values());
            for (Object key: mechanTypeMap.keySet()) {
                industryIds.add(Integer.parseInt((String) key));
            }
            Map mainTypeMap = JsonHelper.getInstance().fromJson(mainType, Map.class);
            userTypeNames.addAll(mainTypeMap.values());
            for (Object key: mainTypeMap.keySet()) {
                userTypeIds.add(Integer.parseInt((String) key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // submit and tvCode are not registered here; their listeners are attached and removed
        // later as the form changes.
        llIndustry.setOnClickListener(this);
        llUserType.setOnClickListener(this);
        llProvince.setOnClickListener(this);
        llCity.setOnClickListener(this);

        login.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        mLlEye.setOnClickListener(this);

        // regions must come back as a non-null list, since size() is called on it right away.
        String region = readAssetFile("city.json", this);
        regions = JsonHelper.getInstance().fromJson(region, new TypeToken<ArrayList<RegisterRegion>>() {
        }.getType());
        int count = regions.size();
        for (int i = 0; i < count; i++) {
            provinceNames.add(regions.get(i).getName());
        }


        // 手机号输入变化监听
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the code button tracks the number as it is typed; for an
                // empty or invalid number its listener is removed, so taps do nothing, and it is
                // greyed.
                if (TextUtils.isEmpty(s) || !AppUtils.isMobileNumber(s.toString())) {
                    tvCode.setOnClickListener(null);
                    tvCode.setBackgroundColor(Color.parseColor("#ececec"));
                    tvCode.setTextColor(getDisabledTextColor(RegisterActivity.this));
                } else {
                    tvCode.setOnClickListener(RegisterActivity.this);
                    tvCode.setBackgroundColor(getResources().getColor(R.color.commonColor));
                    tvCode.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 初始化按钮状态
        if (disabledBackground == null) {
            // The disabled background is created once and cached in the same field that
            // updateSubmitButton reuses.
            disabledBackground = createButtonBackground(false);
        }
        // Submit starts disabled with no listener; the first check, one second later, settles its
        // real state.
        submit.setBackground(disabledBackground);
        handler.postDelayed(checkFormRunnable, 1000);
    }

    /**
     * 校验手机号
     */
    public final boolean validateMobile() {
        // Trims the input before both checks, so leading or trailing spaces around a valid number
        // still pass.
        String strMobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(strMobile)) {
            showToast("请输入手机号");
            return false;
        }
        if (!AppUtils.isMobileNumber(strMobile)) {
            showToast("请输入正确的手机号！");
            return false;
        }
        return true;
    }

    /**
     * Precondition: provinceIndex is a valid index into regions. onClick only opens the city
     * chooser once the province label is filled, and that label is set together with provinceIndex
     * in onActivityResult. A fresh list is built on each call.
     */
    public final ArrayList<String> getCityNames() {
        List<RegisterRegion.CitiesBean> cityList = regions.get(provinceIndex).getCities();
        ArrayList<String> cityNames = new ArrayList<>();
        int count = cityList.size();
        for (int i = 0; i < count; i++) {
            cityNames.add(cityList.get(i).getName());
        }
        return cityNames;
    }

    /**
     * Posts only the mobile number. The loading dialog is dismissed on both outcomes, and the
     * countdown starts only after success.
     */
    public final void sendVerifyCode() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("提交中...");
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", etMobile.getText().toString().trim());
        HttpManager.getInstance().post(ApiEndpoints.sendCodeUrl, params, new BaseResponseCallback<DataResponse<String>>(this) {
            @Override
            public void onError(int httpStatusCode, int errorCode, String errorMessage, DataResponse<String> data) {
                super.onError(httpStatusCode, errorCode, errorMessage, data);
                loadingDialog.dismiss();
                // Prefers the message in the response body when one was parsed, otherwise falls
                // back to the transport-level error text.
                showToast(data != null ? data.getMessage() : errorMessage);
            }

            @Override
            public void onSuccess(DataResponse<String> result) {
                loadingDialog.dismiss();
                // 开始倒计时
                startCountdown();
            }
        });
    }

    // 创建背景drawable
    public final GradientDrawable createButtonBackground(boolean enabled) {
        GradientDrawable drawable = new GradientDrawable();
        // The 4 dp corner radius is converted to pixels for the screen density.
        drawable.setCornerRadius(DensityUtils.dp2px(this, 4.0F));
        if (enabled) {
            drawable.setColor(getResources().getColor(R.color.commonColor));
        } else {
            drawable.setColor(getResources().getColor(R.color.color8D9089));
        }
        return drawable;
    }

    /**
     * Joins the lines with no separator, dropping line breaks. On an IOException the trace is
     * printed and whatever was read before the failure is returned, an empty string if the open
     * itself failed.
     */
    public String readAssetFile(String fileName, Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Repeats the emptiness checks of checkFormRunnable in the same order and adds a mobile format
     * check and a minimum trimmed password length of 6. The first failing check shows a toast and
     * stops, e.g. a password "  12345 " trims to "12345", length 5, and is rejected.
     */
    public final void submitRegister() {
        if (TextUtils.isEmpty(tvIndustry.getText().toString())) {
            showToast("请选择行业");
            return;
        }
        if (llMediaName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMediaName.getText().toString().trim())) {
            showToast("请输入自媒体名称");
            return;
        }
        if (llMediaPlatform.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMediaPlatform.getText().toString().trim())) {
            showToast("请输入自媒体平台");
            return;
        }
        if (llEnterpriseName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etEnterpriseName.getText().toString().trim())) {
            showToast("请输入机构名称");
            return;
        }
        if (TextUtils.isEmpty(tvProvince.getText().toString())) {
            showToast("请选择省份");
            return;
        }
        if (TextUtils.isEmpty(tvCity.getText().toString())) {
            showToast("请选择城市");
            return;
        }
        if (TextUtils.isEmpty(realName.getText().toString())) {
            showToast("请输入您的真实姓名");
            return;
        }
        if (TextUtils.isEmpty(etMobile.getText().toString())) {
            showToast("请输入手机号");
            return;
        }
        if (!AppUtils.isMobileNumber(etMobile.getText().toString())) {
            showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showToast("请输入密码");
            return;
        }
        if (etPassword.getText().toString().trim().length() < 6) {
            showToast("密码长度不能小于6位");
            return;
        }

        // The request body holds phoneCode at the top level and all other fields inside the nested
        // registerUser JSON object.
        Map<String, Object> params = new HashMap<>();
        final JSONObject registerData = new JSONObject();
        params.put("phoneCode", etCode.getText().toString());
        params.put("registerUser", registerData);

        try {
            // industryIndex is set only by the industry chooser result, and the non-empty industry
            // label checked above means a choice was made. mainType is left out entirely when no
            // user type was picked, since userTypeIndex stays -1.
            registerData.put("industry", industryIds.get(industryIndex));
            if (userTypeIndex != -1) {
                registerData.put("mainType", userTypeIds.get(userTypeIndex));
            }
            // The media and enterprise fields are sent whether or not their rows are visible, so
            // hidden rows send whatever text they hold, often empty.
            registerData.put("mediaName", etMediaName.getText().toString().trim());
            registerData.put("mediaPlatform", etMediaPlatform.getText().toString());
            registerData.put("enterpriseName", etEnterpriseName.getText().toString());
            registerData.put("province", tvProvince.getText().toString());
            registerData.put("city", tvCity.getText().toString());
            registerData.put("region", tvProvince.getText().toString());
            registerData.put("realName", realName.getText().toString());
            registerData.put("mobile", etMobile.getText().toString());
            registerData.put("password", etPassword.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("提交中...");
        // The success result may be a map or a string. A resultStatus of "1" or "3" opens the
        // verification screen with the reason and keeps this activity open; any other map closes
        // it; a string is shown as a toast and the form stays.
        HttpManager.getInstance().post(ApiEndpoints.registerUrl, params, new RequestCallback<Object>(this) {
            @Override
            public void onError(int httpStatusCode, int errorCode, String errorMessage, String data) {
                super.onError(httpStatusCode, errorCode, errorMessage, data);
                loadingDialog.dismiss();
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(Object result) {
                loadingDialog.dismiss();
                if (result instanceof Map) {
                    Map obj = (Map) result;
                    String resultStatus = (String) obj.get("resultStatus");
                    if (TextUtils.equals("1", resultStatus) || TextUtils.equals("3", resultStatus)) {
                        String reason = (String) obj.get("reason");
                        RegisterVerifyActivity.start(RegisterActivity.this, resultStatus, reason);
                        return;
                    }
                    finish();
                } else if (result instanceof String) {
                    showToast((String) result);
                }
            }
        });
    }

    // 缓存背景避免每次重新创建
    public GradientDrawable enabledBackground;
    /**
     * Created lazily on first use and then reused, since updateSubmitButton runs every 200 ms and
     * would otherwise build a new drawable each time.
     */
    public GradientDrawable disabledBackground;

    // 验证码按钮不可用时的文字颜色
    public int disabledTextColor = 0x8A000000;

    // 更新提交按钮状态，并再次安排表单检测
    public final void updateSubmitButton(boolean enabled) {
        if (enabled) {
            if (enabledBackground == null) {
                enabledBackground = createButtonBackground(true);
            }
            submit.setBackground(enabledBackground);
            submit.setOnClickListener(this);
        } else {
            if (disabledBackground == null) {
                disabledBackground = createButtonBackground(false);
            }
            submit.setBackground(disabledBackground);
            submit.setOnClickListener(null);
        }

        // 延迟检测
        handler.postDelayed(checkFormRunnable, 200);
    }

    // 定时校验表单，决定提交按钮是否可用
    public Runnable checkFormRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isEnabled = true;

            if (TextUtils.isEmpty(tvIndustry.getText().toString())) {
                isEnabled = false;
            } else if (llMediaName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMediaName.getText().toString().trim())) {
                isEnabled = false;
            } else if (llMediaPlatform.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMediaPlatform.getText().toString().trim())) {
                isEnabled = false;
            } else if (llEnterpriseName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etEnterpriseName.getText().toString().trim())) {
                isEnabled = false;
            } else if (TextUtils.isEmpty(tvProvince.getText().toString())) {
                isEnabled = false;
            } else if (TextUtils.isEmpty(tvCity.getText().toString())) {
                isEnabled = false;
            } else if (TextUtils.isEmpty(realName.getText().toString())) {
                isEnabled = false;
            } else if (TextUtils.isEmpty(etMobile.getText().toString())) {
                isEnabled = false;
            } else if (TextUtils.isEmpty(etCode.getText().toString())) {
                isEnabled = false;
            } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                isEnabled = false;
            }

            updateSubmitButton(isEnabled);
        }
    };

    /**
     * Created during construction on the main thread, so posted runnables run there and may touch
     * views.
     */
    public Handler handler = new Handler();

    public void startCountdown() {
        // interval emits 0, 1, 2 … starting immediately, and after take and map the values run 60
        // down to 0. The label reads "剩余60秒" at once, counts down once a second, and the final 0
        // is not shown before onComplete restores the label.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61) // 发射61次事件（0-60）
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong; // 计算剩余时间
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Disables the code button for the duration of the countdown; onComplete
                        // enables it again.
                        tvCode.setEnabled(false);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the countdown and stop it touching views
                        // after the activity is gone.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long seconds) {
                        if (seconds != 0) {
                            tvCode.setText(String.format("剩余%s秒", seconds));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        tvCode.setEnabled(true);
                        tvCode.setText("获取验证码");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String value = data.getStringExtra("KEY");
            int index = data.getIntExtra("INDEX", -1);

            if (requestCode == industryRequestCode) {
                tvIndustry.setText(value);
                industryIndex = index;

                // Only the industry named 自媒体 shows the two media rows; any other pick hides them,
                // which also drops them from the form checks.
                if (TextUtils.equals("自媒体", value)) {
                    llMediaName.setVisibility(View.VISIBLE);
                    llMediaPlatform.setVisibility(View.VISIBLE);
                } else {
                    llMediaName.setVisibility(View.GONE);
                    llMediaPlatform.setVisibility(View.GONE);
                }
            } else if (requestCode == userTypeRequestCode) {
                tvUserType.setText(value);
                userTypeIndex = index;

                // The enterprise-name row is shown only when the picked user type equals the first
                // entry of userTypeNames.
                if (userTypeNames != null && userTypeNames.size() > 0 && TextUtils.equals(userTypeNames.get(0), value)) {
                    llEnterpriseName.setVisibility(View.VISIBLE);
                } else {
                    llEnterpriseName.setVisibility(View.GONE);
                }
            } else if (requestCode == provinceRequestCode) {
                // Picking a province clears any earlier city and chains straight into the city
                // chooser with no preselection, so a stale city from another province cannot
                // remain.
                tvProvince.setText(value);
                provinceIndex = index;
                cityIndex = -1;
                tvCity.setText("");

                // 打开城市选择页面
                Intent intent = new Intent(RegisterActivity.this, RegisterChooseActivity.class);
                intent.putStringArrayListExtra(RegisterChooseActivity.EXTRA_TYPES, getCityNames());
                intent.putExtra(RegisterChooseActivity.EXTRA_INDEX, cityIndex);
                startActivityForResult(intent, cityRequestCode);
            } else if (requestCode == cityRequestCode) {
                tvCity.setText(value);
                cityIndex = index;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending check here ends the polling loop, since each run is what schedules
        // the next one.
        super.onDestroy();
        // 清理倒计时
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        // 清理Handler
        handler.removeCallbacks(checkFormRunnable);
    }

    /**
     * Each chooser gets the current index as EXTRA_INDEX so it can mark the previous pick, with -1
     * meaning none.
     */
    @Override
    public void onClick(View v) {
        if (v == llIndustry) {
            Intent industryIntent = new Intent(RegisterActivity.this, RegisterChooseActivity.class);
            industryIntent.putStringArrayListExtra(RegisterChooseActivity.EXTRA_TYPES, industryNames);
            industryIntent.putExtra(RegisterChooseActivity.EXTRA_INDEX, industryIndex);
            startActivityForResult(industryIntent, industryRequestCode);
        } else if (v == llUserType) {
            Intent userIntent = new Intent(RegisterActivity.this, RegisterChooseActivity.class);
            userIntent.putStringArrayListExtra(RegisterChooseActivity.EXTRA_TYPES, userTypeNames);
            userIntent.putExtra(RegisterChooseActivity.EXTRA_INDEX, userTypeIndex);
            startActivityForResult(userIntent, userTypeRequestCode);
        } else if (v == llProvince) {
            Intent provinceIntent = new Intent(RegisterActivity.this, RegisterChooseActivity.class);
            provinceIntent.putStringArrayListExtra(RegisterChooseActivity.EXTRA_TYPES, provinceNames);
            provinceIntent.putExtra(RegisterChooseActivity.EXTRA_INDEX, provinceIndex);
            startActivityForResult(provinceIntent, provinceRequestCode);
        } else if (v == llCity) {
            // getCityNames needs a valid provinceIndex, so the city chooser is refused until a
            // province label is set.
            if (TextUtils.isEmpty(tvProvince.getText())) {
                showToast("请您先选择省份");
                return;
            }
            Intent cityIntent = new Intent(RegisterActivity.this, RegisterChooseActivity.class);
            cityIntent.putStringArrayListExtra(RegisterChooseActivity.EXTRA_TYPES, getCityNames());
            cityIntent.putExtra(RegisterChooseActivity.EXTRA_INDEX, cityIndex);
            startActivityForResult(cityIntent, cityRequestCode);
        } else if (v == tvCode) {
            // The code button is reachable only while the watcher sees a valid number, but the
            // number is checked again here before sending.
            if (!validateMobile()) return;
            sendVerifyCode();
        } else if (v == mLlEye) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvEye.setImageResource(R.mipmap.eye_open);
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvEye.setImageResource(R.mipmap.eye_close);
            }
            // Moves the cursor back to the end of the text after the transformation is swapped.
            etPassword.setSelection(etPassword.length());
        } else if (v == submit) {
            submitRegister();
        } else if (v == login) {
            LoginActivity.start(RegisterActivity.this);
        } else if (v == xieyi) {
            // Opens the agreement page, found under the API base URL, through the app's router.
            Router.getInstance().open(this, ApiEndpoints.baseUrl + "/apps/public/agreement.html");
        }
    }

    /**
     * Static accessor used by the mobile TextWatcher to read the disabled code-button text color.
     */
    public static int getDisabledTextColor(RegisterActivity activity) {
        return activity.disabledTextColor;
    }

    /**
     * Also schedules another form check 200 ms later, which will replace whatever state is set
     * here with the result of the field checks.
     */
    public static void setSubmitButtonEnabled(RegisterActivity activity, boolean enabled) {
        activity.updateSubmitButton(enabled);
    }
}
