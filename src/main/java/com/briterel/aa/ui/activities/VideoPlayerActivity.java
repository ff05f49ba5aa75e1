/*
 * Plays one video URL with a custom control bar laid over the player, and switches between
 * portrait and landscape fullscreen. start passes the URL and thumbnail through the Intent,
 * optionally with a shared-element transition named "thumb". onCreate builds the controller, loads
 * the thumbnail and begins playback. The player reports back through onPlayerStateChange,
 * onProgressChange and onPanelVisibilityChange, which drive the wake lock, the play icon, the seek
 * bar and the panel animations. The fullscreen flag and savedRightMargin are shared by
 * toggleFullscreen, onBackPressed and the panel callback.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briterel.aa.WtsApp;
import com.briterel.aa.ui.widget.video.BaseVideoPlayer;
import com.briterel.aa.ui.widget.video.VideoPlayer;

import java.util.List;
import java.util.Map;

import unnamed.DensityUtils;
import unnamed.DrawableRes;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.NetworkUtils;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.ViewIds;
import androidx.core.view.ViewCompat;

public class VideoPlayerActivity extends AppCompatActivity implements BaseVideoPlayer.PlayerListener, VideoPlayer.PlayerCallback, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public VideoPlayer videoPlayer;
    public SeekBar seekBar;
    public TextView currentTimeView, totalTimeView;
    public ImageView fullscreenButton, playButton;
    public View controlPanel, statusBarView;

    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    public ImageView thumbView;
    /**
     * Flipped on every toggleFullscreen call, even when neither orientation branch there runs.
     */
    public boolean fullscreen = false;
    /**
     * The control panel's right margin from before entering fullscreen, put back on exit.
     */
    public int savedRightMargin;

    public String url, thumbUrl;

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Without a shared view, the new screen opens with no animation. With one, the view is tagged
     * "thumb" so it pairs with the thumbnail that onCreate tags with the same name.
     */
    public static void start(Activity context, String url, String thumbUrl, View shareElement) {
        Intent starter = new Intent(context, VideoPlayerActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("thumb", thumbUrl);
        if (shareElement == null) {
            context.startActivity(starter);
            context.overridePendingTransition(0, 0);
        } else {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, shareElement, "thumb");
            ViewCompat.setTransitionName(shareElement, "thumb");
            context.startActivity(starter, options.toBundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_video_player);
        url = getIntent().getStringExtra("url");
        thumbUrl = getIntent().getStringExtra("thumb");
        // A missing or empty URL closes the screen before videoPlayer is assigned, which is why
        // onDestroy checks it for null.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoPlayer = findViewById(ViewIds.video_player);
        videoPlayer.setOnPlayerStateChangeListener(this);
        videoPlayer.setOnProgressChangeListener(this);
        // Inflated without a parent and then added to the player's panel layout, so the controls
        // sit inside the player.
        View controller = View.inflate(this, LayoutRes.layout_video_controller, null);
        thumbView = videoPlayer.getThumbView();
        thumbView.setVisibility(View.VISIBLE);
        ViewCompat.setTransitionName(thumbView, "thumb");
        setupSharedElementCallback();
        ImageLoader.load(this, thumbUrl, thumbView, 0);
        //控制器上事件的初始化
        seekBar = controller.findViewById(ViewIds.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until the player reports state 2, 3 or 4.
        seekBar.setEnabled(false);

        currentTimeView = controller.findViewById(ViewIds.tv_current_time);
        totalTimeView = controller.findViewById(ViewIds.tv_total_time);
        fullscreenButton = controller.findViewById(ViewIds.iv_fullscreen);
        fullscreenButton.setOnClickListener(this);
        playButton = controller.findViewById(ViewIds.iv_play);
        playButton.setOnClickListener(this);
        controlPanel = controller.findViewById(ViewIds.control_panel);
        statusBarView = controller.findViewById(ViewIds.status_bar_view);
        videoPlayer.getPanelLayout().addView(controller);
        // The spacer view takes the status bar's height, so the controls clear that bar when the
        // layout is drawn beneath it in landscape.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarView.setLayoutParams(layoutParams);
        }
        powerManager = (PowerManager) WtsApp.getInstance().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ":VideoPlayer player");
        // Not reference-counted, so one release undoes any number of acquires, and
        // onPlayerStateChange may release it even when it is not held.
        wakeLock.setReferenceCounted(false);

        startPlayback();
    }

    @Override
    public void onBackPressed() {
        // Back in fullscreen returns to portrait first; only a second press leaves the screen.
        if (fullscreen) {
            toggleFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing here stops playback whenever the screen is no longer visible.
        videoPlayer.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Window window = getWindow();
        // In landscape the player is resized to the full screen size in pixels, and the layout
        // extends under a translucent status bar. Below API 23 the spacer is shown so the controls
        // stay below that bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusBarView.setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            int[] wh = DensityUtils.getScreenSize(this);
            int w = wh[0];
            int h = wh[1];
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            videoPlayer.setLayoutParams(layoutParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            statusBarView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 19) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            // -1 is MATCH_PARENT, so in portrait the player fills its parent again.
            layoutParams.width = -1;
            layoutParams.height = -1;
            videoPlayer.setLayoutParams(layoutParams);
        }
    }

    public final void setupSharedElementCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                // Once playback hides the thumbnail, the "thumb" name is remapped to the video
                // surface, so the transition animates the video instead of an invisible view.
                if (thumbView.getVisibility() != View.VISIBLE) {
                    //缩略图已隐藏时，改用TextureView作为共享元素
                    sharedElements.clear();
                    sharedElements.put("thumb", videoPlayer.getTextureView());
                }
            }

            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
            }
        });
    }

    public final void startPlayback() {
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.playUrl(url);
    }

    /**
     * Entering fullscreen works only from a portrait request, and leaving works only from a
     * landscape or sensor-landscape request. Entering saves the panel's right margin and widens it
     * by the navigation bar height; for example, a 16 px margin with a 126 px bar becomes 142 px.
     * Leaving restores the saved value.
     */
    public final void toggleFullscreen() {
        if (fullscreen) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) controlPanel.getLayoutParams();
                layoutParams.rightMargin = savedRightMargin;
                controlPanel.setLayoutParams(layoutParams);
                fullscreenButton.setImageResource(DrawableRes.ic_fullscreen);
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setImmersiveMode(true);
            }
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Below API 19 the window flag hides the status bar, because the immersive flags
                // used by setImmersiveMode need API 19.
                if (Build.VERSION.SDK_INT < 19) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                int softNavigationHeight = DensityUtils.getNavigationBarHeight(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) controlPanel.getLayoutParams();
                savedRightMargin = layoutParams.rightMargin;
                if (softNavigationHeight > 0) {
                    //如果有虚拟按键则显示虚拟按键
                    layoutParams.rightMargin = layoutParams.rightMargin + softNavigationHeight;
                    controlPanel.setLayoutParams(layoutParams);
                }
                fullscreenButton.setImageResource(DrawableRes.ic_fullscreen_exit);
            }
        }

        fullscreen = !fullscreen;
    }

    /**
     * true brings the system bars back (layout-stable only, with the window fullscreen flag
     * cleared). false hides both the status and navigation bars in immersive mode. Below API 19 it
     * does nothing.
     */
    public final void setImmersiveMode(boolean enable) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (enable) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
    }

    public final void showToastAsync(final String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    @Override
    public void onPanelVisibilityChange(int state) {
        // State 0 slides the panel up into place from 20% of its own height below it. Any other
        // state slides it down by 30% of its height. The offsets are relative to the panel, so
        // they scale with its size.
        if (state == 0) {
            //控制面板滑入
            controlPanel.clearAnimation();
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.2F, Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(videoPlayer.getPanelAnimationTime());
            animation.startNow();
            controlPanel.setAnimation(animation);
            controlPanel.invalidate();
        } else {
            //控制面板滑出
            controlPanel.clearAnimation();
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.3F);
            animation.setDuration(videoPlayer.getPanelAnimationTime());
            animation.startNow();
            controlPanel.setAnimation(animation);
            controlPanel.invalidate();
        }
        // In fullscreen the system bars follow the panel: they are shown with it and hidden when
        // it slides away.
        if (fullscreen) {
            if (state == 0) {
                setImmersiveMode(true);
            } else {
                setImmersiveMode(false);
            }
        }
    }

    @Override
    public void onPlayerStateChange(int state) {
        // The screen is kept bright only in states 2 and 3; any other state releases the lock.
        if (state != 2 && state != 3) {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } else {
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        // Hiding the thumbnail also makes the shared-element callback switch to the video surface.
        if (state == 3) {
            thumbView.setVisibility(View.GONE);
        }
        // States 1, 2 and 3 show the pause icon; every other state shows play.
        if (state != 3 && state != 2 && state != 1) {
            playButton.setImageResource(DrawableRes.ic_play);
        } else {
            playButton.setImageResource(DrawableRes.ic_pause);
        }
        if (state != 3 && state != 2 && state != 4) {
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == playButton) {
            // In states 1, 2 and 3 the button pauses. Otherwise, with a network, state 4 resumes
            // and states 5 and 0 restart from the URL, while any other state does nothing. Without
            // a network only a toast appears.
            if (videoPlayer.getPlayserStatus() != 2 && videoPlayer.getPlayserStatus() != 3 && videoPlayer.getPlayserStatus() != 1) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (videoPlayer.getPlayserStatus() == 4) {
                        videoPlayer.resume();
                    } else if (videoPlayer.getPlayserStatus() == 5 || videoPlayer.getPlayserStatus() == 0) {
                        startPlayback();
                    }
                } else {
                    showToastAsync("当前没有可用的网络");
                }
            } else {
                videoPlayer.pause();
            }
        } else if (view == fullscreenButton) {
            toggleFullscreen();
        }
    }

    @Override
    public void onProgressChange(int duration, int position) {
        // The bar's maximum is the duration itself, so progress and player position use the same
        // units.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        currentTimeView.setText(videoPlayer.formatTime(position));
        totalTimeView.setText(videoPlayer.formatTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek; updates set from onProgressChange arrive with fromUser false and
        // are ignored, so they never trigger a seek. For example, progress 30000 of max 120000
        // gives a ratio of 0.25, and with a 120000 duration the seek goes to 30000. play follows
        // every seek, so dragging while paused resumes playback.
        if (fromUser) {
            float ratio = (float) progress / bar.getMax();
            int position = (int) (videoPlayer.getDuration() * ratio);
            videoPlayer.seekTo(position);
            videoPlayer.play();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        Log.i("SeekBar", "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        Log.i("SeekBar", "onStopTrackingTouch");
    }
}
