/*
 * Hosts a single ChatFragment in a FrameLayout built in code and forwards activity results and
 * permission results to it. onCreate reuses a fragment already registered under the "chatUI" tag
 * and replaces any other fragment that holds that tag. The keyboard is hidden before the activity
 * finishes.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.fans.ChatFragment;
import com.briterel.fqtd.R;

public class ChatActivity extends BaseActivity {
    public Fragment chatFragment;
    public FrameLayout container;

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores fragments itself, so looking the fragment
        // up by tag avoids adding a second copy.
        chatFragment = fm.findFragmentByTag("chatUI");

        FragmentTransaction t = fm.beginTransaction();

        // A fragment with this tag but of another type is removed and replaced by a new
        // ChatFragment that receives the intent extras as its arguments.
        if(!(chatFragment instanceof ChatFragment)){
            if(chatFragment != null){
                t.remove(chatFragment);
            }
            chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
        }

        // Only a newly created fragment needs adding; a restored one is already attached.
        if(!chatFragment.isAdded()){
            t.add(container.getId(), chatFragment, "chatUI");
        }

        t.show(chatFragment);
        t.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(chatFragment != null){
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(chatFragment != null){
            chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
