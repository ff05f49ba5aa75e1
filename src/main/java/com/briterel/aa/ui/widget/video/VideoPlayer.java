/*
 * Adds a thumbnail and a control layer over the base player. It hooks setState so that playing
 * starts a 500 ms progress loop and a 3 s auto-hide of the controls, while any other state stops
 * both, sends one progress report and shows the controls. Hiding reports to the callback at once
 * but turns the layer invisible only after the 300 ms animation time, which leaves room for a
 * slide-out.
 */
package com.briterel.aa.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Locale;

/**
 * The full-screen video player: a preview image over the video until it plays, and a layer for
 * the controls that shows on a tap and hides by itself a few seconds into playing. Panel changes
 * and the playing position go to the PlayerCallback.
 */
public class VideoPlayer extends BaseVideoPlayer {
    public static final long PANEL_ANIMATION_TIME = 300;
    public static final long PANEL_HIDE_DELAY = 3000;
    public static final long PROGRESS_INTERVAL = 500;

    public final ImageView thumbView;
    public final FrameLayout panelLayout;
    public PlayerCallback playerCallback;
    public boolean panelShown = true;

    /**
     * Reposts itself only while playing, so the loop stops by itself on pause or completion.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (playerState == STATE_PLAYING) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public final Runnable hidePanelTask = () -> setPanelShown(false);

    /**
     * Run PANEL_ANIMATION_TIME after hiding begins, so the layer stays visible during the
     * slide-out.
     */
    public final Runnable panelGoneTask = () -> getPanelLayout().setVisibility(View.INVISIBLE);

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbView.setVisibility(View.GONE);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panelLayout = new FrameLayout(context);
        addView(panelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap anywhere on the player toggles the controls.
        setOnClickListener(v -> setPanelShown(!panelShown));
    }

    public void setOnProgressChangeListener(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public ViewGroup getPanelLayout() {
        return panelLayout;
    }

    public long getPanelAnimationTime() {
        return PANEL_ANIMATION_TIME;
    }

    /** A time in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public String formatTime(int millis) {
        // Negative input counts as 0. For example, 65000 ms gives "01:05" and 3725000 ms gives
        // "1:02:05".
        int seconds = Math.max(0, millis) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        // Clears both tasks first, so repeated PLAYING states never leave two loops or two hide
        // timers.
        removeCallbacks(progressTask);
        removeCallbacks(hidePanelTask);
        if (state == STATE_PLAYING) {
            post(progressTask);
            postDelayed(hidePanelTask, PANEL_HIDE_DELAY);
        } else {
            reportProgress();
            setPanelShown(true);
        }
    }

    @Override
    public void seekTo(int position) {
        super.seekTo(position);
        // Reports at once, so the position shown follows a seek even while paused.
        reportProgress();
    }

    /** Slides the controls in or out; the callback gets 0 when they show and 1 when they hide. */
    public void setPanelShown(boolean shown) {
        // Repeated calls with the same value send no callback and restart no timer.
        if (panelShown == shown) {
            return;
        }
        panelShown = shown;
        // Cancels a pending invisible step, so a show that comes during a slide-out is not hidden.
        removeCallbacks(panelGoneTask);
        removeCallbacks(hidePanelTask);
        if (shown) {
            panelLayout.setVisibility(View.VISIBLE);
            if (playerState == STATE_PLAYING) {
                postDelayed(hidePanelTask, PANEL_HIDE_DELAY);
            }
        } else {
            postDelayed(panelGoneTask, PANEL_ANIMATION_TIME);
        }
        if (playerCallback != null) {
            playerCallback.onPanelVisibilityChange(shown ? 0 : 1);
        }
    }

    public void reportProgress() {
        // Before the video is prepared there is nothing real to report, so nothing is sent.
        if (playerCallback != null && playerState >= STATE_PREPARED) {
            playerCallback.onProgressChange(getDuration(), getCurrentPosition());
        }
    }

    @Override
    public void release() {
        // Clears all three tasks before the player goes. super.release then sets IDLE, which shows
        // the controls again.
        removeCallbacks(progressTask);
        removeCallbacks(hidePanelTask);
        removeCallbacks(panelGoneTask);
        super.release();
    }

    public interface PlayerCallback {
        void onPanelVisibilityChange(int state);

        void onProgressChange(int duration, int position);
    }
}
