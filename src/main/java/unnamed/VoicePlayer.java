package unnamed;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

/** Plays one voice message at a time; starting another clip stops the one playing. */
public final class VoicePlayer {
    private static final VoicePlayer instance = new VoicePlayer();
    private MediaPlayer player;
    private Listener listener;

    public static VoicePlayer getInstance() {
        return instance;
    }

    public interface Listener {
        void onPlay();

        void onStop();

        void onComplete();
    }

    public void play(Activity activity, String path, Listener listener) {
        stop();
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.player = mediaPlayer;
        this.listener = listener;
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            listener.onPlay();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            release(mp);
            listener.onComplete();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release(mp);
            listener.onStop();
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release(mediaPlayer);
            listener.onStop();
        }
    }

    public void stop() {
        MediaPlayer mediaPlayer = player;
        Listener current = listener;
        if (mediaPlayer != null) {
            release(mediaPlayer);
            if (current != null) {
                current.onStop();
            }
        }
    }

    private void release(MediaPlayer mediaPlayer) {
        if (player == mediaPlayer) {
            player = null;
            listener = null;
        }
        mediaPlayer.release();
    }
}
