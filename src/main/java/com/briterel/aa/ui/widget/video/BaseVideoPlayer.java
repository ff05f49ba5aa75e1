/*
 * Wraps one MediaPlayer and one TextureView. The player renders to a Surface made from the view's
 * texture. Either one can exist first: playUrl attaches the surface if it is already there,
 * otherwise onSurfaceTextureAvailable does. The STATE_ values are ordered, so checks of ">=
 * STATE_PREPARED" take in prepared, playing, paused and completed. Every state change goes through
 * setState, which subclasses override to react.
 */
package com.briterel.aa.ui.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A video view: a MediaPlayer drawing on a TextureView. Its state is one of the STATE_ numbers and
 * every change is reported to the PlayerListener.
 */
public class BaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    public final TextureView textureView;
    /**
     * Replaced by each playUrl and set to null by releasePlayer; null means no player.
     */
    public MediaPlayer mediaPlayer;
    public Surface surface;
    /**
     * Changed only through setState, so the listener sees each change.
     */
    public int playerState = STATE_IDLE;
    public PlayerListener playerListener;

    public BaseVideoPlayer(Context context) {
        this(context, null);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPlayerStateChangeListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public View getTextureView() {
        return textureView;
    }

    public int getPlayserStatus() {
        return playerState;
    }

    /** Starts the video at the url from the beginning; a source that cannot be opened leaves the player idle. */
    public void playUrl(String url) {
        // Frees any earlier player first, so only one plays at a time.
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        // Preparing is asynchronous. Once it finishes, playback starts at once, so PREPARED is
        // reported and right away followed by PLAYING.
        player.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            mp.start();
            setState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w("LivePlayer2", "playback error " + what + "/" + extra);
            releasePlayer();
            setState(STATE_IDLE);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            // Set before prepareAsync, so the listener sees PREPARING before the prepared callback
            // can report PREPARED.
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w("LivePlayer2", "cannot play " + url, e);
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    /** Starts or continues playing a video that has been prepared. */
    public void play() {
        // From COMPLETED, start plays the video again from the beginning.
        if (mediaPlayer != null && playerState >= STATE_PREPARED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void pause() {
        // PREPARED is allowed besides PLAYING, though onPrepared leaves it at once.
        if (mediaPlayer != null && (playerState == STATE_PLAYING || playerState == STATE_PREPARED)) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        // Only a paused video resumes; a completed one needs play.
        if (playerState == STATE_PAUSED) {
            play();
        }
    }

    public void seekTo(int position) {
        // seekTo needs a prepared player; before that the call is dropped.
        if (mediaPlayer != null && playerState >= STATE_PREPARED) {
            mediaPlayer.seekTo(position);
        }
    }

    /** In milliseconds; 0 until the video is prepared. */
    public int getDuration() {
        return mediaPlayer != null && playerState >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && playerState >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Stops playing and frees the player; playUrl starts again. */
    public void release() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    /**
     * Frees only the player. The state stays as it is, so callers set it themselves, as release
     * and the error paths do.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setState(int state) {
        playerState = state;
        if (playerListener != null) {
            playerListener.onPlayerStateChange(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept for a player created later, and handed to the current one now.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is freed, so it does not keep drawing to
            // it.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // true tells the TextureView that it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public interface PlayerListener {
        void onPlayerStateChange(int state);
    }
}
