/*
 * Lets the user write a quick reply, either new or an edit of an existing one, and save it by
 * posting to the server. The "id" and "content" intent extras decide edit mode and prefill the
 * text box. A watcher keeps the "n/200" counter up to date. A send click shows a loading dialog,
 * sends the request, and on success returns the saved QuickReplyBean to the caller as an OK result
 * before finishing.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.QuickReplyBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;

/**
 * 添加快捷回复
 */
public class AddQuickReplyActivity extends BaseActivity {
    @BindView(3558)
    public EditText mEditText;
    @BindView(4425)
    public TextView mSend;
    @BindView(3482)
    public TextView mCount;

    public LoadingDialog loadingDialog;


    /**
     * Hides the soft keyboard before closing, so it is dismissed both on back and after a
     * successful save, which also ends here.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }


    // 光标移到文本末尾
    private void setEditTextUI() {
        //设置光标位置
        mEditText.setSelection(mEditText.getText().toString().trim().length());
        //设置显示输入长度
        mCount.setText(String.format("%s/200", mEditText.getText().toString().trim().length()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.addQuickReplyLayout);
        ButterKnife.bind(this);

        // Read once and captured by the click listener below, so edit mode is fixed for the life
        // of the screen.
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            setSimpleHeader("新增快捷回复");
        } else {
            setSimpleHeader("编辑快捷回复");
        }
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            mEditText.setText(content);
            // Moves the cursor and sets the counter from the trimmed text, so for "ab  " the
            // counter shows 2/200 and the cursor sits before the trailing spaces.
            setEditTextUI();
        } else {
            //设置显示输入长度
            mCount.setText(String.format("%s/200", 0));
        }

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so input made only of whitespace counts as empty and is rejected with a
                // toast instead of being sent.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    AddQuickReplyActivity.this.runOnUiThread(() -> showEmptyToast());
                    return;
                }
                // A new dialog is made on each click and stored in the field, and both callbacks
                // dismiss whichever one the field holds.
                loadingDialog = new LoadingDialog(AddQuickReplyActivity.this);
                loadingDialog.showLoading("保存中...");

                HashMap<String, Object> params = new HashMap<>();
                params.put("subscriptionId", getIntent().getStringExtra("subscriptionId"));
                // A fixed value of 2 is sent with every save from this screen.
                params.put("type", 2);
                // The request carries "id" only in edit mode. A new reply is sent without it.
                if (!TextUtils.isEmpty(id)) {
                    params.put("id", id);
                }
                params.put("content", content);
                HttpManager.getInstance().post(ApiEndpoints.kefuQuickreplyAltUrl, params,
                        new RequestCallback<QuickReplyBean>(AddQuickReplyActivity.this) {
                            @Override
                            public void onSuccess(QuickReplyBean data) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Intent intent = new Intent();
                                // The saved bean goes back under the key "QuickReplyBean" for the
                                // launching screen to read from the result intent.
                                intent.putExtra("QuickReplyBean", data);
                                AddQuickReplyActivity.this.setResult(Activity.RESULT_OK, intent);
                                AddQuickReplyActivity.this.finish();
                            }

                            @Override
                            public void onError(int code, int subCode, String msg, String url) {
                                // The base handling runs first, then the dialog is closed and the
                                // server message is toasted. The screen stays open so the user can
                                // retry.
                                super.onError(code, subCode, msg, url);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                AddQuickReplyActivity.this.showToastOnUiThread(msg);
                            }
                        });
            }

            private void showEmptyToast() {
                Toast toast = Toast.makeText(AddQuickReplyActivity.this, "请输入快捷回复内容", Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This counts the raw, untrimmed length, so typing "hi " shows 3/200, unlike the
                // trimmed count used when the screen is prefilled.
                if (TextUtils.isEmpty(s)) {
                    mCount.setText(String.format("%s/200", 0));
                } else {
                    mCount.setText(String.format("%s/200", s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
