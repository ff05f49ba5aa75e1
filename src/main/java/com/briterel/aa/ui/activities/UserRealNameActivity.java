/*
 * Lets a user enter a real name and ID card number once, and later shows the stored values instead
 * of the form. onCreate reads the saved user and picks either the edit layout or the display card.
 * onSubmit validates the fields and posts them. On success it writes masked copies back into the
 * saved user and closes the screen. The loadingDialog field is shared by onSubmit, the request
 * callback and onDestroy, and is set to null after each dismissal, so a second dismiss does
 * nothing.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiEndpoints;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;

public class UserRealNameActivity extends BaseActivity {

    @BindView(R.id.et_name)
    public EditText mEtName;
    @BindView(R.id.et_id_card)
    public EditText mEtIdCard;


    @BindView(R.id.name)
    public TextView mName;
    @BindView(R.id.tv_card)
    public TextView mTvCard;

    @BindView(R.id.cl_layout)
    public ConstraintLayout mClLayout;
    @BindView(R.id.ll_edit_layout)
    public LinearLayout mLlEditLayout;

    /**
     * Holds the dialog only while a submit request is running; dismissLoadingDialog clears it.
     */
    public LoadingDialog loadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_real_name);

        ButterKnife.bind(this);
        setSimpleHeader("实名信息");

        // The read-only card is shown only when both stored values are non-empty; if either is
        // missing the form is shown, so the user can submit again.
        User2 user = UserManager.getInstance().loadUser();
        String realName = user.realName;
        String idCardNo = user.selfIdCardNo;
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNo)) {
            // The name field accepts only characters that pass createNameFilter, and at most 10
            // characters in total.
            mEtName.setFilters(new InputFilter[]{
                createNameFilter(),
                new InputFilter.LengthFilter(10) {}
            });

            mClLayout.setVisibility(View.GONE);
            mLlEditLayout.setVisibility(View.VISIBLE);
        } else {
            // Gives the card a left-to-right two-color gradient with 5 dp rounded corners,
            // converted to pixels for the current screen density.
            int mColors[] = new int[]{Color.parseColor("#4665AD"), Color.parseColor("#5B7ECF")};
            GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mColors);
            mDrawable.setCornerRadius(DensityUtils.dp2px(UserRealNameActivity.this, 5.0F));
            mClLayout.setBackground(mDrawable);

            mClLayout.setVisibility(View.VISIBLE);
            mLlEditLayout.setVisibility(View.GONE);

            mName.setText(realName);
            mTvCard.setText(idCardNo);
        }
    }

    /**
     * Returning "" from filter discards the inserted text, while null keeps it unchanged. An empty
     * source, as during a deletion, gets "" back, which leaves the deletion in effect. Each
     * insertion is judged as a whole, so pasting text with one disallowed character drops all of
     * it.
     */
    public InputFilter createNameFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                for (int i = start; i < end; i++) {
                    if (source.toString().contains("\uff0c") || source.toString().contains("\u3002") || containsNonChinese(source)) {
                        return "";
                    }

                    // The literal, brackets included, is searched as plain text with contains, not
                    // as a regex, so input is dropped only when the whole inserted text occurs
                    // somewhere inside it.
                    if ("[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]".contains(source)) {
                        return "";
                    }
                }

                return null;
            }
        };
    }
    public boolean containsNonChinese(CharSequence source) {
        // 正则表达式匹配非中文字符
        String regex = "[^\u4e00-\u9fa5]";
        Matcher matcher = Pattern.compile(regex).matcher(source);
        return matcher.find();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open dialog from outliving the activity if the screen is closed
        // while the request is pending.
        dismissLoadingDialog();
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The empty-name, empty-ID and length checks run in that order. Each stops at its first
     * failure with a toast, before any dialog or request is made. Values are trimmed first, so
     * surrounding spaces are neither counted nor sent.
     */
    public void onSubmit(View view) {
        final String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastOnUiThread("请输入姓名");
            return;
        }
        final String idCard = mEtIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            showToastOnUiThread("请输入身份证号");
            return;
        }
        // Only the length is checked, so any 18 characters pass.
        if (idCard.length() != 18) {
            showToastOnUiThread("请输入正确的身份证号");
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("提交中...");
        Map<String, Object> params = new HashMap<>();
        params.put("realName", name);
        params.put("idCardNo", idCard);

        HttpManager.getInstance().post(ApiEndpoints.authenticationNameUrl, params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onSuccess(DataResponse<Object> result) {
                // The name is masked to asterisks followed by its last character; for example, a
                // 3-character name becomes two asterisks plus the third character. The length is
                // at least 1 because empty names were rejected before the request.
                User2 user = UserManager.getInstance().loadUser();
                int length = name.length();
                StringBuilder stringRealName = new StringBuilder();
                for (int i = 0; i < length -1; i++) {
                    stringRealName.append('*');
                }
                stringRealName.append(name.charAt(length - 1));

                final int size4 = idCard.length();
                StringBuilder stringIdCard = new StringBuilder();
                // An 18-character ID keeps its first 4 and last 4 characters, with 10 asterisks
                // between them. IDs of 8 or fewer characters would be kept unmasked.
                if (size4 <= 8) {
                    stringIdCard.append(idCard);
                } else {
                    for (int i = 0; i < 4; i++) {
                        stringIdCard.append(idCard.charAt(i));
                    }
                    for (int i = 4; i < size4 - 4; i++) {
                        stringIdCard.append('*');
                    }
                    for (int i = size4 - 4; i < size4; i++) {
                        stringIdCard.append(idCard.charAt(i));
                    }
                }
                // Only the masked forms are saved, so the display card shown on a later visit
                // carries the asterisks.
                user.realName = stringRealName.toString();
                user.selfIdCardNo = stringIdCard.toString();
                UserManager.getInstance().saveUser(user);
                dismissDialogFor(UserRealNameActivity.this);
                finish();
            }

            @Override
            public void onError(int errCode, int level, String errMsg, DataResponse<Object> result) {
                super.onError(errCode, level, errMsg, result);
                dismissDialogFor(UserRealNameActivity.this);
                // Prefers the message carried in the response body and falls back to errMsg when
                // there is no body.
                showToastOnUiThread( result != null ? result.getMessage() :errMsg);
            }
        });
    }

    /**
     * Static helper that lets the anonymous callback reach the activity's dialog.
     */
    public static void dismissDialogFor(UserRealNameActivity activity) {
        activity.dismissLoadingDialog();
    }
}
