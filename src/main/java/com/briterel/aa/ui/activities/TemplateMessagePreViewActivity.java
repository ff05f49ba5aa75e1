/*
 * Shows a read-only preview of one template passed under the "TemplateMessageBean" extra, with the
 * same field rules as the list adapter: a keyword line is hidden when its const is "0", the first
 * line and remark are hidden when empty, and each value is coloured from the template's JSON
 * colour map. Its send button finishes with result code 1001, which the list screen answers by
 * submitting its current selection.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.TemplateMessageBean;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.Map;

import unnamed.DateUtils;
import unnamed.JsonHelper;

public class TemplateMessagePreViewActivity extends BaseActivity {

    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.time)
    public TextView mTime;
    @BindView(R.id.send)
    public TextView mSend;

    /**
     * Shared by all field binds and cleared at the start of each, so only one field's text is held
     * at a time.
     */
    public SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_message_pre_view);
        ButterKnife.bind(this);
        setSimpleHeader("预览");
        TemplateMessageBean data = getIntent().getParcelableExtra("TemplateMessageBean");
        // Without the extra the views stay as inflated, but send still returns 1001.
        if (data != null) {
            mTitle.setText(data.getTitle());
            long time = data.getUpdateTime();
            mTime.setText(DateUtils.format(time, "yyyy年MM月dd日"));
            String color = data.getColor();
            Map<String, String> map = JsonHelper.getInstance().fromJson(color, Map.class);
            TextView tvFirst = findViewById(R.id.first);
            TextView tvKeyword1 = findViewById(R.id.keyword1);
            TextView tvKeyword2 = findViewById(R.id.keyword2);
            TextView tvKeyword3 = findViewById(R.id.keyword3);
            TextView tvKeyword4 = findViewById(R.id.keyword4);
            TextView tvKeyword5 = findViewById(R.id.keyword5);
            TextView tvRemark = findViewById(R.id.remark);
            bindSingleField(map, "firstColor", tvFirst, data.getFirst());
            bindKeywordField(map, "keyword1Color", tvKeyword1, data.getKeyword1(), data.getKeyword1Const());
            bindKeywordField(map, "keyword2Color", tvKeyword2, data.getKeyword2(), data.getKeyword2Const());
            bindKeywordField(map, "keyword3Color", tvKeyword3, data.getKeyword3(), data.getKeyword3Const());
            bindKeywordField(map, "keyword4Color", tvKeyword4, data.getKeyword4(), data.getKeyword4Const());
            bindKeywordField(map, "keyword5Color", tvKeyword5, data.getKeyword5(), data.getKeyword5Const());
            bindSingleField(map, "remarkColor", tvRemark, data.getRemark());
        }
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View info) {
                // 1001 instead of RESULT_OK; TemplateMessageActivity checks for this code under
                // request 1000 before submitting.
                setResult(1001);
                finish();
            }
        });
    }

    /**
     * Colours the trailing value.length() characters, the value just appended; an empty or
     * unparseable colour leaves the text uncoloured.
     */
    public final void applyColorSpan(String colorStr, String value) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
                spanBuilder.setSpan(colorSpan, spanBuilder.length() - value.length(), spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Example: type "Amount", value "12.50" shows "Amount: 12.50" with the span on "12.50"; type
     * "0" hides the view.
     */
    public final void bindKeywordField(Map<String, String> map, String key, TextView textView, String value, String type) {
        spanBuilder.clear();
        if (!TextUtils.equals(type, "0")) {
            spanBuilder.append(type);
            spanBuilder.append(": ");
            spanBuilder.append(value);
            applyColorSpan(map.get(key), value);
            textView.setText(spanBuilder);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the view for an empty value; only the remarkColor key adds the fixed label before the
     * value.
     */
    public final void bindSingleField(Map<String, String> map, String key, TextView textView, String value) {
        spanBuilder.clear();
        if (!TextUtils.isEmpty(value)) {
            if (TextUtils.equals("remarkColor", key)) {
                spanBuilder.append("备注: ");
            }
            spanBuilder.append(value);
            applyColorSpan(map.get(key), value);
            textView.setText(spanBuilder);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
