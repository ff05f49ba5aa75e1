/*
 * Lets the user agree to the account-deletion terms before moving on to identity verification. The
 * agreement line and the check box share one toggle. When the box becomes selected, the submit
 * button takes the active colour and gets this activity as its click listener, which opens the
 * check screen. When the box is deselected, the listener is removed again. The agreement title
 * inside the text opens an outside page through the router, and a local broadcast receiver
 * finishes this screen when the deletion flow signals its end.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.ui.BaseActivity;

import unnamed.LayoutRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.ViewIds;
import unnamed.Router;

public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener
{
    public TextView agreementText;
    public View agreeCheckBox;
    public View submitButton;
    public GradientDrawable submitButtonBackground;

    /**
     * Clickable span over the agreement title; it opens the configured outside URL through the
     * router and draws as coloured text without an underline.
     */
    public static class AgreementSpan extends ClickableSpan
    {
        public final Activity activity;

        public AgreementSpan(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget)
        {
            Router.getInstance().open(activity, ConfigUtils.OUT_URL);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // The base link styling is applied first, so the underline and colour settings after
            // it override it.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#124493"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_delete_account);
        setSimpleHeader("申请注销账号");
        this.agreementText = findViewById(ViewIds.agreement_text);
        this.agreeCheckBox = findViewById(ViewIds.agree_check);
        this.submitButton = findViewById(ViewIds.submit_button);
        // The button's own background drawable is kept, so the colour changes made later in
        // onClick show without replacing the drawable.
        this.submitButtonBackground = (GradientDrawable) submitButton.getBackground();
        this.submitButtonBackground.setColor(Color.parseColor("#AAC6FF"));
        agreeCheckBox.setSelected(false);
        // 设置未点击不可点击
        submitButton.setClickable(false);

        agreementText.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);

        // 设置部分字体颜色、可点击
        SpannableStringBuilder ssb = new SpannableStringBuilder("我已阅读并同意《注销协议》");
        // The text is 13 characters long, so indices 7 to 13 cover its last six characters: the
        // bracketed title with both brackets. Only that part is clickable.
        ssb.setSpan(
                new AgreementSpan(this), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        this.agreementText.setText(ssb);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the span would
        // only be styled.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.briterel.fqtd.ACTION_DELETE_ACCOUNT");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onClick(View v)
    {

        if (v == submitButton)
        {
            DeleteAccountCheckActivity.launch(this);
        } else if (agreementText == v || agreeCheckBox == v)
        {
            agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
            if (agreeCheckBox.isSelected())
            {
                submitButtonBackground.setColor(Color.parseColor("#236DFF"));
                submitButton.setOnClickListener(this);
            } else
            {
                submitButtonBackground.setColor(Color.parseColor("#AAC6FF"));
                submitButton.setOnClickListener(null);
                // setOnClickListener marks a view clickable even when it is given null, so
                // clickability is cleared again after the listener is removed.
                submitButton.setClickable(false);
            }
        }
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.briterel.fqtd.ACTION_DELETE_ACCOUNT".equals(intent.getAction()))
            {
                DeleteAccountActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
