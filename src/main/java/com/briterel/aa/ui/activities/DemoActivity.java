/*
 * Demo screen that fills a flow layout with forty single-line text tags and holds a service
 * connection that calls an AIDL interface once bound. The tags come from ten passes that add the
 * same four labels, each shown as a padded TextView. When a service connects, the binder is
 * wrapped in the interface and two remote calls are made, each on its own new thread, with any
 * exception printed.
 */
package com.briterel.aa.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DemoAidlInterface;
import unnamed.LayoutRes;
import unnamed.ViewIds;

public class DemoActivity extends AppCompatActivity {
    public FlowLayout tagFlowLayout;

    public List<String> tagList = new ArrayList<>();

    @Override
    public void finish()
    {
        getWindow().getDecorView().findFocus();
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_demo);
        tagFlowLayout = findViewById(ViewIds.flow_layout);

        // Ten passes of four labels give forty entries, repeating in a fixed order.
        for (int i = 0;i<10;i++){
            tagList.add("Android");
            tagList.add("Java");
            tagList.add("IOS");
            tagList.add("python");
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (tagFlowLayout != null) {
            tagFlowLayout.removeAllViews();
        }
        for (int i = 0; i < tagList.size(); i++) {
            TextView textView = new TextView(this);
            // Padding values are in pixels, not dp. setMaxEms caps each tag's width at ten ems,
            // and single-line mode keeps each tag on one row.
            textView.setPadding(28, 10, 28, 10);
            textView.setText(tagList.get(i));
            textView.setMaxEms(10);
            textView.setSingleLine();
            textView.setLayoutParams(layoutParams);
            tagFlowLayout.addView(textView, layoutParams);
        }
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface returns the local object when the binder lives in this process, and a
            // proxy otherwise.
            final DemoAidlInterface iMyAidlInterface = DemoAidlInterface.Stub.asInterface(iBinder);
            // Remote binder calls block the caller, so each call runs on its own thread. The two
            // threads run in no fixed order relative to each other.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try
                    {
                        iMyAidlInterface.sendNumber(1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try
                    {
                        iMyAidlInterface.sendValues("1", "1", 1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();


        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
}
