/*
 * Turns share extras from the launching intent into a Share payload and hands it to ShareActivity,
 * then closes itself. The "type" extra picks the payload: "1" a webpage or mini-program, "2" an
 * image, "3" a mini-program. Each branch builds the channel list the same way: from a
 * comma-separated "target" extra, with "poster" appended when a "poster" extra exists, or else
 * ShareActivity's CHANNEL_KEYS or DEFAULT_CHANNELS. The launch uses no transition animation.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import com.briterel.aa.entry.Share;

public class SharePopupWindow extends Activity {
    /**
     * Linear scan using equals on each element, so a null array or a null element throws; for
     * example {"wx","xcx"} with "xcx" returns true at the second element.
     */
    public static boolean contains(String[] types, String val) {
        for (String s : types) {
            if (s.equals(val)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        // Calling equals on the literal keeps a missing "type" extra from throwing; an unknown or
        // missing type starts nothing and only reaches finish.
        if("1".equals(type)) {
            String link = getIntent().getStringExtra("link");
            String img_url = getIntent().getStringExtra("logo");
            String title = getIntent().getStringExtra("title");
            String des = getIntent().getStringExtra("content");
            String userName = getIntent().getStringExtra("userName");
            String path = getIntent().getStringExtra("path");
            String apiPermissionCode = getIntent().getStringExtra("apiPermissionCode");
            Intent intent = new Intent(this, ShareActivity.class);
            // The permission code is forwarded only when the caller supplied one, so ShareActivity
            // sees no key at all otherwise.
            if (apiPermissionCode != null) {
                intent.putExtra("apiPermissionCode", apiPermissionCode);
            }
            if (getIntent().hasExtra("target")) {
                // "wx,xcx" splits into {"wx","xcx"}; an empty string yields a single empty entry,
                // not an empty array.
                String[] type1 = getIntent().getStringExtra("target").split(",");
                if (getIntent().hasExtra("poster")) {
                    // append the poster channel to the requested targets
                    String[] target = new String[type1.length + 1];
                    // With {"wx","xcx"} the copy fills the first two slots and the extra slot
                    // takes "poster", giving {"wx","xcx","poster"}.
                    System.arraycopy(type1, 0, target, 0, type1.length);
                    target[target.length - 1] = "poster";
                    intent.putExtra("target", target);
                    // The poster value travels under the "bill_value" key, not "poster".
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                } else {
                    intent.putExtra("target", type1);
                }
            } else {
                // Without an explicit target, the presence of a poster extra selects the
                // CHANNEL_KEYS list instead of DEFAULT_CHANNELS.
                intent.putExtra("target", getIntent().hasExtra("poster")? ShareActivity.CHANNEL_KEYS: ShareActivity.DEFAULT_CHANNELS);
                if (getIntent().hasExtra("poster")) {
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                }
            }
            // The target array is read back from the outgoing intent so the check sees whichever
            // list was chosen above; a mini-program is sent only when path and userName are
            // non-empty and "xcx" is a channel, otherwise a plain webpage.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(userName) && contains(intent.getStringArrayExtra("target"), "xcx")) {
                intent.putExtra("share_data", new Share.MiniProgram(0, title, des, link, userName, path, img_url));
            } else {
                intent.putExtra("share_data", new Share.Webpage(title, des, link, img_url));
            }
            // Zero for both animation resources means the switch to ShareActivity shows no enter
            // or exit animation.
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle());

        } else if ("2".equals(type)){
            // In the image branch the "link" extra carries the image URL.
            String imgUrl = getIntent().getStringExtra("link");
            Intent intent = new Intent(this, ShareActivity.class);
            String apiPermissionCode = getIntent().getStringExtra("apiPermissionCode");
            if (apiPermissionCode != null) {
                intent.putExtra("apiPermissionCode", apiPermissionCode);
            }
            if(getIntent().hasExtra("target")){
                String[] type1 = getIntent().getStringExtra("target").split(",");
                if(getIntent().hasExtra("poster")){
                    String[] target = new String[type1.length+1];
                    System.arraycopy(type1,0,target,0,type1.length);
                    target[target.length-1] = "poster";
                    intent.putExtra("target", target);
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                } else {
                    intent.putExtra("target",type1);
                }
            }else {
                intent.putExtra("target", getIntent().hasExtra("poster")?ShareActivity.CHANNEL_KEYS:ShareActivity.DEFAULT_CHANNELS);
                if(getIntent().hasExtra("poster")){
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                }
            }
            // Only the image URL is passed; the second Share.Image argument is left null.
            intent.putExtra("share_data", new Share.Image(imgUrl, null));
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle());

        }else if("3".equals(type)){
            String link = getIntent().getStringExtra("link");
            String img_url = getIntent().getStringExtra("logo");
            String title = getIntent().getStringExtra("title");
            String des = getIntent().getStringExtra("content");
            String userName = getIntent().getStringExtra("userName");
            String path = getIntent().getStringExtra("path");
            Intent intent = new Intent(this, ShareActivity.class);
            String apiPermissionCode = getIntent().getStringExtra("apiPermissionCode");
            if (apiPermissionCode != null) {
                intent.putExtra("apiPermissionCode", apiPermissionCode);
            }
            if (getIntent().hasExtra("target")) {
                String[] type1 = getIntent().getStringExtra("target").split(",");
                if (getIntent().hasExtra("poster")) {
                    String[] target = new String[type1.length + 1];
                    System.arraycopy(type1, 0, target, 0, type1.length);
                    target[target.length - 1] = "poster";
                    intent.putExtra("target", target);
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                } else {
                    intent.putExtra("target", type1);
                }
            } else {
                intent.putExtra("target", getIntent().hasExtra("poster")? ShareActivity.CHANNEL_KEYS: ShareActivity.DEFAULT_CHANNELS);
                if (getIntent().hasExtra("poster")) {
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                }
            }
            // Unlike type "1", this branch builds a mini-program without checking path, userName
            // or the "xcx" channel.
            intent.putExtra("share_data", new Share.MiniProgram(0, title, des, link, userName, path, img_url));
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle());
        }
        // Runs after every branch, including unmatched types, so this activity closes right after
        // starting ShareActivity.
        finish();
    }
}
