/*
 * Shows a bottom-anchored sheet of share channels and sends the chosen channel's payload to a
 * sharing helper, the clipboard or a web page. onCreate reads the channel keys and a Parcelable
 * payload from the launching intent, drops "dingding" and checks both. buildChannelViews then
 * inflates one tagged, clickable item per key into one or two rows. onClick routes on the item's
 * tag and on the payload's Share subtype, reports a permission code, returns the tag as the result
 * and finishes. onCreate and finish share the animateIn flag, so a sheet that slid in also slides
 * out; a single-channel request never shows the sheet.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.briterel.aa.entry.Share;
import com.briterel.aa.http.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.DingDingShare;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.ApiEndpoints;
import unnamed.DensityUtils;
import unnamed.ViewIds;
import unnamed.WeChatShare;
import unnamed.PictureTheme;

public class ShareActivity extends Activity implements View.OnClickListener {
    public static final String[] CHANNEL_KEYS = new String[]{"wx", "pyq", "dingding", "copy_link", "poster"};
    /**
     * Maps a channel key to the label and icon drawn for it; it is static and changed through
     * putChannel and removeChannel, so edits affect every later sheet.
     */
    public static final Map<String, ChannelInfo> CHANNEL_INFO = new HashMap<>();
    public static final String[] DEFAULT_CHANNELS;

    static {
        CHANNEL_INFO.put("wx", new ChannelInfo("微信好友", DrawableRes.ic_share_wechat));
        CHANNEL_INFO.put("pyq", new ChannelInfo("微信朋友圈", DrawableRes.ic_share_moments));
        CHANNEL_INFO.put("dingding", new ChannelInfo("钉钉", DrawableRes.ic_share_dingding));
        CHANNEL_INFO.put("xcx", new ChannelInfo("微信小程序", DrawableRes.ic_share_mini_program));
        CHANNEL_INFO.put("copy_link", new ChannelInfo("复制链接", DrawableRes.ic_share_copy_link));
        CHANNEL_INFO.put("poster", new ChannelInfo("海报", DrawableRes.ic_share_poster));
        // Used when the intent has no "target" array; once onCreate removes "dingding", three
        // channels remain: "wx", "pyq" and "copy_link".
        DEFAULT_CHANNELS = new String[]{"wx", "pyq", "dingding", "copy_link"};
    }

    public View contentView;

    /**
     * Optional code from the extras; when it is null or empty, reportApiPermission sends nothing.
     */
    public String apiPermissionCode;

    /**
     * Payload from the "share_data" extra; its runtime subtype (Share.Webpage, MiniProgram, Image
     * or File) decides what each channel does in onClick.
     */
    public Object shareData;
    public String[] channels = DEFAULT_CHANNELS;

    public LinearLayout channelContainer;
    public LinearLayout posterContainer;
    public View dividerView;

    /**
     * Same order as channels, so itemViews[0] is the first channel's item, which onCreate clicks
     * directly when it is the only one.
     */
    public View[] itemViews;
    /**
     * True only when the sheet was shown with its slide-in; finish reads it to choose between an
     * animated and an immediate close.
     */
    public boolean animateIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls turn the activity window into a full-width panel at the bottom of the
        // screen, and a touch outside it dismisses the activity.
        getWindow().getAttributes().windowAnimations = PictureTheme.bottom_sheet_anim;
        setContentView(LayoutRes.activity_share);
        setFinishOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // A caller-supplied array replaces the defaults completely; an array that ends up empty is
        // caught below.
        String[] targetArr = getIntent().getStringArrayExtra("target");
        if (targetArr != null) {
            this.channels = targetArr;
        }
        // The DingTalk channel is never offered
        List<String> channelList = new ArrayList<>(Arrays.asList(channels));
        // ArrayList.remove(Object) drops only the first match, so ["wx", "dingding"] becomes
        // ["wx"], but a duplicated "dingding" would leave one copy.
        channelList.remove("dingding");
        channels = channelList.toArray(new String[0]);
        shareData = getIntent().getParcelableExtra("share_data");
        // A missing payload closes at once; animateIn is still false, so finish takes the
        // immediate path and never reads contentView, which is still null here.
        if (shareData == null) {
            showToast("参数异常");
            finish();
            return;
        }
        // Filtering runs first, so a target of only ["dingding"] becomes empty and closes here
        // with a toast.
        if (channels.length < 1) {
            showToast("至少选择一个分享渠道");
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        // getExtras cannot be null here, because the "share_data" extra was just found.
        this.apiPermissionCode = extras.getString("apiPermissionCode");
        buildChannelViews();
        // With one channel the panel is hidden and its item is clicked straight away; animateIn
        // stays false, so onClick's finish closes without animation.
        if (channels.length == 1) {
            contentView.setVisibility(View.GONE);
            onClick(itemViews[0]);
        } else {
            animateIn = true;
            // The panel's height is known only after layout, so the slide-in starts in the first
            // pre-draw and moves the panel up by its own height to its resting place; the listener
            // removes itself so this runs once.
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int animDuration = 350;
                    AnimationSet as = new AnimationSet(false);
                    as.setDuration(animDuration);
                    as.addAnimation(new TranslateAnimation(0, 0, contentView.getHeight(), 0));
                    contentView.clearAnimation();
                    contentView.startAnimation(as);
                    return true;
                }
            });
        }
    }

    public final void reportApiPermission() {
        if (TextUtils.isEmpty(apiPermissionCode)) {
            return;
        }
        HttpManager.getInstance()
                .request(ApiEndpoints.healthTestUrl + "@@apiPermissionCode:" + apiPermissionCode, null, new RequestCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                    }
                });
    }

    /**
     * Linear scan over the filtered channels; a null entry in the array would throw on ch.equals.
     */
    public final boolean hasChannel(String channel) {
        for (String ch : this.channels) {
            if (ch.equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the panel views, then makes one item per channel, each a quarter of the screen wide,
     * so four fill a row; a 1080 px wide screen gives 270 px items. Without "poster" every item
     * goes in channelContainer. With it, "copy_link" and "poster" move to posterContainer, which
     * is shown together with the divider.
     */
    public final void buildChannelViews() {
        contentView = findViewById(ViewIds.share_panel);
        channelContainer = findViewById(ViewIds.channel_container);
        posterContainer = findViewById(ViewIds.poster_container);
        dividerView = findViewById(ViewIds.divider);
        itemViews = new View[channels.length];
        LayoutInflater inflater = getLayoutInflater();
        int screenWidth = DensityUtils.getScreenSize(this)[0];
        int itemWidth = screenWidth / 4;
        boolean hasPoster = hasChannel("poster");
        channelContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < channels.length; i++) {
            View itemView = inflater.inflate(LayoutRes.item_share_channel, null);
            itemViews[i] = itemView;
            ImageView icon = itemView.findViewById(ViewIds.channel_icon);
            TextView label = itemView.findViewById(ViewIds.channel_label);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            String channel = channels[i];
            ChannelInfo info = CHANNEL_INFO.get(channel);
            // A key with no entry in CHANNEL_INFO still gets a clickable item, with the layout's
            // default icon and label.
            if (info != null) {
                icon.setImageResource(info.iconRes);
                label.setText(info.label);
            }
            if (!hasPoster) {
                channelContainer.addView(itemView, params);
            } else if (channel.equals("copy_link") || channel.equals("poster")) {
                dividerView.setVisibility(View.VISIBLE);
                posterContainer.setVisibility(View.VISIBLE);
                posterContainer.addView(itemView, params);
            } else {
                channelContainer.addView(itemView, params);
            }
            // The tag holds the channel key, which is what onClick matches on and returns as the
            // result.
            itemView.setTag(channel);
            itemView.setOnClickListener(this);
        }
    }

    /**
     * With animateIn false, as on the single-channel and early-exit paths, the activity closes at
     * once with no window transition. Otherwise a slide down by the panel's height runs, and the
     * real finish happens in onAnimationEnd.
     */
    @Override
    public void finish() {
        if (!animateIn) {
            super.finish();
            overridePendingTransition(0, 0);
            return;
        }

        // While an animation is attached to the panel the call returns early, so repeated finish
        // calls do not start a second exit slide.
        if (contentView.getAnimation() != null) {
            return;
        }
        int animDuration = 350;
        AnimationSet as = new AnimationSet(false);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // ShareActivity.super.finish skips this override, so it does not loop back into
                // the animation path; the zero transition stops a window animation from playing
                // after the slide.
                ShareActivity.super.finish();
                overridePendingTransition(0, 0);
                contentView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        as.setDuration(animDuration);
        as.addAnimation(new TranslateAnimation(0, 0, 0, contentView.getHeight()));
        contentView.startAnimation(as);
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs for item clicks, and once directly from onCreate when there is a single channel. Each
     * branch matches the tag and then the payload type. A payload type a branch does not handle
     * shares nothing, but the result and finish below still run.
     */
    @Override
    public void onClick(View view) {
        reportApiPermission();
        if ("wx".equals(view.getTag())) {
            if (shareData instanceof Share.Webpage) {
                Share.Webpage shareEntity = (Share.Webpage) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareWebpageToSession(this, iwxapi, shareEntity.title, shareEntity.content, shareEntity.link, shareEntity.logo);
                }
            } else if (shareData instanceof Share.MiniProgram) {
                // For "wx" a MiniProgram payload is converted and sent as an ordinary webpage;
                // sending it as a mini program is done only by "xcx".
                Share.Webpage shareEntity = ((Share.MiniProgram) shareData).toWebpage();
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareWebpageToSession(this, iwxapi, shareEntity.title, shareEntity.content, shareEntity.link, shareEntity.logo);
                }
            } else if (shareData instanceof Share.Image) {
                Share.Image shareEntity = (Share.Image) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareImageToSession(this, iwxapi, shareEntity.image, shareEntity.description);
                }
            } else if (shareData instanceof Share.File) {
                Share.File shareEntity = (Share.File) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareFileToSession(this, iwxapi, shareEntity.path, shareEntity.title);
                }
            }
        } else if ("pyq".equals(view.getTag())) {
            // Same type dispatch as "wx", but to the timeline variants of each share method.
            if (shareData instanceof Share.Webpage) {
                Share.Webpage shareEntity = (Share.Webpage) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareWebpageToTimeline(this, iwxapi, shareEntity.title, shareEntity.content, shareEntity.link, shareEntity.logo);
                }
            } else if (shareData instanceof Share.MiniProgram) {
                Share.Webpage shareEntity = ((Share.MiniProgram) shareData).toWebpage();
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareWebpageToTimeline(this, iwxapi, shareEntity.title, shareEntity.content, shareEntity.link, shareEntity.logo);
                }
            } else if (shareData instanceof Share.Image) {
                Share.Image shareEntity = (Share.Image) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareImageToTimeline(this, iwxapi, shareEntity.image, shareEntity.description);
                }
            } else if (shareData instanceof Share.File) {
                Share.File shareEntity = (Share.File) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareFileToTimeline(this, iwxapi, shareEntity.path, shareEntity.title);
                }
            }
        } else if ("xcx".equals(view.getTag())) {
            // Only a MiniProgram payload is sent here, with its user name and path; other payload
            // types do nothing on this channel.
            if (shareData instanceof Share.MiniProgram) {
                Share.MiniProgram shareEntity = (Share.MiniProgram) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    WeChatShare.shareMiniProgram(this, iwxapi, shareEntity.title, shareEntity.description, shareEntity.webpageUrl, shareEntity.userName,
                            shareEntity.path, shareEntity.logo);
                }
            }
        } else if ("dingding".equals(view.getTag())) {
            // Webpage and MiniProgram payloads go out as the "web" type with link, title, content
            // and logo; images use the "image" type and files the "file" type.
            if (shareData instanceof Share.Webpage) {
                Share.Webpage shareEntity = (Share.Webpage) shareData;
                DingDingShare.share(this, "web", shareEntity.link, shareEntity.title, shareEntity.content, shareEntity.logo, null);
            } else if (shareData instanceof Share.MiniProgram) {
                Share.Webpage shareEntity = ((Share.MiniProgram) shareData).toWebpage();
                DingDingShare.share(this, "web", shareEntity.link, shareEntity.title, shareEntity.content, shareEntity.logo, null);
            } else if (shareData instanceof Share.Image) {
                Share.Image shareEntity = (Share.Image) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    DingDingShare.share(this, "image", null, null, null, shareEntity.image, null);
                }
            } else if (shareData instanceof Share.File) {
                Share.File shareEntity = (Share.File) shareData;
                IWXAPI iwxapi = WeChatShare.getApi(this, null);
                if (iwxapi != null) {
                    DingDingShare.share(this, "file", shareEntity.path, shareEntity.title, null, null, null);
                }
            }
        } else if ("copy_link".equals(view.getTag())) {
            // Only payloads that carry a link copy anything; the toast confirms the copy.
            if (shareData instanceof Share.Webpage) {
                Share.Webpage shareEntity = (Share.Webpage) shareData;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareEntity.link);
                showToast("复制成功");
            } else if (shareData instanceof Share.MiniProgram) {
                Share.Webpage shareEntity = ((Share.MiniProgram) shareData).toWebpage();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareEntity.link);
                showToast("复制成功");
            }
        } else if ("poster".equals(view.getTag())) {
            try {
                // The "bill_value" extra is a JSON string. When "has" is 1, its "action" URL opens
                // in WebActivity; otherwise its "message" is toasted. A missing extra or bad JSON
                // throws, is logged, and the sheet still closes.
                JSONObject json = new JSONObject(getIntent().getStringExtra("bill_value"));
                if (json.optInt("has") == 1) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", json.optString("action"));
                    startActivity(intent);
                } else {
                    showToast(json.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The launching intent is reused as the result data, with "target" overwritten by the
        // clicked key, so the caller learns which channel ran.
        Intent intent = getIntent();
        intent.putExtra("target", (String) view.getTag());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds or replaces an entry in the shared map; only sheets built after this call see the
     * change.
     */
    public static void putChannel(String channel, ChannelInfo info) {
        CHANNEL_INFO.put(channel, info);
    }

    public static void removeChannel(String channel) {
        CHANNEL_INFO.remove(channel);
    }

    /**
     * Label text and drawable resource id for one channel. It is parcelled as the string and then
     * the int, and the Parcel constructor reads them back in that order.
     */
    public static class ChannelInfo implements Parcelable {
        public String label;
        public int iconRes;

        public ChannelInfo(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }

        public ChannelInfo(Parcel in) {
            this.label = in.readString();
            this.iconRes = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.label);
            dest.writeInt(this.iconRes);
        }

        public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
            @Override
            public ChannelInfo createFromParcel(Parcel in) {
                return new ChannelInfo(in);
            }

            @Override
            public ChannelInfo[] newArray(int size) {
                return new ChannelInfo[size];
            }
        };
    }
}
