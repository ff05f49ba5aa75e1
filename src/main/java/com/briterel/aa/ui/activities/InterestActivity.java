/*
 * Lists the guarantee entitlements passed in the "data" extra as parcelable OrderDetails.Interest
 * items. Each item gets an inflated row with its name, value and a collapsible description.
 * Tapping the area around a row's arrow calls toggleDetail to show or hide that row's description.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.OrderDetails;
import com.briterel.aa.ui.BaseActivity;

import java.util.ArrayList;

import unnamed.LayoutRes;
import unnamed.ViewIds;

public class InterestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityInterest);

        setSimpleHeader("保障权益");
        LinearLayout container = findViewById(ViewIds.contentContainer);

        // If the extra is missing, list is null; the loop then throws, and the catch below ends
        // rendering with no rows added.
        ArrayList<OrderDetails.Interest> list = getIntent().getParcelableArrayListExtra("data");

        try {
            for (int i = 0; i < list.size(); i++) {
                OrderDetails.Interest item = list.get(i);
                View itemView = getLayoutInflater().inflate(LayoutRes.interestItem, null);
                TextView nameView = itemView.findViewById(ViewIds.interestName);
                TextView priceView = itemView.findViewById(ViewIds.interestValue);

                View arrowLeft = itemView.findViewById(ViewIds.arrow);
                TextView desView = itemView.findViewById(ViewIds.interestDescription);

                nameView.setText(item.rightName);
                priceView.setText(item.rightValue);
                desView.setText(item.describe);


                ((View) arrowLeft.getParent()).setOnClickListener(v -> {
                    toggleDetail(desView,arrowLeft,v);
                });

                container.addView(itemView);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Flips description visibility and arrow angle together: a visible description becomes GONE
     * with rotation 0, and any other state becomes VISIBLE with rotation 180.
     */
    protected static void toggleDetail(TextView desView, View arrowLeft, View v) {
        if (desView.getVisibility() == View.VISIBLE) {
            desView.setVisibility(android.view.View.GONE);
            arrowLeft.setRotation(0);
        } else {
            desView.setVisibility(android.view.View.VISIBLE);
            arrowLeft.setRotation(180);
        }
    }
}
