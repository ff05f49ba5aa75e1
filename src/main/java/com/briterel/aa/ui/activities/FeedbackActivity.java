/*
 * Lets the user pick a feedback category and submit text feedback. onCreate binds the views and
 * calls loadTypes, which builds rows of up to three selectable TextViews from the server's
 * category list and tags each view with its category map. selectType keeps the selection
 * exclusive. submitFeedback checks the text, then buildParams reads the selected view's tag to
 * form the save request; a successful save closes the screen. typeViews is the state that links
 * loading, selection and submission.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.DimenRes;
import unnamed.EmojiChecker;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ViewIds;

public class FeedbackActivity extends BaseActivity {

    /**
     * Category views in display order. Index x matches the x-th category from the server, and
     * loadTypes relies on this when it fills in text and tags.
     */
    public List<TextView> typeViews = new ArrayList<>();
    public EditText contentInput;
    public ViewGroup container;
    public LinearLayout typeContainer;
    public View tipView;

    /**
     * Clears every category view before selecting the tapped one, so at most one stays selected
     * and buildParams sees a single choice.
     */
    public final void selectType(View v) {
        for (View item : typeViews) {
            item.setSelected(false);
        }
        v.setSelected(true);
    }

    @OnLoad
    public final void loadTypes() {

        // The dialog stays up until success dismisses it; on error it shows the message instead.
        LoadingDialog dialog = new LoadingDialog(this,container,this);
        dialog.show(getString(StringResources.loadingText));

        ArrayMap<String, Object> params = new ArrayMap<>();

        HttpManager.getInstance().post(ApiEndpoints.feedbackTypesUrl, params, new DataWrapperCallback<List<Map<String, String>>>(this) {
            @Override
            public void onError(int code, int subCode, String msg, String url) {
                super.onError(code, subCode, msg, url);
                dialog.showError(msg);
            }

            @Override
            public void onSuccess(List<Map<String, String>> beans) {

                dialog.dismiss();

                // With an empty list, the type area and tip keep their layout visibility, and
                // buildParams later sends the default type.
                if (beans.size() > 0) {
                    typeContainer.setVisibility(android.view.View.VISIBLE);
                    tipView.setVisibility(android.view.View.VISIBLE);

                    // 每行放三个类型选项
                    for (int x = 0; x < beans.size(); x++) {
                        final Map<String, String> bean = beans.get(x);
                        // A row is inflated at every third category, and its views are added to
                        // typeViews ahead of time, so typeViews.get(x) already exists for the next
                        // two iterations. With five categories, x=0 adds three views and x=3 adds
                        // only left and middle, since 5 > 4 but not 5 > 5.
                        if (x % 3 == 0) {
                            final View subView = getLayoutInflater().inflate(LayoutRes.feedbackTypeRow, null);
                            TextView view1 = subView.findViewById(ViewIds.typeLeft);
                            TextView view2 = subView.findViewById(ViewIds.typeMiddle);
                            TextView view3 = subView.findViewById(ViewIds.typeRight);

                            typeViews.add(view1);
                            view1.setVisibility(android.view.View.VISIBLE);

                            if (beans.size() > x + 1) {
                                typeViews.add(view2);
                                view2.setVisibility(android.view.View.VISIBLE);
                            }
                            if (beans.size() > x + 2) {
                                typeViews.add(view3);
                                view3.setVisibility(android.view.View.VISIBLE);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = getResources().getDimensionPixelOffset(DimenRes.typeRowMarginTop);

                            typeContainer.addView(subView, layoutParams);
                        }

                        // The tag holds the whole category map. buildParams sends its "status"
                        // entry as the type, while "desc" is only the label.
                        typeViews.get(x).setTag(bean);
                        typeViews.get(x).setText(bean.get("desc"));
                        typeViews.get(x).setOnClickListener(v -> selectType(v));
                    }
                    // Preselects the first category, so a submission carries a type even if the
                    // user never taps one.
                    if (typeViews.size() > 0) {
                        typeViews.get(0).setSelected(true);
                    }
                }

            }
        });
    }



    public final void submitFeedback() {

        // Trimming first means input made only of whitespace counts as empty.
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastOnUiThread("请输入内容");
            return;
        }

        // 禁止发表情
        if (new EmojiChecker().containsEmoji(content)) {
            showToastOnUiThread("不支持发送表情");
            return;
        }

        final LoadingDialog proDialog = new LoadingDialog(this);
        proDialog.show("提交中...");

        ArrayMap<String, Object> params = buildParams(content);

        HttpManager.getInstance().post(ApiEndpoints.saveFeedbackUrl, params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int code, int subCode, String msg, DataResponse<Object> response) {
                super.onError(code, subCode, msg, response);
                proDialog.dismiss();
                showToastOnUiThread(msg);
                showToastOnUiThread(response != null ? response.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                proDialog.dismiss();

                showToastOnUiThread("提交成功");

                finish();
            }
        });
    }

    /**
     * type defaults to "0" when nothing is selected or no categories loaded. Otherwise it is the
     * selected tag's "status" joined onto an empty string, so status 2 gives "2" and a missing key
     * gives "null".
     */
    public final ArrayMap<String, Object> buildParams(String content) {
        ArrayMap map = new ArrayMap();

        map.put("content", content);
        String type = "0";
        for (TextView item : typeViews) {
            if (item.isSelected() && item.getTag() instanceof Map) {
                type = "" + ((Map) item.getTag()).get("status");
            }
        }
        map.put("type", type);

        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityFeedback);
        setSimpleHeader("意见反馈");

        contentInput = findViewById(ViewIds.contentEdit);

        findViewById(ViewIds.submitButton).setOnClickListener(v -> {
            submitFeedback();
        });

        // These are bound before loadTypes runs, because its dialog and callback use them.
        container = findViewById(ViewIds.contentContainer);
        typeContainer = findViewById(ViewIds.typeContainer);
        tipView = findViewById(ViewIds.typeTip);

        loadTypes();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.submitButton) {
            submitFeedback();
        }
    }
}
